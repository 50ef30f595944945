package com.brivilia.cannonblast;

class TitleEnterAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    TitleEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onTitleEnter();
    }
}
