/*
 * Once an animation ends, removes the given view from the activity's content root; the removal is
 * posted rather than done here, so it runs after the animation callback returns.
 */
package com.brivilia.cannonblast;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class ViewRemovalAnimationListener implements Animation.AnimationListener {
	final MainGameActivity activity;
		ViewRemovalAnimationListener(MainGameActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		private final View view;

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			ViewGroup content;
			content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.post(new ViewRemovalTask(this, view));
		}
	}
