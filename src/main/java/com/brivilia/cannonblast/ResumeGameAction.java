/*
 * Exit action for GAME_PAUSED: it forwards to onResumeGame, which saves settings and restarts
 * rendering and input.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class ResumeGameAction implements Action {
    final MainGameStateController owner;

    ResumeGameAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onResumeGame();
    }
}
