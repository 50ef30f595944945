package com.brivilia.cannonblast;

class GameLevelStartAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    GameLevelStartAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onGameLevelStart();
    }
}
