package com.brivilia.cannonblast.activities;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.brivilia.cannonblast.ACHIEVEMENT;
import com.brivilia.cannonblast.GAME_TRIGGERS;
import com.brivilia.cannonblast.Level;
import com.brivilia.cannonblast.MainGameActivity;
import com.brivilia.cannonblast.MainGameActivity.MENUS;
import com.brivilia.cannonblast.MazeGrid;
import com.brivilia.cannonblast.PlaySound;
import com.brivilia.cannonblast.PlaySound.SoundEffect;
import com.brivilia.cannonblast.R;
import com.brivilia.cannonblast.SceneRenderer;
import com.brivilia.cannonblast.world.WorldObject;
import com.brivilia.cannonblast.world.particles.ConfettiEffect;
import com.brivilia.cannonblast.world.particles.Firework;
import com.brivilia.d3.Container;
import com.brivilia.d3.bulletspeed.BulletWorld;
import com.brivilia.d3.bulletspeed.CMaterial;
import com.brivilia.d3.bulletspeed.CSubObject;
import com.brivilia.d3.bulletspeed.UpdateStatus;
import com.brivilia.d3.bulletspeed.UpdateStatus.SFX;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The Bullet Level Scene
 *
 */
public class BulletLevelScene extends GameScene {
	/**
	 * The current sub-state of a level
	 */
	enum SUBSTATE {
		BALLDROP,
		RUNNING,
		FINISHING
	}

	/** Log Identifier */
	private static String TAG = "ROUND";
	/** The current touch event X coordinate */
	float touchX;
	/** The current touch event Y coordinate */
	float touchY;
	/** The current update call time */
	long lastFrameTime;
	/** The time elapsed in the current round */
	float elapsedTime;
	/** The environment container */
	Container levelContainer;
	/** The marbles container */
	Container marbleContainer;
	/** The player's marble */
	CSubObject ball;
	/** The ball's initial alpha value */
	int ballStartAlpha;
	/** The backsheet overlay */
	BacksheetScene backsheet;
	/** The X coordinate of the finish area */
	float finishX;
	/** The Y coordinate of the finish area */
	float finishY;
	/** The Z coordinate of the finish area */
	float finishZ;
	/** Flag indicating whether the player has finished the level */
	boolean finished;
	/** The game simulation world */
	BulletWorld world;
	/** The right edge of the window in pixels */
	int viewWidth;
	/** The bottom edge of the window in pixels */
	int viewHeight;
	/** The camera view matrix */
	float[] viewMatrix = new float[16];
	/** The projection matrix used for camera view transformation */
	float[] projectionMatrix = new float[16];
	/** A temporary matrix used for sub-object transforms */
	float[] tempMatrix = new float[16];
	/** The ball position and size passed to the level container */
	float[] ballPosition4 = new float[4];
	/** The current position of the camera's eye */
	protected PositionSmoother eyeCamera = new PositionSmoother(0.7f, 2);
	/** The current position of the camera's target (aim point) */
	protected PositionSmoother targetCamera = new PositionSmoother(0.6f, -5);
	/** The current finite state for the game level */
	RoundStateTimer stateMachine = new RoundStateTimer();
	/** The pick ID assigned to the ball */
	private final int PICK_ID_BALL = -1;
	/** The pick ID assigned to the finish marker */
	private final int PICK_ID_FINISH = -2;
	/** The pick ID assigned to coins */
	private final int PICK_ID_COIN = -3;
	/** The pick ID assigned to the bonus ball */
	private final int PICK_ID_BONUS_BALL = -4;
	/** An array of additional in-world objects such as fireworks */
	List<WorldObject> worldObjects = new ArrayList<WorldObject>();
	/** A flag that indicates if the level has been launched */
	boolean launched = false;
	/** The accelerometer values */
	float[] tilt = new float[3];
	/** A downward unit vector */
	float[] gravity = { 0, 0, -1 };
	/** The level message to show once the ball has dropped in */
	String levelName = null;
	List pendingEffects = new ArrayList();
	/** The automatic name counter for the scene objects */
	int barCounter = 1;
	/** When true, the next coin will use the original object */
	boolean firstCoin = true;
	/** True while the screen is being touched */
	boolean touching = false;
	/** The current update status */
	UpdateStatus status = new UpdateStatus();
	/** The current frame count */
	long frameCount = 0;
	long tickCount = 0;
	/** The discrete Cosine 45 value */
	final float COS45 = 0.70710678118654752440f;
	/** The discrete Sine 45 value */
	final float SIN45 = COS45;
	/** The last time an event sound was played */
	long lastSoundTime = 0;
	final int CELL_MIN = 2;
	final int CELL_MAX = 8;
	/** When this is set to true, the level end trigger has been sent */
	boolean levelEndLogged = false;
	/** When this is set to true, the level end display has been reached */
	boolean levelDone = false;
	/** The statistics of the current level */
	private LevelSetHolder stats;
	/** The sound player */
	protected final PlaySound sound;

