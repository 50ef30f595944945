/*
 * Tracks which BulletLevelScene substate a round is in and how long it has lasted. setState zeroes
 * elapsed and stores the new duration, while advance accumulates frame deltas and returns the
 * running total for callers to compare with duration.
 */
package com.brivilia.cannonblast.activities;

import android.util.Log;

class RoundStateTimer {
	float elapsed = 0;
	float duration = 0.5f;
	BulletLevelScene.SUBSTATE state = BulletLevelScene.SUBSTATE.BALLDROP;

	float advance(float delta) {
		elapsed += delta;
		return elapsed;
	}

	public void setState(float d, BulletLevelScene.SUBSTATE s) {
		
		elapsed = 0;
		duration = d;
		state = s;
		
		Log.d("ROUND", "New state: "+s.name() );
	}

}
