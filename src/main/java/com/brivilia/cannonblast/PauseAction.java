/*
 * Entry action for GAME_PAUSED: it forwards to onPauseEnter, which shows the pause menu and stops
 * rendering.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class PauseAction implements Action {
    final MainGameStateController owner;

    PauseAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onPauseEnter();
    }
}
