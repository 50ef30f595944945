/*
 * Forwards touch events from the view to the activity's current game scene, wrapping each as an
 * InputEvent carrying the event's x and y, and reports the scene's onInput result as whether the
 * touch was consumed.
 */
package com.brivilia.cannonblast;

import android.view.MotionEvent;
import android.view.View;

import com.brivilia.cannonblast.activities.InputEvent;

class GameTouchListener implements View.OnTouchListener {
	final MainGameActivity activity;
	GameTouchListener(MainGameActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		 int index = event.getActionIndex();
		 // Only events whose action index is 0 are passed on; with no scene, or any action other
		 // than these three, false is returned.
		 if(index==0)
		 {
			 if(activity.gameScene != null)
			 {
				 switch(event.getAction())
					 {
						case MotionEvent.ACTION_DOWN:
							result = activity.gameScene.onInput(new InputEvent(InputEvent.EventType.TOUCH_DOWN,new float[] {event.getX(),event.getY()}));
							break;
						case MotionEvent.ACTION_UP:
							result = activity.gameScene.onInput(new InputEvent(InputEvent.EventType.TOUCH_UP,new float[] {event.getX(),event.getY()}));
							break;
						case MotionEvent.ACTION_MOVE:
							result = activity.gameScene.onInput(new InputEvent(InputEvent.EventType.TOUCH_MOVE,new float[] {event.getX(),event.getY()}));
							break;
					 }
			 }
		 }
		 return result;
	}
}
