package com.brivilia.cannonblast.world.particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.cannonblast.PlaySound;
import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.cannonblast.world.WorldObject;
import com.brivilia.d3.Material;
import com.brivilia.d3.shaders.ParticleShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.Random;

/**
 * Rockets launched from a list of spawn points. Each rocket rises and leaves
 * a trail of smoke particles that drift with the wind and fade out.
 */
public class ConfettiEffect implements WorldObject {


    private final float [] spawnPoints;
    private final float riseSpeed;
    private final float [] wind;

    /*package*/ float []   rockets;    // (x,y,z, seed, size, alpha)*
    /*package*/ float []   particles;  // (x,y,z, seed, size, alpha)*
    /*package*/ int        particleCursor;
    private final Material greenMaterial;
    private final Material redMaterial;
    private final Material smokeMaterial;
    private final float[] modelMatrix = new float[16];
    /*package*/ int        activeRockets;
    private float lifetime;
    private final PlaySound sound;
    private int spawnIndex = 0;
    private FloatBuffer rocketBuffer;
    private FloatBuffer particleBuffer;
    private int bufferHandle = -1;
    private float spawnTimer = 0;
    private int spawnCount = 0;
    Random random = new Random();

    /**
     * Constructs an effect that will run for given number of seconds
     * @param lifetime -- number of seconds during which new rockets are launched
     * @param spawnPoints -- list of (x,y,z)* of spawn points for the rockets.
     * @param wind -- trail particles drift based on wind direction
     * @param sound -- plays the rocket sound when rockets are launched
     */
    public ConfettiEffect(float lifetime, float [] spawnPoints, float [] wind, PlaySound sound) {
        riseSpeed = 8;
        rockets = new float [36];
        particles = new float[2160];
        particleCursor = 0;
        activeRockets = 0;
        this.spawnPoints = spawnPoints;
        this.lifetime = lifetime;
        this.wind = wind;
        this.sound = sound;

        ByteBuffer bb = ByteBuffer.allocateDirect(rockets.length * Float.SIZE / Byte.SIZE);
        bb.order(ByteOrder.nativeOrder());
        rocketBuffer = bb.asFloatBuffer();
        bb = ByteBuffer.allocateDirect(particles.length * Float.SIZE / Byte.SIZE);
        bb.order(ByteOrder.nativeOrder());
        particleBuffer = bb.asFloatBuffer();

        for(int k = 0; k < particles.length; k += 6) {
            particles[k + 0] = 0;
            particles[k + 1] = 0;
            particles[k + 2] = 100.0f;
            particles[k + 3] = 0;
            particles[k + 4] = 120;
            particles[k + 5] = 0.5f;
        }

        greenMaterial = new Material();
        greenMaterial.texture_Kd = SceneRenderer.textureIds.get("flare_green.png");
        redMaterial = new Material();
        redMaterial.texture_Kd = SceneRenderer.textureIds.get("flare_red.png");
        smokeMaterial = new Material();
        smokeMaterial.texture_Kd = SceneRenderer.textureIds.get("whitesmoke.png");

        Matrix.setIdentityM(modelMatrix, 0);
    }


