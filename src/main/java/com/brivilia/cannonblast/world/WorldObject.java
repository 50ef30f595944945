package com.brivilia.cannonblast.world;

import java.util.List;

/**
 * An object of the game world that is updated and rendered every frame.
 */
public interface WorldObject {

    /**
     * Update the object for the given number of seconds.
     * @param dt -- time delta.
     * @return signals for the scene renderer, if any, null otherwise.
     */
    public List update(float dt);

    /**
     * Render the object.
     * @param mvpMatrix -- "Model-View-Projection" Matrix.
     * @param mvMatrix -- "Model-View" Matrix.
     * @param lampPosition - Lamp position for light shading calculations.
     */
    public void render(float[] mvpMatrix, float[] mvMatrix, float[] lampPosition);

    /**
     * @return True -- iff object is done with its current task.
     */
    public boolean isFinished();

    /**
     * Release the object's OpenGL resources.
     */
    public void release();
}
