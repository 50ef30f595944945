package com.brivilia.cannonblast;

class ShowHelpAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    ShowHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onShowHelpEnter();
    }
}
