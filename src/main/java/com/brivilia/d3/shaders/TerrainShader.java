/*
 * Textures terrain by blending four samplers by vertex height, which the vertex stage carries in
 * normal.w from aPosition.z. The base constructor links the program and caches the common handles.
 * This constructor then fills handles[] from the HANDLES enum. The setMatrices override sends only
 * the MVP and model matrices, so region bounds, tiling factor and samplers must be set by callers
 * through handles[].
 */
package com.brivilia.d3.shaders;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.cannonblast.SceneRenderer;

public class TerrainShader extends ShaderProgram {
	
	public TerrainShader() {
		// Each region weight peaks at 1 when height equals max and falls linearly to 0 one range
		// away on either side. With min 0 and max 10, heights 10, 5, 15 and 20 give 1, 0.5, 0.5
		// and 0. Weights are not normalised, so overlapping regions can add up to more than 1.
		super("uniform mat4 uMVPMatrix;\n"
			+ "uniform mat4 uModelMatrix;\n"
		    + "attribute vec4 aPosition;\n"
		    + "attribute vec3 aNormal;\n" 
		    + "uniform float tilingFactor;\n" 
		    + "attribute vec2 aTextureCoord;\n" 
		    + "varying vec2 vTextureCoord;\n" 
			+ "varying vec4 normal;\n"		    
		    + "void main(){\n" 
		    + "  normal.xyz = normalize(uModelMatrix * vec4(aNormal, 1)).xyz;\n"
		    + "  normal.w = aPosition.z;\n"
		    + "  gl_Position = uMVPMatrix * aPosition;\n"
		    + "  vTextureCoord = aTextureCoord * tilingFactor;\n"
		    + "}", 
		    
			"precision mediump float;\n"
		    + "struct TerrainRegion\n"
		    + "{\n"
		    + "    float min;\n"
		    + "    float max;\n"
		    + "};\n"
		    + "\n"
		    + "uniform TerrainRegion region1;\n"
		    + "uniform TerrainRegion region2;\n"
		    + "uniform TerrainRegion region3;\n"
		    + "uniform TerrainRegion region4;\n" 		
		    		
		    + "uniform sampler2D sTexture[4];\n"		
			+ "varying vec4 normal;\n"
		    + "varying vec2 vTextureCoord;\n"
		    + "vec4 GenerateTerrainColor()\n"
		    + "{\n"
		    + "    vec4 terrainColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
		    + "    float height = normal.w;\n"
		    + "    float regionRange = 0.0;\n"
		    + "    float regionWeight = 0.0;\n"
		    + "    regionRange = region1.max - region1.min;\n"
		    + "    regionWeight = (regionRange - abs(height - region1.max)) / regionRange;\n"
		    + "    regionWeight = max(0.0, regionWeight);\n"
		    + "    terrainColor += regionWeight * texture2D(sTexture[0], vTextureCoord.st);\n"
		    + "    regionRange = region2.max - region2.min;\n"
		    + "    regionWeight = (regionRange - abs(height - region2.max)) / regionRange;\n"
		    + "    regionWeight = max(0.0, regionWeight);\n"
		    + "    terrainColor += regionWeight * texture2D(sTexture[1], vTextureCoord.st);\n"
		    + "    regionRange = region3.max - region3.min;\n"
		    + "    regionWeight = (regionRange - abs(height - region3.max)) / regionRange;\n"
		    + "    regionWeight = max(0.0, regionWeight);\n"
		    + "    terrainColor += regionWeight * texture2D(sTexture[2], vTextureCoord.st);\n"
		    + "    regionRange = region4.max - region4.min;\n"
		    + "    regionWeight = (regionRange - abs(height - region4.max)) / regionRange;\n"
		    + "    regionWeight = max(0.0, regionWeight);\n"
		    + "    terrainColor += regionWeight * texture2D(sTexture[3], vTextureCoord.st);\n"
		    + "    return terrainColor;\n"
		    + "}\n"
		    + "void main()\n"
		    + "{\n"
		    + "    gl_FragColor = GenerateTerrainColor();\n"
		    + "}");		    
		
		
		// handle names map to shader names with '_' standing for '.'
		for (HANDLES handle : HANDLES.values()) {		
			// For example, region1_min becomes region1.min, a struct member uniform. sTexture
			// resolves to the location of element 0 of the sampler array.
			String name = handle.name().replace("_", ".");
			int location;
			// aTextureCoord is the only attribute in the enum; every other entry is a uniform. Any
			// name absent from the linked program throws.
			switch (handle) {
				case aTextureCoord:
					location = getAttribLocation(programId, name);
					break;
				default:
					location = getUniformLocation(programId, name);		
					break;			
			}		
			// handles[] is already allocated here, because field initialisers run right after
			// super() returns and before this loop.
			handles[handle.ordinal()] = location;	
		}
	}
	
	/**
	 * Overrides the base because uModelMatrix is declared only in the vertex source, so the base
	 * modelMatrixHandle stays -1 and the model matrix goes through handles[] instead. No eye or
	 * lamp uniforms are set, and eye is left unchanged. A new 16-float array is allocated on each
	 * call.
	 */
	@Override
	    public void setMatrices(float[] mViewMatrix, float[] mProjectionMatrix, float[] mModelMatrix, float[] eye) {
	    	
			float[] mvpMatrix = new float[16];
			Matrix.multiplyMM(mvpMatrix, 0, mViewMatrix, 0, mModelMatrix, 0); // multiply the view Matrix with the model matrix
			Matrix.multiplyMM(mvpMatrix, 0, mProjectionMatrix, 0, mvpMatrix.clone(), 0); // multiply by the projection matrix
			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
			
			GLES20.glUniformMatrix4fv(handles[HANDLES.uModelMatrix.ordinal()], 1, false, mModelMatrix, 0);
				
			SceneRenderer.checkGlError("matrix");
	    	
	    }
	
	/**
	 * Indexed by HANDLES ordinal, so the enum order defines the slots.
	 */
	int[] handles = new int[HANDLES.values().length];
	
	private int[] slots = new int[4];

	/**
	 * Constant names must equal the shader identifiers, with each '.' written as '_'.
	 */
	enum HANDLES {
		
		uModelMatrix, tilingFactor, aTextureCoord, region1_min, region1_max, region2_min, region2_max,
		region3_min, region3_max, region4_min, region4_max, sTexture
		
	}

}
