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
		return pack+":"+index;
	}
	
	public Completion getCompletion(String pack, int index) {
		Completion c;
		
		String key = buildKey(pack, index);
		SharedPreferences prefs = MainGameActivity.instance.getPreferences(Activity.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		
		if (value == null) {
			c = new Completion();
			c.locked = (index > 0);
		} else {
			c = new Completion(value);
		}
		return c;
	}
	
	public void saveCompletion(Context context,String pack, int index, Completion l) {
		
		String key = buildKey(pack, index);
		SharedPreferences prefs = MainGameActivity.instance.getPreferences(Activity.MODE_PRIVATE);
		String storedValue = prefs.getString(key, "");
		Completion o = new Completion(storedValue);
		
		l.attempted |= o.attempted;
		l.locked &= o.locked;
		l.stars = Math.max(l.stars, o.stars);
		l.thingyWingyBox |= o.thingyWingyBox;
		
		SharedPreferences.Editor edit = prefs.edit();
		String value = l.getString();
		
		edit.putString(key, value);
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
			String[] x =packed.split(",");
			if (x.length == 4) {
				stars = Integer.parseInt(x[0]);
				locked = Boolean.parseBoolean(x[1]);
				attempted = Boolean.parseBoolean(x[2]);
				thingyWingyBox = Boolean.parseBoolean(x[3]);
			}
		} 
		public String getString() {
			return "" + stars + "," + locked + "," + attempted + "," + thingyWingyBox;
		}
		
	}
	
}
