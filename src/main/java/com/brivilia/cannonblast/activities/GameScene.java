package com.brivilia.cannonblast.activities;

import android.content.res.Resources;

/**
 * A game scene that receives updates, input and resize events.
 *
 */
public abstract class GameScene {
	/**
	 * Specifies the result state of a game activity
	 *
	 */
	public enum ActivityCompletionCode {
		/** The activity is setting up */
		INITIALIZING,
		/** The activity is running and should receive updates */
		RUNNING,
		/** The activity is complete */
		FINISHED
	}

	/**
	 * The layout resource ID of the scene
	 */
	private int sceneId = -1;
	
	/**
	 * Current completion state
	 */
	protected ActivityCompletionCode state = ActivityCompletionCode.INITIALIZING;
	
	/**
	 * Our resources for loading drawables
	 */
	protected Resources resources;
	
	/**
	 * Creates a new game scene
	 * @param resources	The application resources
	 * @param sceneLayout The layout resource ID
	 */
	public GameScene(Resources resources, int sceneLayout)
	{
		this.resources = resources;
		this.sceneId = sceneLayout;
	}
	
	/**
	 * Disposes of scene resources
	 */
	public void dispose() {}
	
	/**
	 * Called when a frame is ready for update
	 * @param t The time in seconds since the last call
	 */
	protected abstract void onUpdate(float t);

	/**
	 * Called when the viewport has been resized
	 * @param width The new viewport width
	 * @param height The new viewport height
	 */
	public abstract void onResize(int width, int height);
	
	/**
	 * Sets the state of the current scene
	 * @param newState The new state for the scene
	 */
	public void setState(ActivityCompletionCode newState) {
		this.state = newState;
	}
	
	/**
	 * Handles input and returns true if an update action has been taken
	 * @param event The new input event
	 * @return True if the event was handled
	 */
	public abstract boolean onInput(InputEvent event);
	
	/**
	 * Called when the scene is released.
	 */
	public abstract void onRelease();
	
	/**
	 * Calls onUpdate() so long as state is RUNNING.
	 */
	public void update(float t)
	{
		if (state == ActivityCompletionCode.RUNNING)
			onUpdate(t);
	}

}
