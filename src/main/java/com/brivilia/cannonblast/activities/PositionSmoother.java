/*
 * Keeps a homogeneous position (w = 1) that either jumps to a point with snapTo or eases toward it
 * with smoothTo.
 */
package com.brivilia.cannonblast.activities;

/**
 * Exponential smoothing filter for a position, with a floor on the z coordinate.
 *
 */
class PositionSmoother {
	
	final float smoothing;
	final float floor;
	
		float [] position = {0.0f,0.0f,0.0f,1.0f};
		
		
		PositionSmoother(float smoothing, float floor)  {
			this.smoothing = smoothing;
			this.floor = floor;
		}
		
		void snapTo(float x, float y, float z) {
	    		position[0] = x;
	    		position[1] = y;
	    		position[2] = z;
	    	}
	    	
	    	void smoothTo(float x, float y, float z) {
	    		
	    		// Only smoothTo clamps z; snapTo can place the position below the floor.
	    		if (z < floor) {
	    			z = floor;
	    		}
	    		
	    	    // Each call moves the fraction (1 − smoothing) of the way to the target; for
	    	    // example, with smoothing 0.9, x = 0 and a target of 10, x becomes 1.0.
	    	    position[0] = smoothing * position[0] + (1-smoothing)*x;
	    	    position[1] = smoothing * position[1] + (1-smoothing)*y;
	    	    position[2] = smoothing * position[2] + (1-smoothing)*z;
	    	}
		
	}
