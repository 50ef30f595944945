package com.brivilia.cannonblast;

class OptionsEnterAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    OptionsEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onOptionsEnter();
    }
}
