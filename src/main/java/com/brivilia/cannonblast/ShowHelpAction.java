/*
 * Entry action for SHOW_HELP: it forwards to onShowHelpEnter, which pauses the renderer while help
 * is shown.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class ShowHelpAction implements Action {
    final MainGameStateController owner;

    ShowHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onShowHelpEnter();
    }
}
