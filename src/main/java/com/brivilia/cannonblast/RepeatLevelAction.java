/*
 * On entering REPEAT_LEVEL it fires START_LEVEL right away, re-entering GAME_LEVEL with the
 * selectedLevel left unchanged.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class RepeatLevelAction implements Action {
    final MainGameStateController owner;

    RepeatLevelAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.fireTrigger(GAME_TRIGGERS.START_LEVEL);
    }
}
