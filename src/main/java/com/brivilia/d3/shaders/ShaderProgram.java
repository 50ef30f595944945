/*
 * Compiles a vertex and fragment source pair into a linked GL program and caches attribute and
 * uniform locations for subclasses. Any compile, create or link failure aborts construction with a
 * RuntimeException. Optional handles are looked up only when the name followed by a semicolon
 * appears in the source; otherwise they stay -1. setMatrices skips each -1 handle but always
 * writes uMVPMatrix, and it needs this program in use, because glUniform calls write to the active
 * program.
 */
package com.brivilia.d3.shaders;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.brivilia.cannonblast.SceneRenderer;

public abstract class ShaderProgram implements ShaderProgramInterface {


    private static String TAG = ShaderProgram.class.getSimpleName();
	
	/**
	 * Zero means no program. It is nonzero only after a successful link, and subclass field
	 * initialisers read it.
	 */
	protected int programId = 0;
	private int vertexShader = 0;
	private int fragmentShader = 0;
	
	/**
	 * -1 marks a handle that this program's sources do not declare, and setMatrices skips it.
	 */
	protected int positionHandle = -1;
	protected int texCoordHandle = -1;
	protected int normalHandle = -1;
	protected int mvpMatrixHandle = -1;
	protected int mvMatrixHandle = -1;
	protected int modelMatrixHandle = -1;
	protected int lampPosHandle  = -1;
	
	protected int eyePosHandle  = -1;
	/**
	 * World-space lamp position with w 1, moved into eye space by the view matrix on each
	 * setMatrices call.
	 */
	float[] lampPosition = {10f, -10f, 300f, 1};
    
    //pre-allocated scratch buffers
    float[] tempMatrix = new float[16];
    /**
     * Overwritten by each setMatrices call and shared by the eye and lamp transforms; only its
     * first three floats are sent.
     */
    float[] tempVector = {0f, 0f, 0f, 1f};
    
    
	ShaderProgram(String vertex, String fragment) {

		// Each step checks its result and throws, so a half-built program never reaches the handle
		// caching below.
		vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex);
    	if (vertexShader == 0) {
    		throw new RuntimeException("Could not load vertex shader!");
    	}
		
		fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
    	if (fragmentShader == 0) {
    		throw new RuntimeException("COuld not load fragment shader!");
    	}
		
		programId = GLES20.glCreateProgram();
    	if (programId == 0) {
    		throw new RuntimeException("COuld not create program!");
    	}
    	
    	GLES20.glAttachShader(programId, vertexShader);
        SceneRenderer.checkGlError("glAttachShader");
        GLES20.glAttachShader(programId, fragmentShader);
        SceneRenderer.checkGlError("glAttachShader");       
       
        GLES20.glLinkProgram(programId);
    	int linkStatus[] = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log is written out and the program object is deleted before
        // throwing.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: ");
            Log.e(TAG, GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("COuld not link program!");
        }
        
        //cache handles
        positionHandle = getAttribLocation(programId, "aPosition");
        
        // The substring tests look for the trailing semicolon of a declaration, and some check
        // only one stage. For example, uModelMatrix declared only in a vertex source leaves
        // modelMatrixHandle at -1.
        if (vertex.contains("aNormal;")) {
        	normalHandle = getAttribLocation(programId, "aNormal");
        }
        
        if (vertex.contains("aTextureCoord;")) {
        	texCoordHandle = getAttribLocation(programId, "aTextureCoord");
        }
        
        if (vertex.contains("uMVMatrix;")) {
        	mvMatrixHandle = getUniformLocation(programId, "uMVMatrix");
        }
        
        if (vertex.contains("uEyePos;") || fragment.contains("uEyePos;")) {
        	eyePosHandle= getUniformLocation(programId, "uEyePos");
        }
        
        if (fragment.contains("uModelMatrix;")) {
        	modelMatrixHandle = getUniformLocation(programId, "uModelMatrix");
        }
        
        // uMVPMatrix, like aPosition, is looked up unconditionally. Every subclass must declare
        // and use both, since a uniform the compiler drops also reports -1 and throws.
        mvpMatrixHandle = getUniformLocation(programId, "uMVPMatrix");
        
        if (fragment.contains("uLamp;")) {
        	lampPosHandle = getUniformLocation(programId, "uLamp");
        }
        
        
        
	}


    /**
     * Returns the shader id, or 0 when creation or compilation fails. A failed compile logs the
     * info log and deletes the shader before returning 0.
     */
    private static int compileShader(final int shaderType, final String source) {
        int shader = 0;

        shader = GLES20.glCreateShader(shaderType);

        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        } else {
            Log.e(TAG, GLES20.glGetShaderInfoLog(0));
            Log.e(TAG, "Failed to create shader: " + GLES20.glGetError());
        }

        SceneRenderer.checkGlError("createShader");
        return shader;
    }

    public int getProgramId() {
		return programId;
	}
    
    
    /**
     * Throws when the name is not an active uniform in the linked program. A typo or an
     * optimised-away uniform therefore fails construction instead of writing to -1 later.
     */
    protected int getUniformLocation(int id, String name) {
        int location = GLES20.glGetUniformLocation(id, name);
        SceneRenderer.checkGlError("glGetUniformLocation " + name);

        if (location == -1) {
            throw new RuntimeException("Could not get uniform location for " + name);
        }
        return location;
    }

    
    
    /**
     * Expects column-major 4x4 arrays and an eye array of at least four floats. eye[3] is set to
     * 1, changing the caller's array, so the view transform treats the eye as a point. Eye and
     * lamp are both sent in eye space, matching vModelPos built from the modelview matrix.
     */
    public void setMatrices(float[] mViewMatrix, float[] mProjectionMatrix, float[] mModelMatrix, float[] eye) {
    	
    	// This multiplies the view matrix by the model matrix, and stores the result
        Matrix.multiplyMM(tempMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        if (mvMatrixHandle != -1) {
        	GLES20.glUniformMatrix4fv(mvMatrixHandle, 1, false, tempMatrix, 0);
        }
        
        if (modelMatrixHandle != -1) {
        	GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, mModelMatrix, 0);
        }

        if (eyePosHandle != -1) {
            eye[3] = 1;
            Matrix.multiplyMV(tempVector, 0, mViewMatrix, 0, eye, 0);
            GLES20.glUniform3fv(eyePosHandle, 1, tempVector, 0);
            SceneRenderer.checkGlError("eye pos");
        }

        if (lampPosHandle != -1) {
            Matrix.multiplyMV(tempVector, 0, mViewMatrix, 0, lampPosition, 0);
            GLES20.glUniform3fv(lampPosHandle, 1, tempVector, 0);
            SceneRenderer.checkGlError("lamp pos");
        }
        
        // This multiplies the modelview matrix by the projection matrix, and stores the result
        Matrix.multiplyMM(tempMatrix, 0, mProjectionMatrix, 0, tempMatrix.clone(), 0);        
        // tempMatrix now holds projection × view × model. The clone in the previous call keeps
        // multiplyMM's output from overlapping its input.
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, tempMatrix, 0);
        SceneRenderer.checkGlError("matrix");
    	
    }
    

	public int getPositionHandle() {
		return positionHandle;
	}
	
	/**
	 * Same contract as getUniformLocation, for attributes: throws when the name is not an active
	 * attribute.
	 */
	protected int getAttribLocation(int id, String name) {
        int location = GLES20.glGetAttribLocation(id, name);
        SceneRenderer.checkGlError("glGetAttribLocation " + name);

        if (location == -1) {
            throw new RuntimeException("Could not get attrib location for " + name);
        }
        return location;
    }
	
	
	
	

}
