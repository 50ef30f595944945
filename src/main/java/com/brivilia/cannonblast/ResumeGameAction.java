package com.brivilia.cannonblast;

class ResumeGameAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    ResumeGameAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onResumeGame();
    }
}
