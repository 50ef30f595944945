/*
 * Builds the two fixed level packs, each an array of levels with par times in seconds and resource
 * URIs, and opens a level's data through the stored ContentResolver. The factory methods create
 * each Level and then set hints on some levels. The pack name, "primary" or "racetrack", is the
 * key that completion storage uses. The achievement code checks this name to tell the packs apart.
 */
package com.brivilia.cannonblast;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class LevelPack {
	
	public final Level[] levels;
	
	private ContentResolver resolver;
	public final String name;
	
	/**
	 * The constructor is private, so packs come only from the two factory methods.
	 */
	private LevelPack(String _name, ContentResolver _resolver, Level[] _levels) {
		levels = _levels;
		resolver = _resolver;
		name = _name;
	}
	
	public static LevelPack createPrimary(ContentResolver resolver) {
		// Array order is the level index order, and the achievement code relies on positions 4 and
		// 9 of this pack.
		Level[] primaryPack = new Level[] {
				new Level("Tap and hold", 15, Uri.parse("android.resource://com.brivilia.cannonblast/2131034119")),
				new Level("Mind the gap", 22, Uri.parse("android.resource://com.brivilia.cannonblast/2131034120")),
				new Level("Hold your horses!", 25, Uri.parse("android.resource://com.brivilia.cannonblast/2131034121")),
				new Level("Beginner's Luck", 23, Uri.parse("android.resource://com.brivilia.cannonblast/2131034122")),
				new Level("Don't Fall!", 45, Uri.parse("android.resource://com.brivilia.cannonblast/2131034123")),
				new Level("Switchbacks", 45, Uri.parse("android.resource://com.brivilia.cannonblast/2131034124")),
				new Level("Moving Bridges", 50, Uri.parse("android.resource://com.brivilia.cannonblast/2131034125")),
				new Level("Launch Time", 55, Uri.parse("android.resource://com.brivilia.cannonblast/2131034126")),
				new Level("Secret Sector", 60, Uri.parse("android.resource://com.brivilia.cannonblast/2131034127")),
				new Level("Teeter Totters", 60, Uri.parse("android.resource://com.brivilia.cannonblast/2131034128")),
		};
		// Only the first three primary levels get hints, and the rest keep a null hint.
		primaryPack[0].hint = "Press where you want the marble to go.  Collect items, and cross the finish line!";
		primaryPack[1].hint = "The farther away you touch, the more the marble will accelerate!   Go fast to make it across the gap.";
		primaryPack[2].hint = "After you make the jump, you will need to brake.  " +
				"Press on the other side to avoid falling off!\n\n" +
				"(Note: You may switch to tilt controls in the Pause menu.)";
		return new LevelPack("primary", resolver, primaryPack);
	}

	public static LevelPack createRacetrack(ContentResolver resolver) {
		Level[] racetrackPack = new Level[] {
				new Level("Racetrace 1", 30, Uri.parse("android.resource://com.brivilia.cannonblast/2131034134")),
				new Level("The Big Wheel", 40, Uri.parse("android.resource://com.brivilia.cannonblast/2131034135")),
				new Level("Mini One", 110, Uri.parse("android.resource://com.brivilia.cannonblast/2131034136")),
				new Level("Floating Staircase", 90, Uri.parse("android.resource://com.brivilia.cannonblast/2131034137")),
				new Level("Figure 88!", 110, Uri.parse("android.resource://com.brivilia.cannonblast/2131034138")),
		};
		// Every racetrack level gets a hint.
		racetrackPack[0].hint = "Race across the finish line!";
		racetrackPack[1].hint = "It takes precise control to make it over!";
		racetrackPack[2].hint = "Like any good racetrack, you'll have to do multiple laps!";
		racetrackPack[3].hint = "Become tiny to conquer this racetrack.";
		racetrackPack[4].hint = "You will need multiple sizes to conquer this course.  Good luck!";
		return new LevelPack("racetrack", resolver, racetrackPack);
	}
	
	/**
	 * Opens the level's URI through the resolver and throws FileNotFoundException when it cannot
	 * be opened. The caller owns the returned stream and must close it.
	 */
	public InputStream openLevelStream(Level level) throws FileNotFoundException {
		return resolver.openInputStream(level.uri);
	}
}
