/*
 * Copies accelerometer readings into the activity's accelVector, turning x and y to match the
 * current display rotation so that tilt follows the screen. The z value is copied unchanged.
 */
package com.brivilia.cannonblast;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

class TiltListener implements SensorEventListener {
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nothing for us to do
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	    float[] values = event.values;
	    switch (activity.rotation) {
	    case Surface.ROTATION_0:
	    	activity.accelVector[0]=  values[0];
	    	activity.accelVector[1]=  values[1];
	    	break;
	    case Surface.ROTATION_90:
	    	// For example, with a reading of x=2 and y=5 this stores (-5, 2).
	    	activity.accelVector[0]= -values[1];
	    	activity.accelVector[1]=  values[0];
	    	break;
	    case Surface.ROTATION_180:
	    	activity.accelVector[0]= -values[0];
	    	activity.accelVector[1]= -values[1];
	    	break;
	    case Surface.ROTATION_270:
	    	activity.accelVector[0]=  values[1];
	    	activity.accelVector[1]= -values[0];
	    	break;
	    default:
	    	// An unexpected rotation value leaves the previous x and y in place.
	    	break;
	    }
	    activity.accelVector[2]= values[2];
	}
	
	TiltListener(MainGameActivity _activity) {
		activity = _activity;
	}
	final MainGameActivity activity;
}
