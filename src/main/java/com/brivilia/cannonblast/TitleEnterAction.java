package com.brivilia.cannonblast;

class TitleEnterAction implements com.a.a.a.b.a {
    final MainGameStateController owner;

    TitleEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void a() {
        this.owner.onTitleEnter();
    }
}
