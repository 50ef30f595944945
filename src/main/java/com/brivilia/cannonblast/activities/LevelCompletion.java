/*
 * Keeps per-level progress in the activity's private SharedPreferences as one string per level,
 * keyed by pack name and index. getCompletion decodes a stored entry or builds a default in which
 * only index 0 is unlocked. saveCompletion merges the new result field by field with the stored
 * one, keeping the better value of each, and writes the result back. Completion holds the four
 * fields and their comma-separated text form.
 */
package com.brivilia.cannonblast.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivilia.cannonblast.MainGameActivity;

import java.io.Serializable;

public class LevelCompletion {

	
	
	public LevelCompletion(Context context) {
	}

	private String buildKey(String pack, int index) {
		// For example, pack "a" and index 3 give the key "a:3".
		return pack+":"+index;
	}
	
	public Completion getCompletion(String pack, int index) {
		Completion c;
		
		String key = buildKey(pack, index);
		// Preferences come from MainGameActivity.instance, not from a passed context.
		SharedPreferences prefs = MainGameActivity.instance.getPreferences(Activity.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		
		if (value == null) {
			c = new Completion();
			// With no stored entry, index 0 is unlocked and every later level is locked.
			c.locked = (index > 0);
		} else {
			c = new Completion(value);
		}
		return c;
	}
	
	public void saveCompletion(Context context,String pack, int index, Completion completion) {
		
		String key = buildKey(pack, index);
		SharedPreferences prefs = MainGameActivity.instance.getPreferences(Activity.MODE_PRIVATE);
		// A missing entry reads as "", which parses to all defaults (locked true, others false or
		// 0), so the merge leaves the new values unchanged.
		String storedValue = prefs.getString(key, "");
		Completion stored = new Completion(storedValue);
		
		completion.attempted |= stored.attempted;
		// The level stays locked only if both the new and the stored values are locked, so once
		// unlocked it stays unlocked.
		completion.locked &= stored.locked;
		completion.stars = Math.max(completion.stars, stored.stars);
		completion.thingyWingyBox |= stored.thingyWingyBox;
		
		SharedPreferences.Editor edit = prefs.edit();
		String value = completion.getString();
		
		edit.putString(key, value);
		// commit writes synchronously before returning.
		edit.commit();
	}

	public static class Completion implements Serializable {
		private static final long serialVersionUID = -2536783737497394733L;
		public boolean locked;
		public boolean attempted = false;
		public int stars = 0;
		public boolean thingyWingyBox = false;
		
		public Completion() {
			locked = true;
		}

		// Parses the "stars,locked,attempted,thingyWingyBox" form; other input leaves the fields at their defaults.
		public Completion(String packed) {
			String[] fields =packed.split(",");
			if (fields.length == 4) {
				stars = Integer.parseInt(fields[0]);
				locked = Boolean.parseBoolean(fields[1]);
				attempted = Boolean.parseBoolean(fields[2]);
				thingyWingyBox = Boolean.parseBoolean(fields[3]);
			}
		} 
		public String getString() {
			// For example, 2 stars, unlocked, attempted and no box give "2,false,true,false",
			// which the String constructor parses back.
			return "" + stars + "," + locked + "," + attempted + "," + thingyWingyBox;
		}
		
	}
	
}
