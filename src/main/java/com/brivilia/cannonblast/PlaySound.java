/*
 * Contract for playing the game's sound effects, which MainGameActivity implements with a
 * SoundPool.
 */
package com.brivilia.cannonblast;

public interface PlaySound {
    enum SoundEffect {
        STAR, HARP, WHOOSH, HIT1, THUD, TADA,ROCKET,POP, TRIGGER
    }

    public void playEffect(SoundEffect effect);
    public void playEffect(SoundEffect effect, float playbackRate, float volume);
}
