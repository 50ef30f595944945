package com.brivilia.cannonblast;

class ResumeGameAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    ResumeGameAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onResumeGame();
    }
}
