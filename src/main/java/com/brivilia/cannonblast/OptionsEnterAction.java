package com.brivilia.cannonblast;

class OptionsEnterAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    OptionsEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onOptionsEnter();
    }
}
