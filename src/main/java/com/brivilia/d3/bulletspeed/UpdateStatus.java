package com.brivilia.d3.bulletspeed;

/**
 * What the marble ran into since the previous update of a container.
 */
public class UpdateStatus {
	public enum SFX {
		NONE,
		/** The marble touched a Mini... object and changed its size */
		MINIMODE,
		/** The marble touched a Trigger... object */
		TRIGGER
	}

	boolean finished;
	boolean coinCollected;
	boolean launched;
	SFX sfx = SFX.NONE;
	float impact;

	/** @return true if the marble touched the finish */
	public boolean isFinished() {
		return finished;
	}

	/** @return true if the marble collected a coin */
	public boolean coinCollected() {
		return coinCollected;
	}

	/** @return true if the marble hit the bonus ball */
	public boolean wasLaunched() {
		return launched;
	}

	public SFX getSfx() {
		return sfx;
	}

	/** @return the strongest contact impulse on the marble */
	public float getImpact() {
		return impact;
	}
}
