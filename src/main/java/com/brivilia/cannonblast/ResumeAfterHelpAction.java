/*
 * Exit action for SHOW_HELP: it reuses onResumeGame to restore the game menu, input and rendering
 * after help.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class ResumeAfterHelpAction implements Action {
    final MainGameStateController owner;

    ResumeAfterHelpAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onResumeGame();
    }
}
