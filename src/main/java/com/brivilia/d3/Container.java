/*
 * Holds a model's objects and materials in insertion-ordered maps and drives them each frame:
 * update turns seconds into whole milliseconds, animates every object, lets the attached world
 * report into the status, then draws every object with both shaders and the stored marble
 * position. addToWorld keeps the world and gives each object a body, with only the object named
 * "Sphere" marked as the moving one. dispose detaches every object from the world, empties both
 * maps, drops the world and deletes both shader programs.
 */
package com.brivilia.d3;

import android.opengl.GLES20;

import com.brivilia.d3.bulletspeed.BulletWorld;
import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CMaterial.SHADERS;
import com.brivilia.d3.bulletspeed.CSubObject;
import com.brivilia.d3.bulletspeed.UpdateStatus;
import com.brivilia.d3.shaders.ColourShader;
import com.brivilia.d3.shaders.TextureShader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A loaded model: its objects and materials by name, drawn through the texture and colour shaders,
 * animated, and handed to a BulletWorld for physics. Parents stand before their children.
 */
public class Container {

	/** The objects by name */
	public final Map<String, CSubObject> subObjects = new LinkedHashMap<String, CSubObject>();
	/**
	 * Materials by name; putting a second material under the same name replaces the first.
	 */
	public final Map<String, CMaterial> materials = new LinkedHashMap<String, CMaterial>();
	private final TextureShader textureShader = new TextureShader();
	private final ColourShader colourShader = new ColourShader();
	/** The marble's position and radius for the shadow it casts */
	private final float[] ballPosition = new float[4];
	/**
	 * Null until addToWorld and again after dispose; while null, update skips the report and only
	 * animates and draws.
	 */
	private BulletWorld world;

	/** @return the object of that name, or null */
	public CSubObject find(String name) {
		return subObjects.get(name);
	}

	public void render(float[] viewMatrix, float[] projectionMatrix, float[] eye) {
		for (CSubObject object : subObjects.values()) {
			// Every object gets the same ballPosition array, so the last setBallPosition call
			// holds for all of them until the next one.
			object.render(textureShader, colourShader, viewMatrix, projectionMatrix, eye, ballPosition);
		}
	}

	/** @param position the marble's x, y, z and radius */
	public void setBallPosition(float[] position) {
		// Copies the values, so the caller may reuse its array; an array shorter than four throws.
		System.arraycopy(position, 0, ballPosition, 0, 4);
	}

	/** Animates and draws the objects, and tells the status what the marble ran into in the world. */
	public void update(float t, float[] viewMatrix, float[] projectionMatrix, float[] eye, UpdateStatus status) {
		// The cast drops the fraction, and animate divides by 1000 again, so 1.2345 s reaches the
		// objects as 1.234 s.
		animate((int) (t * 1000));
		if (world != null) {
			world.report(status);
		}
		render(viewMatrix, projectionMatrix, eye);
	}

	public void animate(int elapsedMillis) {
		for (CSubObject object : subObjects.values()) {
			object.animate(elapsedMillis / 1000f);
		}
	}

	public CSubObject duplicate(CSubObject original, String name) {
		CSubObject copy = original.copy(name);
		// A name already in use is replaced, so the earlier object leaves the map but is not
		// removed from the world.
		subObjects.put(name, copy);
		return copy;
	}

	public void remove(CSubObject object) {
		// Goes by the object's name, so whatever object is stored under that name leaves the map.
		subObjects.remove(object.getName());
		object.removeFromWorld();
	}

	public void addMaterial(CMaterial material) {
		materials.put(material.getName(), material);
	}

	/** Gives every object that has the old material the material of the new name. */
	public void assignMaterial(String oldName, String newName) {
		CMaterial material = materials.get(newName);
		for (CSubObject object : subObjects.values()) {
			// A null oldName matches nothing; if newName is not in materials, the matching objects
			// are given null.
			if (oldName != null && oldName.equals(object.getMaterial())) {
				object.setMaterial(material);
			}
		}
	}

	public void applyShader(SHADERS shader, CMaterial material) {
		material.setShader(shader);
	}

	/** Gives each object with a mesh a body in the world; the Sphere is the one that moves. */
	public void addToWorld(BulletWorld world) {
		this.world = world;
		// Loops over a copy of the values, so changes to subObjects during the loop do not disturb
		// it.
		for (CSubObject object : new ArrayList<CSubObject>(subObjects.values())) {
			object.addToWorld(world, "Sphere".equals(object.getName()));
		}
	}

	public void dispose() {
		for (CSubObject object : subObjects.values()) {
			object.removeFromWorld();
		}
		subObjects.clear();
		materials.clear();
		world = null;
		// These are GL calls, so dispose needs the thread that holds the GL context.
		GLES20.glDeleteProgram(textureShader.getProgramId());
		GLES20.glDeleteProgram(colourShader.getProgramId());
	}
}
