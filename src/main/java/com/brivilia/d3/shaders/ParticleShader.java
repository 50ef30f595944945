/*
 * Draws textured point sprites whose per-vertex aRSA attribute packs rotation in x, point size in
 * y and alpha in z. The vertex stage divides the size by clip w so sprites shrink with distance.
 * The fragment stage rotates the sprite's texture coordinates about the centre (0.5, 0.5) before
 * sampling, then multiplies the texture alpha by vAlpha.
 */
package com.brivilia.d3.shaders;

import android.opengl.GLES20;

import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.d3.Material;

public class ParticleShader extends ShaderProgram {
	
	public ParticleShader() {
		// A point size of 40 at clip w 4 gives 10 pixels. A rotation of 0 leaves gl_PointCoord
		// unchanged, since c is 1 and s is 0.
		super("uniform mat4 uMVPMatrix;\n" 
		    + "attribute vec3 aPosition;\n"
		    + "attribute vec3 aRSA;\n"
		    + "varying float vAlpha;\n"
		    + "varying float vRot;\n"
		    + "void main() {\n"
		    + "  gl_Position = uMVPMatrix * vec4(aPosition, 1);\n"
		    + "  gl_PointSize = aRSA.y / gl_Position.w;\n"	
			+ "  vAlpha = aRSA.z;\n"
			+ "  vRot = aRSA.x;\n"
			+ "}\n",
			
			"precision mediump float;\n"
	     + "uniform sampler2D uTexture;\n"
	     + "varying float vAlpha;\n"
	     + "varying float vRot;\n"
	     + "void main() {\n"
	     +"    float c = cos(vRot);\n"
	     +"    float s = sin(vRot);\n"
		 +"    float x = (gl_PointCoord.s - 0.5) * c + (gl_PointCoord.t - 0.5) * s + 0.5;\n"
		 +"    float y = (gl_PointCoord.s - 0.5) * -s + (gl_PointCoord.t - 0.5) * c + 0.5;\n"
		 + "    vec2 texpoint = vec2(x,y);\n"
	     + "    vec4 texColor = texture2D(uTexture, texpoint);\n"
		 + "    gl_FragColor = vec4(texColor.rgb, texColor.a * vAlpha);\n"
	     + "}\n");
	
	}	
	
	/**
	 * glUniform1i writes to the program currently in use, so this program must be active before
	 * the call. The sampler is pointed at unit 0, the unit activated first.
	 */
	public void bindTexture(Material texture) {
		
		 // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        SceneRenderer.checkGlError("glActiveTexture");
 
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.texture_Kd);
        SceneRenderer.checkGlError("glBindTexture");
 
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(textureHandle, 0);
	}

	/**
	 * Looked up after the base constructor links; throws if aRSA is not an active attribute of the
	 * linked program.
	 */
	public final int rsaHandle = getAttribLocation(programId, "aRSA");
	public final int textureHandle  = getUniformLocation(programId, "uTexture");

}
