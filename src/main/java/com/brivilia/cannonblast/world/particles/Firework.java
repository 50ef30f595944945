package com.brivilia.cannonblast.world.particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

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
 * Particle emitter: sprays smoke particles from an origin around a base velocity
 * while its emit time lasts, then lets them fade out.
 */
public class Firework implements WorldObject {

    public final float [] origin = new float[4];
    private final float [] base_velocity = new float[4];
    private final float [] acceleration;

    // modelMatrix -- identity model matrix used when rendering the effect.
    private final float[] modelMatrix = new float[16];

    private float emitTime;
    private final Material material;

    // (x,y,z, seed, size, alpha)*
    float []   vertexData;
    // (vx, vy, vz, vseed)* -- per-particle velocities.
    float []   velocities;
    // How many active particles there are. The particles don't disappear when their life ends
    // so we can get away with this shortcut to iterate over only live particles.
    int    liveCount;

    private FloatBuffer vertexBuffer;
    private int bufferHandle = -1;

    private final int capacity;
    private float drag;

    /**
     * Constructs a particle emitter
     * @param origin -- world position of the effect emitter
     * @param base_velocity -- base velocity of the emitted particles.
     * @param emitTime -- number of seconds during which new particles are emitted.
     * @param capacity -- maximum number of particles.
     * @param initial_capacity -- number of particles emitted up front.
     * @param acceleration -- constant acceleration added to the particle velocities.
     */
    public Firework(float []origin, float [] base_velocity, float emitTime, int capacity, int initial_capacity, float [] acceleration) {
        this.capacity = capacity;
        this.acceleration = new float[3];
        vertexData = new float [capacity * 6];
        velocities = new float [capacity * 4];
        liveCount = 0;
        this.emitTime = emitTime;

        ByteBuffer bb = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / Byte.SIZE);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();

        material = new Material();
        material.texture_Kd = SceneRenderer.textureIds.get("whitesmoke.png");

        System.arraycopy(origin, 0, this.origin, 0, 4);
        System.arraycopy(base_velocity, 0, this.base_velocity, 0, 4);

        Matrix.setIdentityM(modelMatrix, 0);

        drag = 1.0f;
        // prebuild some of the particles to skip the beginning of the emission.
        int pre_capacity = liveCount + initial_capacity <= capacity ? initial_capacity : capacity;
        while(liveCount < pre_capacity && this.emitTime >= 0) {
            update(0.02f);
        }
        drag = 0.99f;
        this.acceleration[0] = acceleration[0];
        this.acceleration[1] = acceleration[1];
        this.acceleration[2] = acceleration[2];
    }

    /**
     * Newly emitted particles have randomized velocity around the base velocity.
     * Particles that are already alive are moved for the given number of seconds.
     * @param dt -- time delta.
     * @return -- List of signals, null.
     */
    @Override
    public List update(float dt) {
        // number of 20 ms steps in this frame; two particles are emitted per step.
        int active_count = (int)Math.floor(dt / 0.02f);

        Random random = new Random();

        // move each live particle by its velocity plus the acceleration, then apply drag.
        int vertexIndex = 0;
        int velocityIndex = 0;
        for(int ix = 0; ix < liveCount; ++ix) {
            vertexData[vertexIndex+0] += (velocities[velocityIndex + 0] + acceleration[0]) * dt;
            velocities[velocityIndex + 0] *= drag;
            vertexData[vertexIndex+1] += (velocities[velocityIndex + 1] + acceleration[1]) * dt;
            velocities[velocityIndex + 1] *= drag;
            vertexData[vertexIndex+2] += (velocities[velocityIndex + 2] + acceleration[2]) * dt;
            velocities[velocityIndex + 2] *= drag;
            vertexData[vertexIndex+3] += velocities[velocityIndex + 3] * dt;
            vertexIndex += 6;
            velocityIndex += 4;
        }

        // While emit time remains, new particles are emitted. Afterwards,
        // particles disappear gradually.
        if(emitTime < 0) {
            int ix = 0;
            for (int i = 0; i < liveCount; ++i) {
                vertexData[ix + 5] = Math.max(0.0f, vertexData[ix + 5] - 0.005f);
                ix += 6;
            }
        } else if(liveCount < capacity) {
            // new particles are emitted at a steady rate
            long end = liveCount + active_count * 2;
            if(end > capacity) {
                end = capacity;
            }

            int newVertexIndex = liveCount * 6;
            int newVelocityIndex = liveCount * 4;
            while (liveCount < end) {
                velocities[newVelocityIndex + 0] = base_velocity[0] + (random.nextFloat() - 0.5f) * 2.0f;
                velocities[newVelocityIndex + 1] = base_velocity[1] + (random.nextFloat() - 0.5f) * 2.0f;
                velocities[newVelocityIndex + 2] = base_velocity[2] + (random.nextFloat() - 0.5f) * 2.0f;
                velocities[newVelocityIndex + 3] = random.nextFloat() - 0.5f;
                vertexData[newVertexIndex + 0] = origin[0] + velocities[newVelocityIndex + 0] * dt * 0.02f;
                vertexData[newVertexIndex + 1] = origin[1] + velocities[newVelocityIndex + 1] * dt * 0.02f;
                vertexData[newVertexIndex + 2] = origin[2] + velocities[newVelocityIndex + 2] * dt * 0.02f;
                vertexData[newVertexIndex + 3] = random.nextFloat() - 0.5f;
                vertexData[newVertexIndex + 4] = 500.0f;
                vertexData[newVertexIndex + 5] = 1;
                newVelocityIndex += 4;
                newVertexIndex += 6;
                ++liveCount;
            }
        }
        emitTime -= dt;
        return null;
    }


    /**
     * Draws the live particles with a smoke texture.
     *
     * @param mvpMatrix -- ModelViewProjection matrix.
     * @param mvMatrix -- ModelView matrix.
     * @param lampPosition -- World position of the light.
     */
    @Override
    public void render(float[] mvpMatrix, float[] mvMatrix, float[] lampPosition)
    {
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

        ((Buffer) vertexBuffer).clear();
        vertexBuffer.put(vertexData, 0, liveCount * 6);
        ((Buffer) vertexBuffer).position(0);

        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, liveCount * 6 * Float.SIZE / Byte.SIZE, vertexBuffer, GLES20.GL_STREAM_DRAW);

        ParticleShader shader = SceneRenderer.particleShader;
        GLES20.glUseProgram(shader.getProgramId());
        shader.bindTexture(material);

        GLES20.glVertexAttribPointer(shader.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 6 * 4, 0);
        GLES20.glEnableVertexAttribArray(shader.getPositionHandle());
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.positionHandle");
        GLES20.glVertexAttribPointer(shader.rsaHandle, 3, GLES20.GL_FLOAT, false, 6 * 4, 3 *4);
        GLES20.glEnableVertexAttribArray(shader.rsaHandle);
        SceneRenderer.checkGlError("glEnableVertexAttribArray shader.aSizeHandle");

        shader.setMatrices(mvpMatrix, mvMatrix, modelMatrix, lampPosition);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, liveCount);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDepthMask(true);
    }

    /**
     * @return True -- iff effect finished rendering and is ready to be discarded.
     */
    @Override
    public boolean isFinished() {
        return emitTime < -15.0f;
    }

    /**
     * Explicitly release allocated memory in OpenGL style.
     */
    @Override
    public void release(){
        if(bufferHandle != -1){
            int[] gl_buffers = {bufferHandle};
            GLES20.glDeleteBuffers(gl_buffers.length, gl_buffers, 0);
            bufferHandle = -1;
        }
    }

}
