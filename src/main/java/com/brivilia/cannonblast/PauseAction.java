package com.brivilia.cannonblast;

class PauseAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    PauseAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onPauseEnter();
    }
}
