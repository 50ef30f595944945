/*
 * Exit action for the GAME_LEVEL state: it passes stateless4j's callback to the controller's
 * onGameLevelExit, which clears the game scene.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class GameLevelExitAction implements Action {
    final MainGameStateController owner;

    GameLevelExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onGameLevelExit();
    }
}
