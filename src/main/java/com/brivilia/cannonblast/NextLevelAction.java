package com.brivilia.cannonblast;

class NextLevelAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    NextLevelAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onNextLevel();
    }
}
