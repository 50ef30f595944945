/*
 * Holds the active level pack, an index into its levels, and counters for the current round. setup
 * or loadLevels must provide the pack before getCurrentLevel is called, and loadLevels needs the
 * context from setup.
 */
package com.brivilia.cannonblast.activities;

import android.content.Context;

import com.brivilia.cannonblast.Level;
import com.brivilia.cannonblast.LevelPack;

public class LevelSetHolder {

	private Context context;
	private LevelPack levelPack;
	public int levelIndex;
	public boolean thingyWingyBoxFound;
	public int fallCount;
	public int missedItems;
	public int elapsedSeconds;
	
	public Level getCurrentLevel() {
		// levelIndex must lie within 0 to levels.length − 1, or the array access throws.
		return levelPack.levels[ levelIndex ];
	}
	
	public void setCurrentIndex(int i) {
		this.levelIndex = i;
	}
	
	public void setup( Context context, LevelPack levelPack ) {
		this.levelPack = levelPack;
		this.context = context;
	}

	public LevelPack getCurrentPack() {
		return levelPack;
	}

	public void loadLevels(int packId) {
		// Pack id 0 selects the primary pack and any other id selects the racetrack pack; either
		// way the index restarts at 0.
		if (packId == 0) {
			levelPack = LevelPack.createPrimary( context.getContentResolver() );
		} else {
			levelPack = LevelPack.createRacetrack( context.getContentResolver() );
		}
		levelIndex = 0;
	}

}
