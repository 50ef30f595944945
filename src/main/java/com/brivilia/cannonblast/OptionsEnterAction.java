/*
 * Entry action for HOME_OPTIONS: it forwards to onOptionsEnter, which shows the options menu, the
 * shop and the settings.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class OptionsEnterAction implements Action {
    final MainGameStateController owner;

    OptionsEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onOptionsEnter();
    }
}
