/*
 * On click, calls saveRatingCounters with 0L as its last argument and nulls elsewhere, then
 * switches to the lobby menu.
 */
package com.brivilia.cannonblast;

import android.view.View;

class ResetLobbyClickListener implements View.OnClickListener {
	final MainGameActivity activity;
		ResetLobbyClickListener(MainGameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.saveRatingCounters(null,null,0L);
			activity.setMenu(MainGameActivity.MENUS.LOBBY);
		}
	}
