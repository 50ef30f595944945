/*
 * Listener given to the state machine's onUnhandledTrigger. When a trigger has no permitted
 * transition from the current state, it logs a warning under the controller's log tag. The state
 * machine then carries on instead of throwing, and the state stays unchanged.
 */
package com.brivilia.cannonblast;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action2;

class InvalidTransitionListener implements Action2<GAME_STATES, GAME_TRIGGERS> {
    final MainGameStateController owner;

    InvalidTransitionListener(MainGameStateController machine) {
        this.owner = machine;
    }

    public void warnInvalidTransition(GAME_STATES currentState, GAME_TRIGGERS trigger) {
        Log.w(this.owner.logTag, String.format("No valid leaving transitions are permitted from state '%s' for trigger '%s'. Consider ignoring the trigger.", currentState, trigger));
    }

    @Override
    public void doIt(GAME_STATES state, GAME_TRIGGERS trigger) {
        warnInvalidTransition(state, trigger);
    }
}
