/*
 * Shows the lobby model behind the start-menu layout. onResize sets the projection, loads the
 * model, gives only the "MilkyWay" material the plain-texture shader, and fixes a camera at (0,
 * −5, 0) looking at the origin with z up. Each onUpdate passes delta and these matrices to the
 * container together with a reused UpdateStatus. onInput consumes no events.
 */
package com.brivilia.cannonblast.activities;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.cannonblast.R;
import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.cannonblast.world.Signal.SIGNAL_TYPE;
import com.brivilia.d3.Container;
import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CMaterial.SHADERS;
import com.brivilia.d3.bulletspeed.UpdateStatus;

public class LobbyScene extends GameScene {

	float[] eyePosition 			= { 0, -5, 0, 1 };
	float[] viewMatrix 				= new float[16];
	float[] projectionMatrix 		= new float[16];

	Container lobbyContainer;

	public LobbyScene(Resources res) {
		super(res, R.layout.frag_startmenu);
	}
	
	int targetFps = 10;
	UpdateStatus updateStatus = new UpdateStatus();

	@Override
	public void dispose() {

	}
	
	

	@Override
	public boolean onInput(InputEvent event) {
		return false;
	}

	SIGNAL_TYPE signalType = null;
	
	@Override
	protected void onUpdate(float delta) {
		
		lobbyContainer.update(delta, viewMatrix, projectionMatrix, eyePosition, updateStatus);
		
	}

	@Override
	public void onResize(int width, int height) {
		GLES20.glViewport(0, 0, width, height);

		float aspect = (float) width / height;
		final float near = 1.0f;
		final float far = 200.0f;

		// For example, 800×480 gives a horizontal half-width of ±1.67 at the near plane.
		Matrix.frustumM(projectionMatrix, 0, -aspect, aspect, -1, 1, near, far);

		// The model is loaded only here, so onResize must run before the first onUpdate, and each
		// resize reloads it.
		lobbyContainer = SceneRenderer.loadModelFromResource(resources, R.raw.lobby);
		
		for (CMaterial m : lobbyContainer.materials.values()) {
			// Calling equals on the constant avoids a NullPointerException when a material has no
			// name.
			if ("MilkyWay".equals(m.getName())) {
				m.setShader(SHADERS.PLAINTEX);
			}
		}

		// The eye never moves, so the view is computed once per resize rather than every frame.
		Matrix.setLookAtM(viewMatrix, 0, eyePosition[0], eyePosition[1], eyePosition[2], 0f, 0f, 0f, 0f, 0f, 1f);

	}

	@Override
	public void onRelease() {
	
	}

}