	/**
	 * Creates a new game scene
	 * 
	 * @param activity
	 *            The main activity for this scene
	 */
	public BulletLevelScene(MainGameActivity activity) {
		super(activity.getResources(), R.layout.gameoverlay);
		this.stats = activity.getLevelManager();
		this.sound = activity;

		// Reset the level statistics
		stats.fallCount = 0;
		stats.missedItems = 0;
		stats.elapsedSeconds = 0;
		stats.thingyWingyBoxFound = false;
	}

	/**
	 * Creates a maze wall bar
	 * 
	 * @param bars
	 *            The bar sub-object array
	 * @param length
	 *            The bar length
	 * @return A bar of the given length
	 */
	private CSubObject createBar(CSubObject[] bars, int length) {
		CSubObject bar;
		String name = "Bar" + length;

		if (bars[length] == null) {
			bar = marbleContainer.subObjects.get(name);
			bars[length] = bar;
		} else
			bar = marbleContainer.duplicate(bars[length], name + "." + barCounter++);
		return bar;
	}

	/**
	 * Builds a maze using the provided parent object and bar template
	 * 
	 * @param container
	 *            Where we find the bar model
	 * @param mazeParent
	 *            The maze parent object
	 * @param width
	 *            The maze width
	 * @param height
	 *            The maze height
	 */
	private void buildMaze(Container container, CSubObject mazeParent, int width, int height) {
		// Build the maze
		MazeGrid grid = new MazeGrid(width, height);
		CSubObject[] bars = new CSubObject[6]; // Bar templates indexed by length
		int barLength = 0;
		float x;
		float y = -0.5f * height;

		// Build the walls along each row
		for (int row = 0; row < height; row++) {
			x = -0.5f * width;
			for (int col = 0; col <= width; col++) {
				if (col != width && grid.cells[row][col].wallBelow)
					barLength++;
				else if (barLength > 0) {
					CSubObject bar = createBar(bars, barLength);
					mazeParent.getLocalTransform(tempMatrix);
					Matrix.translateM(tempMatrix, 0, col + x - barLength + 0.5f, row + y + 0.5f, 0.5f);
					bar.setLocalTransform(tempMatrix);
					bar.setTransform(tempMatrix);
					bar.syncPhysics();
					barLength = 0;
				}
			}
		}

		// Build the closing row wall
		CSubObject bar = createBar(bars, width - 1);
		mazeParent.getLocalTransform(tempMatrix);
		Matrix.translateM(tempMatrix, 0, 0.5f - 0.5f * width, 0.5f - -0.5f * height, 0.5f);
		bar.setLocalTransform(tempMatrix);
		bar.setTransform(tempMatrix);
		bar.syncPhysics();

		// Build the walls along each column
		for (int col = 0; col < width; col++) {
			x = -0.5f * width + col;
			for (int row = 0; row <= height; row++) {
				if (row != height && grid.cells[row][col].wallRight)
					barLength++;
				else if (barLength > 0) {
					bar = createBar(bars, barLength);
					mazeParent.getLocalTransform(tempMatrix);
					Matrix.translateM(tempMatrix, 0, 0.5f + x, barLength + (row + y - barLength + 0.5f) - 1, 0.5f);
					Matrix.rotateM(tempMatrix, 0, -90f, 0, 0, 1);
					bar.setLocalTransform(tempMatrix);
					bar.setTransform(tempMatrix);
					bar.syncPhysics();
					barLength = 0;
				}
			}
		}

		// Build the closing column wall
		bar = createBar(bars, height - 1);
		mazeParent.getLocalTransform(tempMatrix);
		Matrix.translateM(tempMatrix, 0, 0.5f + 0.5f * width, 0.5f * height - 1.5f, 0.5f);
		Matrix.rotateM(tempMatrix, 0, -90f, 0, 0, 1);
		bar.setLocalTransform(tempMatrix);
		bar.setTransform(tempMatrix);
		bar.syncPhysics();

		// If bar is an unused bar, remove it from the hierarchy
		for (int i = 1; i < bars.length; i++)
			if (bars[i] == null)
				container.remove(container.subObjects.get("Bar" + i));

		// Place coins in random maze cells
		HashSet cells = new HashSet();
		CSubObject coinParent = container.find("CoinParent");
		mazeParent.getLocalTransform(tempMatrix);
		coinParent.setLocalTransform(tempMatrix); // Move to the maze position
		coinParent.setTransform(tempMatrix);
		int coinCount = 0;
		Random random = new Random();
		int cellCount = width * height;
		if (cellCount > 6)
			cellCount = 6; // Generate maximum of six coins

		// Generate up to six coins in the maze
		while (coinCount < cellCount) {
			CSubObject coin;
			int col = random.nextInt(width);
			int row = random.nextInt(height);
			int index = row * width + col;

			if (!cells.contains(index)) {
				cells.add(index);
				coin = createCoin();
				coin.setPickId(PICK_ID_COIN);
				coinParent.getLocalTransform(tempMatrix);
				x = col + 0.5f - 0.5f * width;
				y = row + 0.5f - 0.5f * height;
				Matrix.translateM(tempMatrix, 0, x, y, 1);
				coin.setTransform(tempMatrix);
				coin.syncPhysics(); // Apply new scene matrix to bullet engine

				// Set the coin's transform relative to its parent
				Matrix.setIdentityM(tempMatrix, 0);
				Matrix.translateM(tempMatrix, 0, x, y, 1);
				coin.setLocalTransform(tempMatrix);
				coin.setTransform(tempMatrix);
				stats.missedItems++;
				coinCount++;
			}
		}
	}

