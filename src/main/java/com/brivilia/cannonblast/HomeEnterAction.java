/*
 * Entry action for HOME_PAGE: it forwards to the controller's onHomeEnter, which shows the lobby
 * scene.
 */
package com.brivilia.cannonblast;

import com.github.oxo42.stateless4j.delegates.Action;

class HomeEnterAction implements Action {
    final MainGameStateController owner;

    HomeEnterAction(MainGameStateController machine) {
        this.owner = machine;
    }

    @Override
    public void doIt() {
        this.owner.onHomeEnter();
    }
}
