/*
 * Exit action for TITLE_PAGE: it forwards to onTitleExit, which only logs that the title page is
 * closing.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class TitleExitAction implements Action {
    final MainGameStateController owner;

    TitleExitAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onTitleExit();
    }
}
