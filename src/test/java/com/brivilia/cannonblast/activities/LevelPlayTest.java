/*
 * Plays levels through a GameHost from the home menu and checks what the game shows and saves.
 * start opens a pack and level, drop waits 1.5 s for the marble to fall in and dismisses a hint
 * toast, and finish holds a touch right of the centre until the finished page appears. The tests
 * cover the finished page and its buttons, finishing every level of both packs, falling,
 * collecting items, the chosen marble and a firework's build time. touch sets the marble directly
 * under an object and runs a frame to trigger its contact.
 */
package com.brivilia.cannonblast.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.brivilia.cannonblast.GameHost;
import com.brivilia.cannonblast.MainGameActivity;
import com.brivilia.cannonblast.MainGameActivity.MENUS;
import com.brivilia.cannonblast.R;
import com.brivilia.cannonblast.Store;
import com.brivilia.cannonblast.world.particles.Firework;
import com.brivilia.d3.bulletspeed.CSubObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
    final GameHost host = new GameHost();
    MainGameActivity activity;
    final float[] m = new float[16];

    @Before
    public void home() {
        activity = host.home();
        host.fast = true;
    }

    /** Opens a level from the home menu and lets the marble drop in. */
    BulletLevelScene start(int pack, int level) {
        host.press("CHOOSE_LEVEL");
        host.press("CHOOSE_LEVEL:" + pack);
        host.press("START_LEVEL:" + level);
        return drop();
    }

    BulletLevelScene drop() {
        host.frames(1.5);
        // Only some levels show a hint toast; RESUME closes it so play can start.
        if (host.menu() == MENUS.TOAST) {
            host.press("RESUME");
        }
        return (BulletLevelScene) host.scene();
    }

    /** Holds a touch right of the centre until the level-finished page shows. */
    void finish() {
        // At most 300 holds of 0.1 s, about 30 s of play, before the assertion reports the level
        // as unfinished.
        for (int i = 0; i < 300 && host.menu() != MENUS.GAME_LEVEL_FINISHED; i++) {
            host.hold(700, 240, 0.1);
        }
        assertEquals(MENUS.GAME_LEVEL_FINISHED, host.menu());
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean star(int id) {
        // A star counts as lit only when its drawable was made from btn_star_big_on.
        int resId = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
        return resId == android.R.drawable.btn_star_big_on;
    }

    LevelCompletion.Completion completion(int level) {
        // A new LevelCompletion on the activity for each call, read for the primary pack by level
        // index.
        return new LevelCompletion(activity).getCompletion("primary", level);
    }

    @Test
    public void playsTheFirstLevelToItsFinishedPage() {
        host.press("CHOOSE_LEVEL");
        host.press("CHOOSE_LEVEL:0");
        host.press("START_LEVEL:0");
        host.frames(1.5);
        // The first level opens with a hint toast, so play waits on RESUME.
        assertEquals(MENUS.TOAST, host.menu());
        assertTrue(text(R.id.textViewToast).startsWith("Press where you want the marble to go."));
        host.press("RESUME");
        assertEquals(MENUS.GAME, host.menu());
        host.frames(1);
        assertEquals("00:02", text(R.id.textViewTime));
        finish();
        assertEquals("\"Tap and hold\"", text(R.id.textViewLevelFinishedName));
        assertTrue(text(R.id.textViewYourTime).matches("Time: 0:0\\d"));
        assertEquals("Speedster (under 0:15)", text(R.id.textViewSpeedster));
        assertTrue(star(R.id.imageStar1));
        assertTrue(star(R.id.imageStar2));
        assertFalse(star(R.id.imageStar3)); // the maze's coins were left
        assertFalse(star(R.id.imageStar4)); // the bonus box was not found
        // Two of four stars are saved, matching the lit images above.
        assertEquals(2, completion(0).stars);
        // Finishing level 0 unlocks level 1 only.
        assertFalse(completion(1).locked);
        assertTrue(completion(2).locked);
    }

    @Test
    public void theFinishedPageRepeatsGoesOnAndGoesBack() {
        BulletLevelScene first = start(0, 0);
        finish();
        host.press("REPEAT_LEVEL");
        BulletLevelScene repeated = drop();
        // Repeating builds a new scene instead of reusing the finished one.
        assertNotSame(first, repeated);
        assertEquals(0, activity.getLevelManager().levelIndex);
        finish();
        host.press("NEXT_LEVEL");
        drop();
        assertEquals(1, activity.getLevelManager().levelIndex);
        finish();
        host.press("CHOOSE_LEVEL");
        assertEquals(MENUS.LEVEL_SELECT, host.menu());
    }

    @Test
    public void everyLevelOfBothPacksCanBeFinished() {
        for (int pack = 0; pack < 2; pack++) {
            host.press("CHOOSE_LEVEL");
            host.press("CHOOSE_LEVEL:" + pack);
            // The number of levels comes from the pack just chosen, so both packs are covered
            // whatever their size.
            int count = activity.getLevelManager().getCurrentPack().levels.length;
            for (int level = 0; level < count; level++) {
                host.press("START_LEVEL:" + level);
                BulletLevelScene scene = drop();
                float smallest = 1;
                for (int i = 0; i < 300 && host.menu() != MENUS.GAME_LEVEL_FINISHED; i++) {
                    host.hold(700, 240, 0.1);
                    // Tracks the smallest scale the marble reached during the run.
                    smallest = Math.min(smallest, scene.ball.getScale());
                }
                assertEquals("level " + level + " of pack " + pack, MENUS.GAME_LEVEL_FINISHED, host.menu());
                // The racetrack's Mini pads shrink the marble to half its size
                assertEquals(pack == 1 && level >= 2 ? 0.5f : 1f, smallest, 0.01f);
                host.press("CHOOSE_LEVEL");
            }
            // Two EXITs lead back to the home menu, where the next pack's CHOOSE_LEVEL starts.
            host.press("EXIT");
            host.press("EXIT");
        }
    }

    @Test
    public void aFallCountsAndBringsTheMarbleBackAboveStart() {
        BulletLevelScene scene = start(0, 0);
        for (int i = 0; i < 300 && activity.getLevelManager().fallCount == 0; i++) {
            // Held in 1/30 s steps, up to 300 of them, until the first fall is counted.
            host.hold(400, 0, 1 / 30.0); // above the centre: sideways, off the floor
        }
        assertEquals(1, activity.getLevelManager().fallCount);
        // After a fall the scene goes back to the drop state.
        assertEquals(BulletLevelScene.SUBSTATE.BALLDROP, scene.stateMachine.state);
        scene.ball.getTransform(m);
        // m[12], m[13] and m[14] are the translation column, so the marble is back at x 0, y 0 and
        // 1.5 up.
        assertEquals(0, m[12], 0.001f);
        assertEquals(0, m[13], 0.001f);
        assertEquals(1.5f, m[14], 0.001f);
        host.frames(2);
        // Two seconds are enough for the drop to end and running to resume.
        assertEquals(BulletLevelScene.SUBSTATE.RUNNING, scene.stateMachine.state);
        scene.ball.getTransform(m);
        assertEquals(0.27f, m[14], 0.01f); // resting on the start pad
    }

    /** Puts the marble on the floor under the object and runs a frame. */
    void touch(BulletLevelScene scene, CSubObject object) {
        object.getTransform(m);
        // 0.27 is the height at which the marble rests on the floor, as checked after the fall.
        m[14] = 0.27f;
        scene.ball.setTransform(m);
        // Sets the physics body from the new transform, so the next frame finds the contact.
        scene.ball.syncPhysics();
        host.frames(0.1);
    }

    @Test
    public void coinsAndTheBonusBallAreCollectedOnTouch() {
        BulletLevelScene scene = start(0, 0);
        // The first level starts with six items still to collect.
        assertEquals(6, activity.getLevelManager().missedItems);
        CSubObject coin = scene.marbleContainer.find("Coin");
        touch(scene, coin);
        assertEquals(5, activity.getLevelManager().missedItems);
        assertEquals(1, activity.store.getCoins());
        // A collected coin is gone, so touching the same place again changes neither count.
        touch(scene, coin); // it is gone
        assertEquals(5, activity.getLevelManager().missedItems);
        assertEquals(1, activity.store.getCoins());
        assertFalse(activity.getLevelManager().thingyWingyBoxFound);
        touch(scene, scene.marbleContainer.find("BonusBall"));
        assertTrue(activity.getLevelManager().thingyWingyBoxFound);
        // Touching the bonus ball also sets launched.
        assertTrue(scene.launched);
    }

    @Test
    public void theChosenMarbleIsTheOneThatRolls() {
        activity.currentEffect = Store.EFFECT.GOLD_MARBLE;
        BulletLevelScene scene = start(0, 0);
        // Same instance: the ball's material, looked up by its name, is the container's Gold
        // material.
        assertSame(scene.marbleContainer.materials.get("Gold"), scene.marbleContainer.materials.get(scene.ball.getMaterial()));
        assertEquals(255, scene.ball.getAlpha());
        host.press("PAUSE");
        activity.currentEffect = Store.EFFECT.MYSTERY_MARBLE;
        host.press("REPEAT_LEVEL");
        scene = drop();
        assertEquals("MarbleZoom", scene.marbleContainer.materials.get(scene.ball.getMaterial()).getName());
        assertEquals(0, scene.ball.getAlpha()); // the see-through marble
    }

    @Test
    public void aFireworkPrebuildsItsParticlesOnlyWhileItsEmitTimeLasts() throws InterruptedException {
        // 50 particles up front would take 0.5 s of emission; this one emits for 0.1 s
        Thread build = new Thread(() -> new Firework(new float[4], new float[4], 0.1f, 100, 50, new float[3]));
        build.setDaemon(true);
        build.start();
        build.join(10000);
        assertFalse(build.isAlive());
    }
}
