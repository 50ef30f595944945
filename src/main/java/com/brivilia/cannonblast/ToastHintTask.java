/*
 * When the "showhints" preference is on, which it is by default, shows the toast menu with the
 * given message, ticks its hints switch and fires the SHOW_HELP trigger; when off it does nothing.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

class ToastHintTask implements Runnable {
	final MainGameActivity activity;
		ToastHintTask(MainGameActivity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		private final String message;

		public void run() {
			SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE); 
			boolean showHints = settings.getBoolean("showhints", true);
			if(showHints)
			{
				((Switch)activity.menuViews.get(MainGameActivity.MENUS.TOAST).findViewById(R.id.switchToastHints)).setChecked(true);
				// The switch is set on before showing, since this path only runs while hints are
				// enabled.
				activity.setMenu(MainGameActivity.MENUS.TOAST);
				((TextView)MainGameActivity.instance.menuViews.get(MainGameActivity.MENUS.TOAST).findViewById(R.id.textViewToast)).setText(message);
			    activity.stateMachine.fireTrigger(GAME_TRIGGERS.SHOW_HELP); 
			}
		}
	}
