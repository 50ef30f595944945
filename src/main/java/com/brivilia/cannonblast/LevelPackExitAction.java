package com.brivilia.cannonblast;

class LevelPackExitAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    LevelPackExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onLevelPackExit();
    }
}
