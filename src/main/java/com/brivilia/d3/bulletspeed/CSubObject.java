package com.brivilia.d3.bulletspeed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivilia.d3.Material;
import com.brivilia.d3.shaders.ColourShader;
import com.brivilia.d3.shaders.ShaderProgram;
import com.brivilia.d3.shaders.TextureShader;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.Transform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.vecmath.Vector3f;

/**
 * An object of a loaded container: its place in the hierarchy, its transforms, its mesh and material,
 * and the rigid body that stands for it in a BulletWorld.
 */
public class CSubObject {
	/** The radius of the marble's sphere at scale 1 */
	static final float SPHERE_RADIUS = 0.25f;

	private final String name;
	CSubObject parent;
	/** The transform the object is drawn with */
	final float[] transform = new float[16];
	/** The transform relative to the parent */
	final float[] localTransform = new float[16];
	/** The shared mesh: interleaved vertices, triangle indices and their bounds; null for an empty object */
	final FloatBuffer vertices;
	final ShortBuffer indices;
	final float[] min;
	final float[] max;
	CMaterial material;
	final float[] spin;
	int pickId = 0;
	boolean visible = true;

	BulletWorld world;
	RigidBody body;
	private boolean dynamic;
	private float bodyScale;
	private final Transform bodyTransform = new Transform();

	/**
	 * Creates an object of a model.
	 * @param vertices x, y, z, nx, ny, nz, u, v of each vertex; null for an empty object
	 * @param indices the vertex indices of the triangles
	 * @param spin the axis and degrees per second the object turns about it; null when it doesn't turn
	 */
	public CSubObject(String name, CSubObject parent, float[] vertices, short[] indices, CMaterial material, float[] spin) {
		this(name, parent, vertices == null ? null : floatBuffer(vertices), indices == null ? null : shortBuffer(indices),
				vertices == null ? null : bounds(vertices, false), vertices == null ? null : bounds(vertices, true),
				material, spin);
	}

