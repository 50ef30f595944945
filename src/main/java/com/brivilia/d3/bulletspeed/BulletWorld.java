/*
 * Wraps a jBullet discrete dynamics world that CSubObject bodies join through add and leave
 * through remove, under collision filters that let level bodies touch only dynamic ones. Each step
 * advances the simulation, then finds the bodies each dynamic object is in contact with. It runs
 * touched only for bodies that were not in contact after the previous step. touched turns pick ids
 * and name prefixes into flags, a coin count and a sound, and report hands these to an
 * UpdateStatus and clears them. dispose removes every body before destroying the world.
 */
package com.brivilia.d3.bulletspeed;

import com.brivilia.d3.bulletspeed.UpdateStatus.SFX;
import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Vector3f;

/**
 * The physics world of a level: the bodies of the containers added to it, the start marker, and what
 * the marble touched in the steps since the last report.
 */
public class BulletWorld {
	/** The collision group of the level's bodies, the only one the running marble collides with; they don't collide with each other */
	static final short LEVEL_GROUP = 8;

	/**
	 * Package-visible because CSubObject reaches it directly to refresh bounds and to re-register
	 * bodies with new filters.
	 */
	final DiscreteDynamicsWorld dynamicsWorld;
	private final List<CSubObject> objects = new ArrayList<CSubObject>();
	private CSubObject start;
	/**
	 * The bodies in contact after the last step; a contact counts as new only if its body is
	 * absent here.
	 */
	private final Set<CSubObject> touching = new HashSet<CSubObject>();
	private boolean finished;
	/**
	 * Coins not yet reported; report hands out one per call, so three coins in one step show over
	 * three reports.
	 */
	private int coins;
	private boolean launched;
	private SFX sfx = SFX.NONE;
	/**
	 * The largest contact impulse seen since the last report, not only in the last step.
	 */
	private float impact;

	public BulletWorld() {
		DefaultCollisionConfiguration configuration = new DefaultCollisionConfiguration();
		dynamicsWorld = new DiscreteDynamicsWorld(new CollisionDispatcher(configuration), new DbvtBroadphase(),
				new SequentialImpulseConstraintSolver(), configuration);
	}

	public void setGravity(float x, float y, float z) {
		dynamicsWorld.setGravity(new Vector3f(x, y, z));
	}

	public void setStart(CSubObject start) {
		this.start = start;
	}

	public CSubObject getStart() {
		return start;
	}

	void add(CSubObject object) {
		objects.add(object);
		// Bullet needs each body's group to pass the other's mask. A dynamic body is group 1 with
		// mask -1, so it hits everything. A level body is group 8 with mask ~8: it passes bit 1
		// but not bit 8, so level bodies never collide with each other.
		dynamicsWorld.addRigidBody(object.body, object.isDynamic() ? (short) 1 : LEVEL_GROUP, object.isDynamic() ? (short) -1 : (short) ~LEVEL_GROUP);
	}

	void remove(CSubObject object) {
		objects.remove(object);
		touching.remove(object);
		dynamicsWorld.removeRigidBody(object.body);
		// Clearing body makes CSubObject.removeFromWorld skip a second removal.
		object.body = null;
	}

	/** Steps the simulation and notes what each dynamic body began to touch. */
	void step(float t) {
		// At most 10 substeps of 1/120 s: t = 1/60 runs two, and time beyond 10/120 s in one call
		// is dropped.
		dynamicsWorld.stepSimulation(t, 10, 1f / 120f);
		Set<CSubObject> now = new HashSet<CSubObject>();
		Dispatcher dispatcher = dynamicsWorld.getDispatcher();
		// Loops over a copy because touched can call vanish, which removes an object from the
		// list.
		for (CSubObject ball : new ArrayList<CSubObject>(objects)) {
			if (!ball.isDynamic()) {
				continue;
			}
			ball.syncFromPhysics();
			for (int i = 0; i < dispatcher.getNumManifolds(); i++) {
				PersistentManifold manifold = dispatcher.getManifoldByIndexInternal(i);
				// The ball may be either body of a manifold; other is null when the manifold
				// doesn't involve it.
				Object other = manifold.getBody0() == ball.body ? manifold.getBody1()
						: manifold.getBody1() == ball.body ? manifold.getBody0() : null;
				for (int p = 0; other != null && p < manifold.getNumContacts(); p++) {
					ManifoldPoint point = manifold.getContactPoint(p);
					// Points within 0.01 count as contact, since manifolds keep points that are
					// slightly apart.
					if (point.getDistance() <= 0.01f) {
						now.add((CSubObject) ((RigidBody) other).getUserPointer());
						impact = Math.max(impact, point.appliedImpulse);
					}
				}
			}
			for (CSubObject other : now) {
				if (!touching.contains(other)) {
					touched(ball, other);
				}
			}
		}
		touching.clear();
		touching.addAll(now);
	}

	private void touched(CSubObject ball, CSubObject other) {
		// -2 sets finished, -3 counts a coin and removes that body, -4 sets launched and removes
		// it. The name checks below run for every id.
		switch (other.pickId) {
		case -2:
			finished = true;
			break;
		case -3:
			coins++;
			other.vanish();
			break;
		case -4:
			launched = true;
			other.vanish();
			break;
		default:
			break;
		}
		if (other.getName().startsWith("Mini")) {
			sfx = SFX.MINIMODE;
			// Toggles the size: a scale of 1 becomes 0.5, and 0.5 becomes 1.
			ball.resize(ball.getScale() > 0.75f ? 0.5f : 1f);
		} else if (other.getName().startsWith("Trigger")) {
			sfx = SFX.TRIGGER;
		}
	}

	/** Hands what happened since the last report to the status: one coin a report, the rest wait. */
	public void report(UpdateStatus status) {
		// Finished, launched, sfx and impact cover only the time since the previous report.
		status.finished = finished;
		status.coinCollected = coins > 0;
		status.launched = launched;
		status.sfx = sfx;
		status.impact = impact;
		if (coins > 0) {
			coins--;
		}
		finished = false;
		launched = false;
		sfx = SFX.NONE;
		impact = 0;
	}

	public void dispose() {
		// Copies the list because remove edits it.
		for (CSubObject object : new ArrayList<CSubObject>(objects)) {
			remove(object);
		}
		dynamicsWorld.destroy();
	}
}
