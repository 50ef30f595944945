package com.brivilia.cannonblast;

class TitleExitAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    TitleExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onTitleExit();
    }
}
