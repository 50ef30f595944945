package com.brivilia.cannonblast;

class HomeEnterAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    HomeEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onHomeEnter();
    }
}
