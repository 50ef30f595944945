package com.brivilia.cannonblast;

class LevelEndAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    LevelEndAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onLevelEnd();
    }
}
