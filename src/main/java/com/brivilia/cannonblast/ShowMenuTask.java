/*
 * Runnable that defers a call to the activity's showMenu for the menu captured at construction.
 */
package com.brivilia.cannonblast;

class ShowMenuTask implements Runnable {
	final MainGameActivity activity;
		ShowMenuTask(MainGameActivity activity, MainGameActivity.MENUS menu) {
			this.activity = activity;
			this.menu = menu;
		}

		private final MainGameActivity.MENUS menu;

		public void run() {
			activity.showMenu(menu);
		}
	}