	/**
	 * Creates a new coin from the marble container
	 * 
	 * @return A new coin
	 */
	private CSubObject createCoin() {
		CSubObject coin;
		if (firstCoin) {
			firstCoin = false;
			coin = marbleContainer.subObjects.get("Coin");
		} else
			// Duplicate the existing coin object
			coin = marbleContainer.duplicate(marbleContainer.subObjects.get("Coin"), "Coin." + barCounter++);
		return coin;
	}

	/**
	 * Resets the ball position
	 */
	private void resetBall() {
		sound.playEffect(SoundEffect.HARP);

		// Drop the ball in again above the start marker
		stateMachine.setState(1, SUBSTATE.BALLDROP);
		ball.resetMotion();
		ball.setEnabled(false);
		ball.setCollisionFilter(-1, 2);
		CSubObject ballStart = world.getStart();
		Log.d(TAG, "Resetting to: " + ballStart.getName());
		ballStart.getTransform(tempMatrix);
		Matrix.translateM(tempMatrix, 0, 0, 0, 1.5f);
		ball.setTransform(tempMatrix);
		stats.fallCount++;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivilia.cannonblast.activities.GameScene#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		MainGameActivity.instance.setAccelerometerEnabled(false);

		Log.d(TAG, "Disposing of NDK items...");
		marbleContainer.dispose();
		levelContainer.dispose();
		world.dispose();
		for (WorldObject object : worldObjects)
			object.release();
		worldObjects.clear();
		Log.d(TAG, "Disposed.");
	}

