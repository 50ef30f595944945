/*
 * Runnable that writes a tick count in seconds to the activity's time view as MM:SS, e.g. 125
 * gives "02:05".
 */
package com.brivilia.cannonblast;

class TimerTextTask implements Runnable {
	final MainGameActivity activity;
		TimerTextTask(MainGameActivity activity, int tick) {
			this.activity = activity;
			this.tick = tick;
		}

		private final int tick;

		public void run() {
	    	int minutes = tick / 60;
	    	int seconds = tick % 60;
	    	activity.timeView.setText(String.format("%02d:%02d", minutes, seconds));				
		}
	}
