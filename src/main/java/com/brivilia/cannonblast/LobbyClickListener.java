/*
 * On click, calls saveRatingCounters with true as its middle argument and nulls elsewhere, then
 * switches to the lobby menu.
 */
package com.brivilia.cannonblast;

import android.view.View;

class LobbyClickListener implements View.OnClickListener {
	final MainGameActivity activity;
		LobbyClickListener(MainGameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.saveRatingCounters(null,true,null);
			activity.setMenu(MainGameActivity.MENUS.LOBBY);
		}
	}
