package com.brivilia.cannonblast;

class LevelPackEnterAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    LevelPackEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onLevelPackEnter();
    }
}
