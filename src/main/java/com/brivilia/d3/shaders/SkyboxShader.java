/*
 * Renders a cube-mapped skybox. Writing xyww as the clip position makes depth w/w = 1 after the
 * perspective divide, so every sky fragment sits at the far plane. The cube map is sampled along
 * the vertex position with z negated.
 */
package com.brivilia.d3.shaders;

public class SkyboxShader extends ShaderProgram {

	 private static String vertexSource = 
	      "uniform mat4 uMVPMatrix;\n"
	    + "attribute vec4 aPosition;\n"
        + "varying vec3 vFragVert;\n"
	    + " void main() {\n"
        + "  vec4 WVP_Pos = uMVPMatrix * aPosition;\n"
        + "  gl_Position = WVP_Pos.xyww;\n"
        + "  vFragVert = vec3(aPosition.x, aPosition.y, -aPosition.z);\n"
        + "}\n";
	 
	 private static String fragmentSource = 
	     "precision mediump float;\n"        
       + "varying vec3 vFragVert;\n"
       + "uniform samplerCube gCubemapTexture;\n"
       + "void main() { \n"
       + "  gl_FragColor = textureCube(gCubemapTexture, vFragVert);\n"
       + "} ";

	
	protected SkyboxShader() {
		super(vertexSource, fragmentSource);
		
	}
	
}
