/*
 * Renders the backsheet model as a background plane whose vertical offset follows the log of a
 * caller-supplied factor. The constructor loads the model, switches every material to the
 * plain-texture shader and caches the "Plane" sub-object. draw then rewrites that plane's
 * transform each call and renders it with depth writes turned off.
 */
package com.brivilia.cannonblast.activities;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.cannonblast.R;
import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.d3.Container;
import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CMaterial.SHADERS;
import com.brivilia.d3.bulletspeed.CSubObject;

public class BacksheetScene {

	Container container;
	CSubObject plane;
	float[] modelMatrix 			= new float[16];
	float[] origin = { 0, 0, 0, 1 };
	float[] scaleMatrix = new float[16];

	public BacksheetScene(Resources res) {
		
		container = SceneRenderer.loadModelFromResource(res, R.raw.backsheet);
		Matrix.setIdentityM(modelMatrix, 0);
		
		Matrix.setIdentityM(scaleMatrix, 0);
		Matrix.scaleM(scaleMatrix, 0, 1, 2, 1);

		for (CMaterial m : container.materials.values()) {
			container.applyShader(SHADERS.PLAINTEX, m);
		}

		plane = container.find("Plane");
		
	}
	
	public void draw(float factor) {
		
		// With depth writes off, the plane does not occlude whatever is drawn after it; they are
		// turned back on at the end of draw.
		GLES20.glDepthMask(false);

	

		// For example, a factor of e² ≈ 7.39 gives 2 − 1.5 = 0.5, and any factor above e^2.5 ≈
		// 12.2 is clamped to 1.
		float tv = (float)Math.log(factor) - 1.5f;
		
		if (tv > 1 ) tv = 1;

		// Index 13 is the y translation of the column-major matrix, so the 2× y scale set in the
		// constructor is kept and only the offset changes.
		scaleMatrix[13] = tv;

		plane.setTransform(scaleMatrix);

		// The identity model matrix is passed as both the view and the projection argument.
		container.render(modelMatrix,modelMatrix, origin);
		

		GLES20.glDepthMask(true);
			
	}
	 

}
