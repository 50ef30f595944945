package com.brivilia.cannonblast;

class GameLevelStartAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    GameLevelStartAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onGameLevelStart();
    }
}