    /**
     * Every active rocket drops a trail particle at its position and rises. Trail particles
     * drift with the wind, grow and fade. While the lifetime lasts, a new rocket is launched
     * at random intervals (at most 6 are active).
     * @param dt -- time delta.
     * @return -- List of signals, null.
     */
    @Override
    public List update(float dt) {
        int particleOffset = particleCursor;

        // Each active rocket leaves a new trail particle at its current position.
        int rocketOffset = 0;
        for(int r = 0; r < activeRockets; ++r) {
            particleOffset += 6;
            particleOffset %= particles.length;
            particles[particleOffset + 0] = rockets[rocketOffset + 0];
            particles[particleOffset + 1] = rockets[rocketOffset + 1];
            particles[particleOffset + 2] = rockets[rocketOffset + 2];
            particles[particleOffset + 4] = 120.0f;
            particles[particleOffset + 5] = 0.5f;
            particles[particleOffset + 3] = random.nextFloat();
            rockets[rocketOffset + 2] += riseSpeed * dt; // rise
            rocketOffset += 6;
        }
        particleCursor = particleOffset;
        // Progress existing particles
        for(int k = 0; k < particles.length; k += 6) {
            particles[k + 0] += wind[0] * dt; // wind
            particles[k + 1] += wind[1] * dt; // wind
            particles[k + 4] += 10; // size growth
            particles[k + 5] -= 0.02f; // alpha fade
        }

        spawnTimer -= dt;
        if(spawnTimer < 0 && lifetime > 0) {
            spawnTimer = 0.1f + random.nextFloat() / 5.0f;
            int newRocketOffset = ((spawnCount * 6) % rockets.length);
            rockets[newRocketOffset + 0] = spawnPoints[spawnIndex+0];
            rockets[newRocketOffset + 1] = spawnPoints[spawnIndex+1];
            rockets[newRocketOffset + 2] = spawnPoints[spawnIndex+2];
            rockets[newRocketOffset + 3] = 0.0f;
            rockets[newRocketOffset + 4] = 100;
            rockets[newRocketOffset + 5] = 1;
            spawnIndex = (spawnIndex + 3) % spawnPoints.length;
            if(activeRockets < 6) {
                activeRockets += 1;
            }
            sound.playEffect(PlaySound.SoundEffect.ROCKET, 0.9f + random.nextFloat() / 5.0f, 0.4f);
            ++spawnCount;
        }

        lifetime -= dt;
        return null;
    }

    /**
     * Draws the rockets with flare textures and the trail particles with a smoke texture.
     * @param mvpMatrix -- ModelViewProjection matrix.
     * @param mvMatrix -- ModelView matrix.
     * @param lampPosition -- World position of the light.
     */
    @Override
    public void render(float[] mvpMatrix, float[] mvMatrix, float[] lampPosition) {
        if(bufferHandle == -1) {
            int[] buffers = new int[1];
            GLES20.glGenBuffers(buffers.length, buffers, 0);
            SceneRenderer.checkGlError("glGenBuffers");
            bufferHandle = buffers[0];
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        GLES20.glDepthMask(false);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);

        ((Buffer) rocketBuffer).clear();
        rocketBuffer.put(rockets, 0, activeRockets * 6);
        ((Buffer) rocketBuffer).position(0);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, activeRockets * 6 * Float.SIZE / Byte.SIZE, rocketBuffer, GLES20.GL_STREAM_DRAW);

        ParticleShader shader = SceneRenderer.particleShader;
        GLES20.glUseProgram(shader.getProgramId());
        shader.bindTexture(greenMaterial);

        GLES20.glVertexAttribPointer(shader.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 6 * 4, 0);
        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.positionHandle");
        GLES20.glVertexAttribPointer(shader.rsaHandle, 3, GLES20.GL_FLOAT, false, 6 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(shader.rsaHandle);
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.aSizeHandle");
        shader.setMatrices(mvpMatrix, mvMatrix, modelMatrix, lampPosition);
        // The first half of the rockets is drawn with the green flare, the rest with the red one.
        int greenRockets = activeRockets / 2;
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, greenRockets);
        shader.bindTexture(redMaterial);
        GLES20.glDrawArrays(GLES20.GL_POINTS, greenRockets, activeRockets - greenRockets);

        ((Buffer) particleBuffer).clear();
        particleBuffer.put(particles, 0, particles.length);
        ((Buffer) particleBuffer).position(0);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, particles.length * Float.SIZE / Byte.SIZE, particleBuffer, GLES20.GL_STREAM_DRAW);

        shader.bindTexture(smokeMaterial);
        GLES20.glVertexAttribPointer(shader.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 6 * 4, 0);
        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.positionHandle");
        GLES20.glVertexAttribPointer(shader.rsaHandle, 3, GLES20.GL_FLOAT, false, 6 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(shader.rsaHandle);
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.aSizeHandle");
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, particles.length / 6);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDepthMask(true);

    }


    /**
     * @return True -- iff effect finished rendering and is ready to be discarded.
     */
    @Override
    public boolean isFinished() {
        return lifetime < -2;
    }


    /**
     * Explicitly release allocated memory in OpenGL style.
     */
    @Override
    public void release(){
        if(bufferHandle != -1) {
            int[] gl_buffers = {bufferHandle};
            GLES20.glDeleteBuffers(gl_buffers.length, gl_buffers, 0);
            bufferHandle = -1;
        }
    }
}
