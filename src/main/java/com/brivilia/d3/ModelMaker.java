/*
 * Builds a Container from a ModelBlob: every material is wrapped in a CMaterial, the parts are
 * indexed by name, and each part is made into an object. Making a part first makes its parent, so
 * parents enter subObjects before their children. Each object keeps its local transform and gets a
 * world transform equal to the parent's world transform times the local one.
 */
package com.brivilia.d3;

import android.opengl.Matrix;

import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CSubObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a Container from a model read from a resource.
 */
public class ModelMaker {

	/**
	 * @param textureIds the renderer's texture ids by texture file name, already put in each material's texture_Kd when the model was read
	 * @param blob the model
	 * @return the container holding the model's materials and objects, parents first
	 */
	public static Container makeContainer(Map<String, Integer> textureIds, ModelBlob blob) {
		Container container = new Container();
		for (Material material : blob.materialList.values()) {
			container.materials.put(material.name, new CMaterial(material));
		}
		Map<String, ModelBlob.Part> parts = new HashMap<String, ModelBlob.Part>();
		for (ModelBlob.Part part : blob.parts) {
			parts.put(part.name, part);
		}
		for (ModelBlob.Part part : blob.parts) {
			make(container, parts, part);
		}
		return container;
	}

	private static CSubObject make(Container container, Map<String, ModelBlob.Part> parts, ModelBlob.Part part) {
		// An object already made is returned as is, so a parent reached both through a child and
		// through the outer loop is built only once.
		CSubObject object = container.find(part.name);
		if (object != null) {
			return object;
		}
		CSubObject parent = part.parent == null ? null : make(container, parts, parts.get(part.parent));
		object = new CSubObject(part.name, parent, part.vertices, part.indices, container.materials.get(part.material), part.spin);
		object.setLocalTransform(part.transform);
		float[] transform = part.transform.clone();
		if (parent != null) {
			// Fills transform with the parent's world transform, which make has already set.
			parent.getTransform(transform);
			// The left operand is a clone because multiplyMM's result must not overlap its inputs;
			// the result is parent times local.
			Matrix.multiplyMM(transform, 0, transform.clone(), 0, part.transform, 0);
		}
		object.setTransform(transform);
		container.subObjects.put(part.name, object);
		return object;
	}
}
