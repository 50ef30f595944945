package com.brivilia.cannonblast;

import android.util.Log;

class InvalidTransitionListener implements com.a.a.a.b.c {
    final MainGameStateController owner;

    InvalidTransitionListener(MainGameStateController machine) {
        this.owner = machine;
    }

    public void warnInvalidTransition(GAME_STATES currentState, GAME_TRIGGERS trigger) {
        Log.w(this.owner.logTag, String.format("No valid leaving transitions are permitted from state '%s' for trigger '%s'. Consider ignoring the trigger.", new Object[]{currentState, trigger}));
    }

    @Override
    public void a(Object state, Object trigger) {
        warnInvalidTransition((GAME_STATES) state, (GAME_TRIGGERS) trigger);
    }
}
