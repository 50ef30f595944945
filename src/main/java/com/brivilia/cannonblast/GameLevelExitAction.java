package com.brivilia.cannonblast;

class GameLevelExitAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    GameLevelExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onGameLevelExit();
    }
}
