/*
 * Lights a textured mesh like the solid-colour shader, but takes the diffuse colour from sTexture.
 * It then optionally darkens fragments under a shadow caster described by uShadow. The base
 * constructor finds uMVMatrix, uModelMatrix, uEyePos and uLamp in these sources and caches their
 * handles. The setMatrices override writes them without -1 checks, and the material and shadow
 * handles are looked up after the base links.
 */
package com.brivilia.d3.shaders;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class TextureShader extends ShaderProgram {

	public TextureShader() {
		// uShadow holds the caster's world x and y, its height z and a radius w. Shading applies
		// only when w > 0 and the fragment's world z lies below z. The factor is 0.5, plus 4 per
		// unit of horizontal distance beyond the radius, plus 0.2 per unit of height below, and it
		// is applied only when under 1. A fragment inside the radius and 1 unit below gets 0.7,
		// while 2.5 units below gives 1.0 and no darkening.
		super("uniform mat4 uMVPMatrix;\n" 
			+ "uniform mat4 uMVMatrix;\n" 
			+ "attribute vec4 aPosition;\n" 
			+ "attribute vec2 aTextureCoord;\n" 
			+ "attribute vec3 aNormal;\n" 
			+ "varying vec2 vTextureCoord;\n" 
			+ "varying vec3 vModelPos;\n" 
			+ "varying vec3 vNormal;\n" 
			+ "varying vec4 vPosition;\n" 
			+ "void main() {\n" 
			+ "  gl_Position = uMVPMatrix * aPosition;\n" 
			+ "  vTextureCoord = aTextureCoord;\n" 
			+ "  vNormal = vec3(uMVMatrix * vec4(aNormal, 0));\n" 
			+ "  vNormal = normalize(vNormal);\n" 
			+ "  vModelPos = vec3(uMVMatrix * aPosition);\n"
		    + "  vPosition = aPosition;\n"
			+ "}\n",

			"precision mediump float;\n" 
		     +"struct Material {\n"
			 +"    lowp vec3 ambientColour;\n"
			 +"    lowp vec3 specularColour;\n" 
			 +"    mediump float shininess;\n" 
			 +"};\n"
		    + "uniform Material uMaterial;\n"
		    + "uniform mat4 uModelMatrix;\n"
			 + "uniform vec3 uEyePos;\n" 
			 + "varying vec2 vTextureCoord;\n" 
			 + "uniform sampler2D sTexture;\n" 
			 + "varying vec3 vModelPos;\n" 
			 + "varying vec3 vNormal;\n" 
             + "uniform vec4 uShadow;\n"
			 + "uniform vec3 uLamp;\n" 
		     + "varying vec4 vPosition;\n" 
			 + "void main() {\n"
			 + "  float ambLamp = 0.4;\n"
					+ "  vec3 incidenceVector = normalize(vModelPos - uLamp);\n"
					+ "  float dotty = ambLamp + max(0.0, dot(vNormal, -incidenceVector));\n"
					+ "  dotty = min(1.0, dotty);\n"
					+ "  vec3 ambientLight = uMaterial.ambientColour;\n"
					+ "  vec3 textureColor = texture2D(sTexture, vTextureCoord).xyz;\n "
					+ "  vec3 diffuseLight = dotty * textureColor;\n"
					+ "  vec3 reflectionVector = reflect(incidenceVector, vNormal);\n"
					+ "  reflectionVector = normalize(reflectionVector);\n"
					+ "  vec3 surfaceToCamera = normalize(uEyePos - vModelPos);\n"
					+ "  float cosAngle = dot(surfaceToCamera, reflectionVector);\n"
					+ "  vec4 light;\n"
					+ "  if (cosAngle > 0.0) {\n"
					+ "    float specularCoefficient = pow(cosAngle, uMaterial.shininess / 10.0);\n"
					+ "    vec3 specularLight = specularCoefficient * uMaterial.specularColour;\n"
					+ "    light = vec4(ambientLight + diffuseLight + specularLight, 1);\n"
					+ "  } else {\n" + "    light = vec4(ambientLight + diffuseLight, 1);\n" + "  }\n"
                    + "  vec4 modelPos = uModelMatrix * vPosition;\n"
                    + "  if (uShadow.w > 0.0 && uShadow.z > modelPos.z) {\n"
                    + "    float dx = modelPos.x - uShadow.x;\n"
                    + "    float dy = modelPos.y - uShadow.y;\n"
                    + "    float distance = sqrt(dx*dx + dy*dy);\n"
                    + "    distance = max(0.0, distance - uShadow.w);\n"
                    + "    float height = uShadow.z - modelPos.z;\n"
                    + "    float shadowFactor = 0.5 + distance * 4.0 + height/5.0;\n"
                    + "    if (shadowFactor < 1.0) {\n"
                    + "        light = light * shadowFactor;\n"
                    + "    }\n"
                    + "  }\n"
					+ "  gl_FragColor = light;\n" + "}\n");
	}

	float colourBuffer[] = new float[4]; // for temporary storage

	// handles
	int ambientColourHandle = getUniformLocation(programId, "uMaterial.ambientColour");
	/**
	 * These lookups run as field initialisers after the base constructor, so programId is linked.
	 * The Material struct here has no diffuse member; the texture supplies the diffuse colour.
	 */
	int specularColourHandle = getUniformLocation(programId, "uMaterial.specularColour");
	int shininessHandle = getUniformLocation(programId, "uMaterial.shininess");
	/**
	 * A w of 0 or less in uShadow turns the shadow test off for every fragment.
	 */
	int shadowHandle = getUniformLocation(programId, "uShadow");

	/**
	 * Writes every handle unconditionally, relying on the base constructor having found them all
	 * in these sources. Like the base version it sets eyePos[3] to 1, so the array needs at least
	 * four floats and is changed for the caller. Eye and lamp are sent in eye space, matching
	 * vModelPos.
	 */
	@Override
	public void setMatrices(float[] viewMatrix, float[] projectionMatrix, float[] modelMatrix, float[] eyePos) {

		// This multiplies the view matrix by the model matrix, and stores the
		// result
		Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0);

		GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, tempMatrix, 0);
		
		GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0);


		eyePos[3] = 1;
		Matrix.multiplyMV(tempVector, 0, viewMatrix, 0, eyePos, 0);
		
		GLES20.glUniform3fv(eyePosHandle, 1, tempVector, 0);

		Matrix.multiplyMV(tempVector, 0, viewMatrix, 0, lampPosition, 0);
		GLES20.glUniform3fv(lampPosHandle, 1, tempVector, 0);
		
		// Cloning tempMatrix keeps multiplyMM's output from overlapping its input. The result is
		// projection × view × model.
		Matrix.multiplyMM(tempMatrix, 0, projectionMatrix, 0, tempMatrix.clone(), 0);

		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, tempMatrix, 0);

	}

}
