package com.brivilia.cannonblast;

class TitleExitAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    TitleExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onTitleExit();
    }
}
