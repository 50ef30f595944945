package com.brivilia.cannonblast;

class HomeEnterAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    HomeEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onHomeEnter();
    }
}
