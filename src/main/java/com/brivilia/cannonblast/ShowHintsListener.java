/*
 * Saves the hints switch state to the activity's private preferences under "showhints", then
 * mirrors it onto the pause menu's hints switch.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Switch;

class ShowHintsListener implements CompoundButton.OnCheckedChangeListener {
	final MainGameActivity activity;
		ShowHintsListener(MainGameActivity activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean("showhints", isChecked);
		    editor.commit();
			Switch hs = ((Switch)activity.menuViews.get(MainGameActivity.MENUS.PAUSE).findViewById(R.id.switchShowHints));
		    // setChecked notifies listeners only when the state actually changes, so mirroring an
		    // equal value doesn't call back into this method.
		    hs.setChecked(isChecked);
		}
	}
