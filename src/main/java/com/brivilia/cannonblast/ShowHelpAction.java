package com.brivilia.cannonblast;

class ShowHelpAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    ShowHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onShowHelpEnter();
    }
}
