/*
 * Entry action for GAME_LEVEL_END: it forwards to the controller's onLevelEnd when a level
 * finishes.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class LevelEndAction implements Action {
    final MainGameStateController owner;

    LevelEndAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelEnd();
    }
}