	private CSubObject(String name, CSubObject parent, FloatBuffer vertices, ShortBuffer indices, float[] min, float[] max,
			CMaterial material, float[] spin) {
		this.name = name;
		this.parent = parent;
		this.vertices = vertices;
		this.indices = indices;
		this.min = min;
		this.max = max;
		this.material = material;
		this.spin = spin;
		Matrix.setIdentityM(transform, 0);
		Matrix.setIdentityM(localTransform, 0);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	private static ShortBuffer shortBuffer(short[] values) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/** @return the smallest or the largest x, y and z of the vertices */
	private static float[] bounds(float[] vertices, boolean largest) {
		float[] bound = { vertices[0], vertices[1], vertices[2] };
		for (int v = 0; v < vertices.length; v += 8) {
			for (int i = 0; i < 3; i++) {
				bound[i] = largest ? Math.max(bound[i], vertices[v + i]) : Math.min(bound[i], vertices[v + i]);
			}
		}
		return bound;
	}

	/** @return a copy with the same mesh, material, parent and transforms, with a body of its own if this has one */
	public CSubObject copy(String newName) {
		CSubObject copy = new CSubObject(newName, parent, vertices, indices, min, max, material, spin);
		copy.setTransform(transform);
		copy.setLocalTransform(localTransform);
		if (body != null) {
			copy.addToWorld(world, dynamic);
		}
		return copy;
	}

	public String getName() {
		return name;
	}

	public CSubObject getParent() {
		return parent;
	}

	/** @return the name of the object's material */
	public String getMaterial() {
		return material == null ? null : material.getName();
	}

	public void setMaterial(CMaterial material) {
		this.material = material;
	}

	public void getTransform(float[] m) {
		System.arraycopy(transform, 0, m, 0, 16);
	}

	public void setTransform(float[] m) {
		System.arraycopy(m, 0, transform, 0, 16);
	}

	public void getLocalTransform(float[] m) {
		System.arraycopy(localTransform, 0, m, 0, 16);
	}

	public void setLocalTransform(float[] m) {
		System.arraycopy(m, 0, localTransform, 0, 16);
	}

	/** @return the scale of the object along its x axis */
	public float getScale() {
		return Matrix.length(transform[0], transform[1], transform[2]);
	}

	public int getAlpha() {
		return material.alpha;
	}

	public void setAlpha(int alpha) {
		material.alpha = alpha;
	}

	/** Marks what the marble touches: pick ids below -1 are passed through and reported, not bounced off. */
	public void setPickId(int id) {
		pickId = id;
		if (body != null && id < -1) {
			body.setCollisionFlags(body.getCollisionFlags() | CollisionFlags.NO_CONTACT_RESPONSE);
		}
	}

	/** Gives the object a body in the world: a sphere for the dynamic marble, a box around the mesh otherwise. */
	public void addToWorld(BulletWorld world, boolean dynamic) {
		if (vertices == null) {
			return;
		}
		this.world = world;
		this.dynamic = dynamic;
		if (dynamic) {
			body = new RigidBody(1, null, new SphereShape(SPHERE_RADIUS));
			body.setDamping(0.1f, 0.3f);
			shapeSphere(getScale());
		} else {
			float sx = Matrix.length(transform[0], transform[1], transform[2]);
			float sy = Matrix.length(transform[4], transform[5], transform[6]);
			float sz = Matrix.length(transform[8], transform[9], transform[10]);
			Transform offset = new Transform();
			offset.setIdentity();
			offset.origin.set(sx * (min[0] + max[0]) / 2, sy * (min[1] + max[1]) / 2, sz * (min[2] + max[2]) / 2);
			CompoundShape box = new CompoundShape();
			box.addChildShape(offset, new BoxShape(new Vector3f(Math.max(0.01f, sx * (max[0] - min[0]) / 2),
					Math.max(0.01f, sy * (max[1] - min[1]) / 2), Math.max(0.01f, sz * (max[2] - min[2]) / 2))));
			body = new RigidBody(0, null, box);
		}
		body.setUserPointer(this);
		world.add(this);
		setPickId(pickId);
		syncPhysics();
	}

	private void shapeSphere(float scale) {
		bodyScale = scale;
		CollisionShape sphere = new SphereShape(SPHERE_RADIUS * scale);
		Vector3f inertia = new Vector3f();
		sphere.calculateLocalInertia(1, inertia);
		body.setCollisionShape(sphere);
		body.setMassProps(1, inertia);
		body.updateInertiaTensor();
	}

	/** Changes the size of the marble, its sphere included. */
	void resize(float scale) {
		float factor = scale / getScale();
		for (int i = 0; i < 11; i++) {
			if (i % 4 != 3) {
				transform[i] *= factor;
			}
		}
		syncPhysics();
	}

	/** Moves the body to the object's transform. */
	public void syncPhysics() {
		if (body == null) {
			return;
		}
		float[] m = new float[16];
		System.arraycopy(transform, 0, m, 0, 16);
		for (int c = 0; c < 3; c++) {
			float length = Matrix.length(m[c * 4], m[c * 4 + 1], m[c * 4 + 2]);
			for (int r = 0; r < 3; r++) {
				m[c * 4 + r] /= length;
			}
		}
		if (dynamic && Math.abs(getScale() - bodyScale) > 0.001f) {
			shapeSphere(getScale());
		}
		bodyTransform.setFromOpenGLMatrix(m);
		body.setCenterOfMassTransform(bodyTransform);
		if (body.getBroadphaseHandle() != null) {
			world.dynamicsWorld.updateSingleAabb(body);
		}
	}

	/** Takes the transform from the body after a step, keeping the object's scale. */
	void syncFromPhysics() {
		body.getWorldTransform(bodyTransform);
		bodyTransform.getOpenGLMatrix(transform);
		for (int i = 0; i < 11; i++) {
			if (i % 4 != 3) {
				transform[i] *= bodyScale;
			}
		}
	}

	/** Stops or restarts the simulation of the body; it starts again where the object stands. */
	public void setEnabled(boolean enabled) {
		if (body == null) {
			return;
		}
		if (enabled) {
			syncPhysics();
			body.forceActivationState(CollisionObject.DISABLE_DEACTIVATION);
		} else {
			body.forceActivationState(CollisionObject.DISABLE_SIMULATION);
		}
	}

	public void resetMotion() {
		if (body != null) {
			body.setLinearVelocity(new Vector3f());
			body.setAngularVelocity(new Vector3f());
			body.clearForces();
		}
	}

	/** Sets the collision group of the body and the groups it collides with. */
	public void setCollisionFilter(int group, int mask) {
		if (body != null) {
			world.dynamicsWorld.removeRigidBody(body);
			world.dynamicsWorld.addRigidBody(body, (short) group, (short) mask);
		}
	}

	/** Steps the world of the object by t seconds. */
	public void step(float t) {
		world.step(t);
	}

	/** Applies an impulse to the body's centre. */
	public void applyForce(float x, float y, float z) {
		if (body != null) {
			body.activate();
			body.applyCentralImpulse(new Vector3f(x, y, z));
		}
	}

	/** Hides the object and takes its body out of the world. */
	void vanish() {
		visible = false;
		removeFromWorld();
	}

	public void removeFromWorld() {
		if (body != null) {
			world.remove(this);
		}
	}

	/**
	 * Turns the object by its spin and places it relative to its parent, which has been animated before it.
	 * @param seconds the time since the last animation
	 */
	public void animate(float seconds) {
		if (spin != null) {
			Matrix.rotateM(localTransform, 0, spin[3] * seconds, spin[0], spin[1], spin[2]);
			if (parent == null) {
				setTransform(localTransform);
			}
		}
		if (parent != null) {
			Matrix.multiplyMM(transform, 0, parent.transform, 0, localTransform, 0);
		}
		if ((spin != null || parent != null) && !dynamic) {
			syncPhysics();
		}
	}

	/**
	 * Draws the object: textured through the texture shader, which also casts the marble's shadow,
	 * or in the material's colours through the colour shader; blended by the material's opacity.
	 * @param shadow the marble's position and radius; a radius of 0 casts no shadow
	 */
	public void render(TextureShader textureShader, ColourShader colourShader, float[] view, float[] projection,
			float[] eye, float[] shadow) {
		if (!visible || vertices == null || material == null || material.alpha <= 0) {
			return;
		}
		boolean textured = material.shader != CMaterial.SHADERS.COLOUR;
		ShaderProgram shader = textured ? textureShader : colourShader;
		int program = shader.getProgramId();
		GLES20.glUseProgram(program);
		shader.setMatrices(view, projection, transform, eye);
		Material colours = material.material;
		GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uMaterial.ambientColour"), 1, colours.ambient, 0);
		GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uMaterial.specularColour"), 1, colours.specular, 0);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMaterial.shininess"), colours.shininess);
		attribute(program, "aPosition", 3, 0);
		attribute(program, "aNormal", 3, 3);
		if (textured) {
			GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uShadow"), 1, shadow, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colours.texture_Kd == null ? 0 : colours.texture_Kd);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
			attribute(program, "aTextureCoord", 2, 6);
		} else {
			GLES20.glUniform3fv(GLES20.glGetUniformLocation(program, "uMaterial.diffuseColour"), 1, colours.diffuse, 0);
		}
		boolean blend = material.alpha < 255;
		if (blend) {
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendColor(0, 0, 0, material.alpha / 255f);
			GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
		}
		indices.position(0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.remaining(), GLES20.GL_UNSIGNED_SHORT, indices);
		if (blend) {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

	private void attribute(int program, String attributeName, int size, int offset) {
		int handle = GLES20.glGetAttribLocation(program, attributeName);
		vertices.position(offset);
		GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 8 * 4, vertices);
		GLES20.glEnableVertexAttribArray(handle);
	}

	boolean isDynamic() {
		return dynamic;
	}
}
