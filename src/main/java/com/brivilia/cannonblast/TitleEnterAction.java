/*
 * Entry action for TITLE_PAGE: it forwards to onTitleEnter, which clears the menu and shows the
 * intro scene.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class TitleEnterAction implements Action {
    final MainGameStateController owner;

    TitleEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onTitleEnter();
    }
}
