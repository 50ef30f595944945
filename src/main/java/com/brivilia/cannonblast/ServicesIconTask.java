/*
 * Runnable that shows the lobby's services button in colour when connected and grey otherwise; it
 * changes a view, so it has to run on the UI thread.
 */
package com.brivilia.cannonblast;

import android.widget.ImageButton;

class ServicesIconTask implements Runnable {
	final MainGameActivity activity;
		ServicesIconTask(MainGameActivity activity, boolean connected) {
			this.activity = activity;
			this.connected = connected;
		}

		private final boolean connected;

		public void run() {
			ImageButton servicesButton = (ImageButton) activity
					.menuViews.get(MainGameActivity.MENUS.LOBBY).findViewById(
							R.id.imageButtonServicesConnect);
			servicesButton
					.setImageResource(connected ? R.drawable.games_controller
							: R.drawable.games_controller_grey);
		}
	}
