/*
 * Entry action for the GAME_LEVEL state: it passes stateless4j's callback to the controller's
 * onGameLevelStart, which builds a new level scene.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class GameLevelStartAction implements Action {
    final MainGameStateController owner;

    GameLevelStartAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onGameLevelStart();
    }
}
