/*
 * Opens the market details page for this package, records the same counter update as the lobby
 * button, then returns to the lobby menu.
 */
package com.brivilia.cannonblast;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
	final MainGameActivity activity;
		RateClickListener(MainGameActivity activity) {
			this.activity = activity;
		}

		public void onClick(View arg0) {
			// startActivity throws ActivityNotFoundException when nothing handles the market
			// scheme, and the two lines below then don't run.
			activity.glSurfaceView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivilia.cannonblast"))); 
			activity.saveRatingCounters(null,true,null);
			activity.setMenu(MainGameActivity.MENUS.LOBBY);
		}
	}
