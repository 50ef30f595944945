/*
 * Entry action for CHOOSE_LEVEL: it forwards to onLevelSelectEnter, which shows the level menu and
 * refreshes its buttons.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class LevelSelectEnterAction implements Action {
    final MainGameStateController owner;

    LevelSelectEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelSelectEnter();
    }
}
