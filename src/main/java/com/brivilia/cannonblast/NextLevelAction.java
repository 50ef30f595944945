package com.brivilia.cannonblast;

class NextLevelAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    NextLevelAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onNextLevel();
    }
}
