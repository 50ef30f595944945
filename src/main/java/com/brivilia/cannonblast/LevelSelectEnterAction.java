package com.brivilia.cannonblast;

class LevelSelectEnterAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    LevelSelectEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onLevelSelectEnter();
    }
}
