/*
 * Lists, in one nested enum, the named signal kinds, such as starting the tutorial or repeating a
 * level.
 */
package com.brivilia.cannonblast.world;

/**
 * Defines scene signals
 */
public class Signal {
    public enum SIGNAL_TYPE {
        LOBBY,
        START_GAME,
        START_TUTORIAL,
        NEXT_LEVEL,
        REPEAT_LEVEL,
        ANIMATION_FINISHED,
        SHOW_MENU,
    }
}
