/*
 * Builds a GL program that lights a mesh with flat material colours. The vertex stage moves the
 * position and normal into eye space through uMVMatrix. The fragment stage adds the ambient
 * colour, the diffuse colour scaled by the lamp angle, and a specular highlight seen from uEyePos.
 * The base constructor compiles, links and caches the shared handles, and the four material
 * handles are then looked up by struct member name, so the GLSL struct and those strings must
 * match.
 */
package com.brivilia.d3.shaders;

public class ColourShader extends ShaderProgram {
	
	public ColourShader() {
		// The diffuse factor is 0.4 plus the lamp cosine, clamped to 1: a face turned straight at
		// the lamp gives 1.4, clamped to 1.0, and a face turned away keeps 0.4. The specular
		// exponent is shininess/10, so shininess 50 with cosAngle 0.5 gives 0.5^5 = 0.03125.
		super("uniform mat4 uMVPMatrix;\n"
				+ "uniform mat4 uMVMatrix;\n"
				+ "attribute vec4 aPosition;\n"
		        + "attribute vec3 aNormal;\n"
				+ "varying vec3 vModelPos;\n"
				+ "varying vec3 vNormal;\n"
		        + "void main() {\n"
				+ "    vNormal = normalize(vec3 (uMVMatrix * vec4 (aNormal, 0.0)));\n"
				+ "    vModelPos = vec3(uMVMatrix * aPosition);\n"
		        + "    gl_Position = uMVPMatrix * aPosition;\n"
		        + "}\n",
		        
		      "precision mediump float;\n"
		    + "struct Material {\n"
		    + "    lowp vec3 ambientColour;\n"
		    + "    lowp vec3 diffuseColour;\n"
		    + "    lowp vec3 specularColour;\n"
		    + "    lowp float shininess;\n"
		    + "};\n"
		    + "uniform Material uMaterial;\n"
		    + "uniform vec3 uEyePos;\n"
		    + "varying vec3 vModelPos;\n"
		    + "varying vec3 vNormal;\n"
		    + "uniform vec3 uLamp;\n"
		    + "void main() {\n"
		    + "  float ambLamp = 0.4;\n"
		    + "  vec3 incidenceVector = normalize(vModelPos - uLamp);\n"
		    + "  float dotty = ambLamp + max(0.0, dot(vNormal, -incidenceVector));\n"
		    + "  dotty = min(1.0, dotty);\n"
		    + "  vec3 ambientLight = uMaterial.ambientColour;\n"
		    + "  vec3 diffuseLight = dotty * uMaterial.diffuseColour;\n"
		    + "  vec3 reflectionVector = reflect(incidenceVector, vNormal);\n"
		    + "  reflectionVector = normalize(reflectionVector);\n"
		    + "  vec3 surfaceToCamera = normalize(uEyePos - vModelPos);\n"
		    + "  float cosAngle = dot(surfaceToCamera, reflectionVector);\n"
		    + "  vec4 light;\n"
		    + "  if (cosAngle > 0.0) {\n"
		    + "    float specularCoefficient = pow(cosAngle, uMaterial.shininess / 10.0);\n"
		    + "    vec3 specularLight = specularCoefficient * uMaterial.specularColour;\n"
		    + "    light = vec4(ambientLight + diffuseLight + specularLight, 1);\n"
		    + "  } else {\n"
		    + "    light = vec4(ambientLight + diffuseLight, 1);\n"
		    + "  }\n"
		    + "  gl_FragColor = light;\n"
		    + "}\n");
	}

	
	/**
	 * Field initialisers run after the superclass constructor returns, so programId is already
	 * linked here. A member that is missing or compiled away makes getUniformLocation throw, and
	 * construction fails.
	 */
	int ambientColourHandle  = getUniformLocation(programId,  "uMaterial.ambientColour");
    int diffuseColourHandle  = getUniformLocation(programId,  "uMaterial.diffuseColour");
    int specularColourHandle  = getUniformLocation(programId,  "uMaterial.specularColour");
    int shininessHandle  = getUniformLocation(programId,  "uMaterial.shininess");
    
}
