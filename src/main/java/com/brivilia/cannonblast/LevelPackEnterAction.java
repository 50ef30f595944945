/*
 * Entry action for CHOOSE_LEVEL_PACK: it forwards to the controller's onLevelPackEnter, which
 * shows the pack-selection menu.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class LevelPackEnterAction implements Action {
    final MainGameStateController owner;

    LevelPackEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelPackEnter();
    }
}
