package com.brivilia.cannonblast;

class ResumeAfterHelpAction implements com.github.oxo42.stateless4j.delegates.Action {
    final MainGameStateController owner;

    ResumeAfterHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onResumeGame();
    }
}
