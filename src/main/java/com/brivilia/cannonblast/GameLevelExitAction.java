package com.brivilia.cannonblast;

class GameLevelExitAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    GameLevelExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onGameLevelExit();
    }
}
