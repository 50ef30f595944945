package com.brivilia.d3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A model as it is stored in a raw resource: its materials by name and its objects.
 */
public class ModelBlob implements Serializable {
	private static final long serialVersionUID = 1L;

	public HashMap<String, Material> materialList = new HashMap<String, Material>();
	public ArrayList<Part> parts = new ArrayList<Part>();

	/** One object of the model */
	public static class Part implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		/** The name of the parent object; null at the top of the hierarchy */
		public String parent;
		/** The transform relative to the parent, a column-major 4x4 matrix */
		public float[] transform;
		/** x, y, z, nx, ny, nz, u, v of each vertex; null for an empty object */
		public float[] vertices;
		/** The vertex indices of the triangles */
		public short[] indices;
		public String material;
		/** The axis x, y, z and the degrees per second the object turns about it; null when it doesn't turn */
		public float[] spin;
	}
}