	/**
	 * Per update code to run the scene code such as physics
	 * 
	 * 
	 * @param t
	 *            The elapsed update time
	 */
	@Override
	protected void onUpdate(float t) {
		frameCount++;
		lastFrameTime = System.currentTimeMillis();

		stateMachine.advance(t);
		SUBSTATE substate = stateMachine.state;

		Matrix.setLookAtM(viewMatrix, 0, eyeCamera.position[0], eyeCamera.position[1], eyeCamera.position[2], targetCamera.position[0], targetCamera.position[1], targetCamera.position[2], 0f, 0f, 1f);

		// Apply the tilt vector to the world's gravity
		if (substate == SUBSTATE.RUNNING) {
			if (!MainGameActivity.instance.touchInputMode) {
				// Rotate accelerometer to align with gravity vector
				System.arraycopy(MainGameActivity.instance.accelVector, 0, tilt, 0, 3);
				float dx = tilt[0] * COS45 - tilt[1] * -SIN45;
				float dy = tilt[1] * COS45 + tilt[0] * -SIN45;
				world.setGravity(-dx, -dy, -tilt[2]);
			} else {
				world.setGravity(0, 0, -9.8f);
				if (touching) {
					// Apply a direction vector based on the touch point
					float x = ((touchX / viewWidth) - 0.5f) / 5f;
					float y = -((touchY / viewHeight) - 0.5f) / 5f;
					float scale = 20f * t;
					// Align move vector with the world coordinates
					ball.applyForce((COS45 * x - SIN45 * y) * scale, (x * SIN45 + y * COS45) * scale, 0);
				}
			}

			// Increment the elapsed time
			elapsedTime += t;

			// Increment the physics by the time difference
			ball.step(t);

			// Detect finish on collision
			if (finished) {
				// Switch to the finishing state
				stateMachine.setState(4, SUBSTATE.FINISHING);
				sound.playEffect(SoundEffect.TADA, 1, 0.5f);
				CSubObject finish = levelContainer.subObjects.get("Finish");
				finish.setPickId(PICK_ID_FINISH);

				// Record the finish position for the camera
				finish.getTransform(tempMatrix);
				finishX = tempMatrix[12];
				finishY = tempMatrix[13];
				finishZ = tempMatrix[14];
			}
		} else if (substate == SUBSTATE.BALLDROP) {
			elapsedTime += t;
			if (stateMachine.elapsed > stateMachine.duration) {
				// Restore the interactivity
				MainGameActivity.instance.setAccelerometerEnabled(!MainGameActivity.instance.touchInputMode);
				stateMachine.setState(0, SUBSTATE.RUNNING);
				ball.setEnabled(true);
				ball.setCollisionFilter(-3, 8);
				ball.setAlpha(ballStartAlpha);
				if (levelName != null) {
					MainGameActivity.instance.showMessage(levelName);
					levelName = null;
				}
			} else
				ball.setAlpha((int) (ballStartAlpha * stateMachine.elapsed / stateMachine.duration));
		} else if (substate == SUBSTATE.FINISHING) {
			ball.step(t);

			Iterator<WorldObject> iter = worldObjects.iterator();
			WorldObject worldObj;
			while (iter.hasNext()) {
				worldObj = iter.next();
				worldObj.update(t);
				if (worldObj.isFinished()) {
					worldObj.release();
					iter.remove();
				}
			}
		}

		ball.getTransform(tempMatrix);
		float bx = tempMatrix[12];
		float by = tempMatrix[13];
		float bz = tempMatrix[14];

		if ((substate == SUBSTATE.BALLDROP) || (substate == SUBSTATE.RUNNING)) {
			eyeCamera.smoothTo(bx - 1.6f, by - 1.6f, 2.2f + bz);
			targetCamera.smoothTo(bx, by, bz);
		} else {
			eyeCamera.smoothTo(finishX - 2, finishY - 2, finishZ + 4);
			targetCamera.smoothTo(finishX, finishY, finishZ);
		}

		// Reset to start marker when the ball drops below the level
		if ((stateMachine.state == SUBSTATE.RUNNING) && (bz < -10)) {
			resetBall();
			MainGameActivity.instance.playServices.queueAchievement(ACHIEVEMENT.Fall_100_Times);
		}

		// Draw the backsheet using the camera height above the target
		float opacity = eyeCamera.position[2] - targetCamera.position[2];
		backsheet.draw(opacity);

		// Pass the ball position and size to the level
		ball.getTransform(tempMatrix);
		ballPosition4[0] = tempMatrix[12];
		ballPosition4[1] = tempMatrix[13];
		ballPosition4[2] = tempMatrix[14];
		ballPosition4[3] = 0.25f * ball.getScale();
		levelContainer.setBallPosition(ballPosition4);

		// Render the containers in the 3D world and check for interaction
		levelContainer.update(t, viewMatrix, projectionMatrix, eyeCamera.position, status);
		int elapsedMillis = (int) (1000 * t);
		marbleContainer.animate(elapsedMillis);
		marbleContainer.render(viewMatrix, projectionMatrix, eyeCamera.position);

		// Update the finished status after rendering the main element
		finished |= status.isFinished();

		if (finished)
			for (WorldObject object : worldObjects)
				object.render(viewMatrix, projectionMatrix, eyeCamera.position);

		// Play a ding when a coin is collected
		if (status.coinCollected()) {
			stats.missedItems--;
			sound.playEffect(SoundEffect.STAR);
			MainGameActivity.instance.playServices.queueAchievement(ACHIEVEMENT.Collect_100_Coins);
		}

		if (status.wasLaunched()) {
			launched = true;
			stats.thingyWingyBoxFound = true;

			// Play a whoosh sound
			sound.playEffect(SoundEffect.WHOOSH);
		}

		// Did we run into an exciting event?
		SFX sfx = status.getSfx();
		SoundEffect effect = null;

		// Use only triggers and mini mode
		switch (sfx) {
		case MINIMODE:
			effect = SoundEffect.POP;
			if (ball.getScale() > 1.1f) {
				MainGameActivity.instance.playServices.queueAchievement(ACHIEVEMENT.Big_Boy_Marble);
				MainGameActivity.instance.playServices.clearQueuedAchievement(ACHIEVEMENT.Crush_The_Switch);
			}
			break;
		case TRIGGER:
			effect = SoundEffect.TRIGGER;
			if (ball.getScale() > 1.1f)
				MainGameActivity.instance.playServices.queueAchievement(ACHIEVEMENT.Crush_The_Switch);
			break;
		default:
			break;
		}

		if (effect != null) {
			long ticks = System.currentTimeMillis();
			if (ticks - lastSoundTime > 500) {
				Log.d(TAG, "Playing: " + effect.name());
				sound.playEffect(effect);
				lastSoundTime = ticks;
			}
		} else {
			// Play a hit sound scaled by the impact strength
			float collision = status.getImpact();
			if (collision > 3f)
				collision = 3f;
			if (collision > 1f) {
				// Larger marbles sound lower
				float playbackRate = 1.2f - (ball.getScale() / 5f);
				sound.playEffect(SoundEffect.HIT1, playbackRate, collision / 3f);
			}
		}

		// Check for finished state every five frames
		if (frameCount % 5 == 0)
			checkLevelEnd();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivilia.cannonblast.activities.GameScene#onResize(int, int)
	 */
	@Override
	public void onResize(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		viewWidth = width;
		viewHeight = height;
		finished = false;
		world = new BulletWorld();
		world.setGravity(0, 0, -9.8f);
		MainGameActivity.instance.setAccelerometerEnabled(!MainGameActivity.instance.touchInputMode);

		float ratio = (float) width / height;
		Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 1, 10);
		Level level = stats.getCurrentLevel();
		levelName = level.hint;

		InputStream source;

		try {
			source = stats.getCurrentPack().openLevelStream(level);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Failed to load level", e);
			return;
		}

		// Load the level and marble models
		levelContainer = SceneRenderer.loadModelFromStream(source);
		marbleContainer = SceneRenderer.loadModelFromResource(resources, R.raw.marball);

		// Load the backsheet
		backsheet = new BacksheetScene(resources);

		// Initialize the interactive environment items
		levelContainer.addToWorld(world);
		marbleContainer.addToWorld(world);

		CSubObject finish;
		CSubObject start = levelContainer.find("Start");
		CMaterial material;

		world.setStart(start);
		float[] wind = { 0.5f, 0, 0, 1 };

		finish = levelContainer.subObjects.get("Finish");
		finish.setPickId(PICK_ID_FINISH);
		finish.getTransform(tempMatrix);
		finishX = tempMatrix[12];
		finishY = tempMatrix[13];
		finishZ = tempMatrix[14];

		// Detect mazes and other special environment items
		for (Map.Entry<String, CSubObject> shape : levelContainer.subObjects.entrySet()) {
			String name = shape.getKey();
			if (name.startsWith("Maze")) {
				CSubObject mazeParent = shape.getValue();
				String dimensions[] = name.substring(4).split("[x.]");
				int mazeWidth = Integer.valueOf(dimensions[0]);
				int mazeHeight = Integer.valueOf(dimensions[1]);
				buildMaze(marbleContainer, mazeParent, mazeWidth, mazeHeight);
			} else if (name.startsWith("Firework")) {
				CSubObject shapeObj = shape.getValue();
				shapeObj.getLocalTransform(tempMatrix);
				CSubObject parent = shapeObj.getParent();
				float[] pm = new float[16];
				float[] r = new float[16];

				while (parent != null) {
					parent.getLocalTransform(pm);
					Matrix.multiplyMM(r, 0, pm, 0, tempMatrix, 0);
					// Accumulate the parent transforms
					System.arraycopy(r, 0, tempMatrix, 0, 16);
					parent = parent.getParent(); // get grandparent
				}

				float[] startPosition = { tempMatrix[12], tempMatrix[13], tempMatrix[14], 1 };
				float[] v = { 0, 0, 0.5f, 1 };
				Firework fw = new Firework(startPosition, v, 10, 10, 0, wind);
				worldObjects.add(fw);
			}
		}

		// Prepare a confetti explosion for level finish time
		float[] spawnPoints = new float[worldObjects.size() * 3];
		for (int i = 0; i < worldObjects.size(); i++) {
			Firework fw = (Firework) worldObjects.get(i);
			spawnPoints[i * 3] = fw.origin[0];
			spawnPoints[i * 3 + 1] = fw.origin[1];
			spawnPoints[i * 3 + 2] = fw.origin[2];
		}

		ConfettiEffect confetti = new ConfettiEffect(4, spawnPoints, wind, sound);
		worldObjects.add(confetti);

		// Place the cameras above the start marker
		start.getLocalTransform(tempMatrix);
		Matrix.translateM(tempMatrix, 0, 0, 0, 4);

		targetCamera.snapTo(tempMatrix[12], tempMatrix[13], tempMatrix[14]);
		eyeCamera.snapTo(tempMatrix[12] - 1.6f, tempMatrix[13] - 1.6f, tempMatrix[14] + 2.2f);

		// Does the level have a bonus box?
		CSubObject bonusBox = levelContainer.find("BonusBox");
		if (bonusBox != null) {
			CSubObject bonusParent = marbleContainer.subObjects.get("BonusParent");
			bonusBox.getLocalTransform(tempMatrix);
			tempMatrix[14] += 1;
			bonusParent.setLocalTransform(tempMatrix);
			bonusParent.setTransform(tempMatrix);
			CSubObject bonusBall = marbleContainer.subObjects.get("BonusBall");
			bonusBall.setPickId(PICK_ID_BONUS_BALL);
		}

		// Remove the materializer from the marble container
		CSubObject materializer = marbleContainer.find("Materializer");
		marbleContainer.remove(materializer);

		// Build the selected marble
		ball = marbleContainer.find("Sphere");
		ball.setPickId(PICK_ID_BALL);

		String newMaterial = null;

		// Pick the material based on the selected marble
		switch (MainGameActivity.instance.currentEffect) {
		case CHOCO_MARBLE:
			newMaterial = "Bronze";
			break;
		case SILVER_MARBLE:
			newMaterial = "Silver";
			break;
		case GOLD_MARBLE:
			newMaterial = "Gold";
			break;
		case MYSTERY_MARBLE:
			ball.setAlpha(0);
			break;
		default:
			break;
		}
		ballStartAlpha = ball.getAlpha();

		// Modify the selected marble type
		if (newMaterial != null) {
			material = marbleContainer.materials.get(newMaterial);
			if (material != null) {
				material.setName("MarbleZoom");
				marbleContainer.addMaterial(material);
				marbleContainer.assignMaterial(ball.getMaterial(), "MarbleZoom");
			}
		}

		resetBall();
		stats.fallCount = 0;
		elapsedTime = 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivilia.cannonblast.activities.GameScene#onInput(com.brivilia
	 * .cannonblast.activities.InputEvent)
	 */
	@Override
	public boolean onInput(InputEvent event) {
		boolean result = true;

		switch (event.type) {
		case TOUCH_DOWN:
		case TOUCH_MOVE:
			touching = true;
			touchX = event.values[0];
			touchY = event.values[1];
			break;
		case TOUCH_UP:
			touching = false;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Called when the scene is released
	 */
	@Override
	public void onRelease() {
	}

	/**
	 * Checks for the state of the level and provides award feedback
	 */
	public void checkLevelEnd() {
		SUBSTATE substate = stateMachine.state;

		// While playing, show the elapsed time
		if ((substate == SUBSTATE.RUNNING) || (substate == SUBSTATE.BALLDROP))
			MainGameActivity.instance.showTime((int) elapsedTime);
		else if (substate == SUBSTATE.FINISHING) {
			// Send the level end trigger once
			if (!levelEndLogged) {
				MainGameActivity.sendTrigger(GAME_TRIGGERS.LEVEL_END);
				levelEndLogged = true;
			}

			// Show the finished menu once the finishing time has passed
			if (!levelDone && (stateMachine.elapsed > stateMachine.duration)) {
				levelDone = true;
				stats.elapsedSeconds = (int) elapsedTime;
				MainGameActivity.instance.setMenu(MENUS.GAME_LEVEL_FINISHED);
				MainGameActivity.instance.showGameOverlay();
			}
		}
	}

}
