package com.brivilia.cannonblast;

class LevelPackEnterAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    LevelPackEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelPackEnter();
    }
}
