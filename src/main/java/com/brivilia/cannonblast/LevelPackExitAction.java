/*
 * Exit action for CHOOSE_LEVEL_PACK: it forwards to onLevelPackExit, which loads the levels of the
 * selected pack.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class LevelPackExitAction implements Action {
    final MainGameStateController owner;

    LevelPackExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelPackExit();
    }
}
