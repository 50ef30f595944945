package com.brivilia.cannonblast.activities;

/**
 * An input event
 *
 */
public class InputEvent {
	/**
	 * Specifies the type of input event
	 *
	 */
	public enum EventType {
		TOUCH_DOWN,
		TOUCH_MOVE,
		TOUCH_UP,
		ZOOM
	}

	EventType type;
	float[] values;
	
	/**
	 * Creates a new input event
	 * 
	 * @param type See {@link EventType}
	 * @param values Any values that would compliment the event, such as 
	 *  touch coordinates
	 */
	public InputEvent(EventType type, float[] values)
	{
		this.type = type;
		this.values = values;
	}
}
