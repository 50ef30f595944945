package com.brivilia.cannonblast;

class RepeatLevelAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    RepeatLevelAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.fireTrigger(GAME_TRIGGERS.START_LEVEL);
    }
}
