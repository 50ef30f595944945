/*
 * Entry action for NEXT_LEVEL: it forwards to onNextLevel, which picks the next level or returns
 * to level selection.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class NextLevelAction implements Action {
    final MainGameStateController owner;

    NextLevelAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onNextLevel();
    }
}
