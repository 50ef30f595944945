/*
 * Holds one level's name, par time in seconds, resource URI and an optional hint that stays null
 * unless set.
 */
package com.brivilia.cannonblast;

import android.net.Uri;

public class Level {
	Level(String _name, int _parTime, Uri _uri) {
		name = _name;
		parTime = _parTime;
		uri = _uri;
	}

	public String hint = null;	
	public final int parTime;
	public final String name;
	public final Uri uri;
}
