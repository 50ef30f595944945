package com.brivilia.cannonblast;

class LevelSelectEnterAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    LevelSelectEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelSelectEnter();
    }
}
