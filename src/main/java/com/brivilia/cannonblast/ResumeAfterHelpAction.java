package com.brivilia.cannonblast;

class ResumeAfterHelpAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    ResumeAfterHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onResumeGame();
    }
}
