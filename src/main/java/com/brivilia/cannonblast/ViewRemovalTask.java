/*
 * Runnable that detaches the stored view from the activity's content root, reached through the
 * listener; ViewRemovalAnimationListener posts it when an animation ends.
 */
package com.brivilia.cannonblast;

import android.view.View;
import android.view.ViewGroup;

class ViewRemovalTask implements Runnable {
	final ViewRemovalAnimationListener listener;
		ViewRemovalTask(ViewRemovalAnimationListener listener, View view) {
			this.listener = listener;
			this.view = view;
		}

		private final View view;

		public void run() {
			ViewGroup content;
			content = (ViewGroup) listener.activity.findViewById(android.R.id.content);
			content.removeView(view);
		}
	}
