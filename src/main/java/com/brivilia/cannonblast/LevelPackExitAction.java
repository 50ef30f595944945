package com.brivilia.cannonblast;

class LevelPackExitAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    LevelPackExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelPackExit();
    }
}
