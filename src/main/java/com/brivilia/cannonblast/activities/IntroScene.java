/*
 * Plays a timed intro: a spinning cube, a sphere and its shadow that pulse in scale, and a sign
 * plane that flips over. It sends GO_HOME after maxTime seconds or after the first touch. onResize
 * builds the projection, loads both models and resets the clock, so it must run before onUpdate or
 * onRelease touch the containers. onUpdate advances elapsedTime and rebuilds each sub-object's
 * transform from it, and onRelease draws the scene and then the alpha-blended sign.
 */
package com.brivilia.cannonblast.activities;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.cannonblast.GAME_TRIGGERS;
import com.brivilia.cannonblast.MainGameActivity;
import com.brivilia.cannonblast.R;
import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.d3.Container;
import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CMaterial.SHADERS;
import com.brivilia.d3.bulletspeed.CSubObject;

public class IntroScene extends GameScene {

	   float[] eyePosition = { 0, -10, 3, 1 };
	    float[] viewMatrix = new float[16];;
	    float[] projectionMatrix = new float[16];
	    float[] modelMatrix = new float[16];
	    
	    boolean skipRequested = false;

	    Container sceneContainer;
	    Container signContainer;

	    double elapsedTime;

	    int maxTime = 10;

	 

	    public IntroScene(Resources res) {
	        super(res, -1);

	    }

	    @Override
	    public void dispose() {

	        // Drops both containers; onResize loads them again.
	        sceneContainer = null;
	        signContainer = null;

	    }

	    /**
	     * Returns 1 outside the bounce windows. Between 1 and 1.5 s it gives a half-sine bump
	     * peaking at 1.5 (t = 1.25), and between 2.5 and 3 s one peaking at about 1.67. Between 4
	     * and 4.25 s it rises from 1 to 2. From 4.25 s it oscillates around 2 with an amplitude of
	     * 1/(t − 3.25)⁴, which is 1 at 4.25 s and 1/16 at 5.25 s.
	     */
	    private float bounceEase(double t) {

	        float f = 1.0f;

	        if (t > 1 && t < 1.5) {
	            f = (float) (Math.sin((t - 1.0) * Math.PI * 2) / 2.0 + 1.0);
	        } else if (t > 2.5 && t < 3.0) {
	            f = (float) (Math.sin((t - 2.5) * Math.PI * 2) / 1.5 + 1.0);
	        } else if (t > 4 && t < 4.25) {
	            f = (float) (Math.sin((t - 4) * Math.PI * 2) / 1. + 1.0);
	        } else if (t >= 4.25) {
	        	f = (float) (Math.sin((t - 4.25) * Math.PI * 4) / Math.pow(t-3.25,4 ) + 2.0);
	        }

	        return f;
	    }

	    /**
	     * Holds at 0 until 4 s, turns at 180 degrees per second (for example, 90 at 4.5 s), and
	     * holds at 180 from 5 s.
	     */
	    private float computeRotation() {
	        if (elapsedTime < 4) {
	            return 0;
	        } else if (elapsedTime < 5) {
	            return (float) (180.0f * (elapsedTime - 4f));
	        } else {
	            return 180f;
	        }

	    }
	    

	    @Override
	    protected void onUpdate(float delta) {

	    	
	    	
	        elapsedTime += delta;

	        CSubObject cube = sceneContainer.subObjects.get("Cube.001");

	        cube.getLocalTransform(modelMatrix);
	        // The angle is absolute rather than incremental, 20 degrees per elapsed second (3 s
	        // gives 60), and is applied on top of the matrix that getLocalTransform writes.
	        Matrix.rotateM(modelMatrix, 0, (float)(elapsedTime*20.0), 0.0f, 0.0f, 1.0f);
	        cube.setTransform(modelMatrix);
	        
	        CSubObject sphere = sceneContainer.subObjects.get("Sphere");
	        
	        float bv = bounceEase(elapsedTime);
	        float bz;
	        
	        // The vertical scale lags slightly behind once the final bounce starts
	        if (elapsedTime > 4.0f) {
	        	bz = bounceEase(elapsedTime - 0.15);
	        } else {
	        	bz = bounceEase(elapsedTime);
	        }

	        sphere.getLocalTransform(modelMatrix);
	        // x and y follow bv, while z uses the lagged bz once past 4 s, so the sphere stretches
	        // unevenly during the last bounce.
	        Matrix.scaleM(modelMatrix, 0, bv, bv, bz);
	        sphere.setTransform(modelMatrix);

	        CSubObject shadow = sceneContainer.subObjects.get("SphereShadow");
	        
	        shadow.getLocalTransform(modelMatrix);
	        // The shadow is scaled only in x and y, so it stays flat on the ground.
	        Matrix.scaleM(modelMatrix, 0, bv,bv, 1f );
	        shadow.setTransform(modelMatrix);

	        CSubObject logo = signContainer.subObjects.get("Plane");

	        logo.getLocalTransform(modelMatrix);

	        // Rotating about −x flips the sign plane away from the camera.
	        Matrix.rotateM(modelMatrix, 0, computeRotation(), -1, 0, 0);

	        logo.setTransform(modelMatrix);
            
	        // This check comes after all transforms are set, so the frame that triggers GO_HOME is
	        // still fully posed.
	        if (elapsedTime > maxTime || skipRequested) {
	            MainGameActivity.sendTrigger(GAME_TRIGGERS.GO_HOME);
	        }
	    }

	    @Override
	    public boolean onInput(InputEvent event) {

	        if (event.type == InputEvent.EventType.TOUCH_DOWN) {
	            skipRequested = true;
	        }

	        // A touch only records the skip request; false is returned for every event.
	        return false;
	    }

	    @Override
	    public void onResize(int width, int height) {

	        GLES20.glViewport(0, 0, width, height);

	        // The frustum spans ±aspect horizontally and ±1 vertically at the near plane; for
	        // example, 1920×1080 gives ±1.78.
	        float aspect = (float) width / height;
	        final float near = 1.0f;
	        final float far = 200.0f;

	        Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1, 1, near, far);

	        // Both models are reloaded and the clock is reset here, so every resize restarts the
	        // intro from 0.
	        sceneContainer = SceneRenderer.loadModelFromResource(resources, R.raw.spherical2);
	        signContainer = SceneRenderer.loadModelFromResource(resources, R.raw.sign);

	        for (CMaterial m : signContainer.materials.values()) {
	            m.setShader(SHADERS.PLAINTEX);
	        }

	        elapsedTime = 0;

	    }

	    @Override
	    public void onRelease() {

	        // The camera is rebuilt each frame, looking from eyePosition toward (0, 0, 1) with z
	        // as up.
	        Matrix.setLookAtM(viewMatrix, 0, eyePosition[0], eyePosition[1], eyePosition[2], 0f, 0f, 1f, 0f, 0f, 1f);

	        sceneContainer.render(viewMatrix, projectionMatrix, eyePosition);

	        // Blending is enabled only around the sign draw and disabled right after it.
	        GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

	        signContainer.render(viewMatrix, projectionMatrix, eyePosition);
	        GLES20.glDisable(GLES20.GL_BLEND);
	    }

}
