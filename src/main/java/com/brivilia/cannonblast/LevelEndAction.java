package com.brivilia.cannonblast;

class LevelEndAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    LevelEndAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onLevelEnd();
    }
}
