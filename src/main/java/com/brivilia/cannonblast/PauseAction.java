package com.brivilia.cannonblast;

class PauseAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    PauseAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onPauseEnter();
    }
}
