/*
 * Runs the game activity headlessly for tests and scripted play. launch and home bring it to a
 * known state, frames advances rendering and the main looper together, and hold, tilt, tap, pick
 * and toggle put input in between frames. The controller and activity fields are set only by
 * launch, so every method that reaches the activity needs launch to have run first. screen and
 * achievements turn what is visible into text, which play prints after each scripted step;
 * LaunchTest and MenusTest use the same helpers with their own assertions.
 */
package com.brivilia.cannonblast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivilia.cannonblast.activities.GameScene;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: launches the game under Robolectric and drives it as a device would. GLSurfaceView never
 * calls its renderer here, so the host calls SceneRenderer like the GL thread, about 30 frames a second
 * of real time, idling the main looper between frames. The user's steps come from -Dplay="step; step":
 * wait S, tap NAME, touch X Y S, tilt X Y Z, pick N, toggle NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * The surface size given to onSurfaceChanged; home touches 400, 240, which is its centre.
     */
    static final int WIDTH = 800, HEIGHT = 480;
    /**
     * Kept so that tests can drive the lifecycle later, as MenusTest does with controller.pause().
     */
    public ActivityController<MainGameActivity> controller;
    public MainGameActivity activity;
    /** When set, frames follow each other at once, each one taking 33 ms of game time */
    public boolean fast;
    /**
     * Set once per gesture by hold, so the ACTION_DOWN and ACTION_UP built by touch share one down
     * time, as MotionEvent expects of a gesture.
     */
    private long downTime;

    /** Starts the game with an accelerometer on the device and a surface of 800 x 480. */
    public MainGameActivity launch() {
        // The accelerometer is added before the activity is built, so it is already there at the
        // activity's first lifecycle call; tilt later fetches it through getDefaultSensor.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Robolectric's setup() takes the activity through create, start, resume and visible
        // before the test goes on.
        controller = Robolectric.buildActivity(MainGameActivity.class).setup();
        activity = controller.get();
        // The surface callbacks run once, in the order a GL thread calls them and before any
        // onDrawFrame; the GL10 and EGLConfig arguments are null.
        activity.renderer.onSurfaceCreated(null, null);
        activity.renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        return activity;
    }

    /** Launches the game and touches the title scene to reach the home menu. */
    public MainGameActivity home() {
        launch();
        // 0.3 s of title frames, a 0.2 s touch at the centre of the surface, then 0.5 s for the
        // home menu to appear; LaunchTest asserts each stage of the same sequence.
        frames(0.3);
        hold(400, 240, 0.2);
        frames(0.5);
        return activity;
    }

    public MainGameActivity.MENUS menu() {
        return activity.currentMenu;
    }

    public GameScene scene() {
        return activity.gameScene;
    }

    /** Draws frames for the given seconds of real time, or of game time when fast. */
    public void frames(double seconds) {
        // In fast mode the loop counts frames, for example 0.5 s gives frame < 15, so 15 frames;
        // in real time it always draws at least one frame (frame == 0, even for 0 s) and then
        // keeps going until the wall clock passes end.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        for (int frame = 0; fast ? frame < seconds * 30 : frame == 0 || System.currentTimeMillis() < end; frame++) {
            long start = System.currentTimeMillis();
            if (fast) {
                // Sets lastFrameTime 33 ms earlier before each frame, which is how fast mode gives
                // a frame its 33 ms of game time without waiting for them.
                activity.renderer.lastFrameTime -= 33;
            }
            activity.renderer.onDrawFrame(null);
            // In real-time mode the rest of the 33 ms frame is slept away; a frame that ran longer
            // than that does not sleep.
            long left = 33 - (System.currentTimeMillis() - start);
            if (left > 0 && !fast) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so a caller can still see it; only this
                    // frame's wait is cut short.
                    Thread.currentThread().interrupt();
                }
            }
            // Moves the main looper's clock on by 33 ms and runs whatever falls due, in both
            // modes, so work posted to the main thread runs between frames as it would on a
            // device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    void touch(int action, float x, float y) {
        // The event has meta state 0 and goes through the GL view's own touch handling; recycle
        // returns it to the MotionEvent pool once dispatch has finished.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.glSurfaceView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a touch at x, y for the given seconds while frames run. */
    public void hold(float x, float y, double seconds) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Frames run between down and up, so the game sees a held touch; no move events are sent,
        // and the up comes at the same point.
        frames(seconds);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void tilt(float x, float y, float z) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Delivers the values x, y and z (m/s² along the device axes) at once to every listener
        // registered for the sensor.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
    }

    /** @return the shown, enabled, clickable view whose id name or tag is the name, or null */
    public View find(View view, String name) {
        // A hidden view prunes its whole subtree, because its children cannot be shown either.
        if (!view.isShown()) {
            return null;
        }
        // The name is matched against the resource entry name of the id or against a tag equal to
        // it; a match on a group is returned before any of its children are searched.
        if (view.isEnabled() && view.isClickable() && (name.equals(idName(view)) || name.equals(view.getTag()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, in child order, so the first match in that order is the one returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View content() {
        // The frame that holds the activity's content, so every menu view added under it is
        // searched.
        return activity.findViewById(android.R.id.content);
    }

    public void tap(String name) {
        View view = find(content(), name);
        if (view == null) {
            throw new AssertionError("No shown, enabled, clickable view named " + name);
        }
        // performClick runs the click listener directly, without any touch events.
        view.performClick();
    }

    /** Taps the view and lets half a second of frames pass. */
    public void press(String name) {
        tap(name);
        frames(0.5);
    }

    public void pick(int position) {
        ListView shop = (ListView) activity.findViewById(R.id.listViewShop);
        // performItemClick needs the row's view, whose child index is the list position minus the
        // first visible position; for example, with the first visible position 0, pick(2) uses
        // child 2. The position is passed as the id too.
        shop.performItemClick(shop.getChildAt(position - shop.getFirstVisiblePosition()), position, position);
    }

    static String idName(View view) {
        // A view without an id gives null, so find then matches it only by tag and describe leaves
        // its name out.
        return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
    }

    /** @return the texts of the shown menus with their id names */
    public String screen() {
        StringBuilder out = new StringBuilder();
        describe(content(), out);
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        // Hidden subtrees print nothing.
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        // CompoundButton is tested before TextView because it is itself a TextView; a switch
        // prints as, for example, "  switchInputMode [on] text".
        if (view instanceof CompoundButton) {
            out.append("  ").append(id).append(" [").append(((CompoundButton) view).isChecked() ? "on" : "off").append("] ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView) {
            // Each line is two spaces, the id name, " (disabled)" when disabled, then ": " and the
            // text, followed by the name of a background drawable of the game, for example "
            // textViewCoins: Coins: $60".
            out.append("  ").append(id == null ? "" : id).append(view.isEnabled() ? "" : " (disabled)").append(": ")
                    .append(((TextView) view).getText()).append(background(view)).append('\n');
        } else if (view instanceof ImageView && id != null) {
            Drawable image = ((ImageView) view).getDrawable();
            out.append("  ").append(id).append(view.isEnabled() ? "" : " (disabled)").append(": ").append(image == null ? null
                    : view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId())).append('\n');
        } else if (id != null && view.isClickable() && !(view instanceof ViewGroup)) {
            out.append("  ").append(id).append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** @return the achievements Play services hold for the player that are not hidden, with their steps */
    String achievements() {
        Map<String, Achievement> byId = new HashMap<String, Achievement>();
        // Blocks for at most one second waiting for Play services, then indexes the loaded
        // achievements by id.
        AchievementBuffer buffer = Games.Achievements.load(activity.playServices.client, false).await(1, TimeUnit.SECONDS)
                .getAchievements();
        for (int i = 0; i < buffer.getCount(); i++) {
            byId.put(buffer.get(i).getAchievementId(), buffer.get(i));
        }
        String shown = "";
        // Output follows the order of the ACHIEVEMENT enum, not the order of the buffer, and
        // hidden ones are left out; steps are shown only when above 0, as current/total. The
        // result ends in ", ", for example "Unlock_Silver_Marble unlocked, ".
        for (ACHIEVEMENT achievement : ACHIEVEMENT.values()) {
            Achievement held = byId.get(achievement.playId);
            if (held != null && held.getState() != Achievement.STATE_HIDDEN) {
                shown += achievement.name() + (held.getState() == Achievement.STATE_UNLOCKED ? " unlocked" : " revealed")
                        + (held.getCurrentSteps() > 0 ? " " + held.getCurrentSteps() + "/" + achievement.total : "") + ", ";
            }
        }
        return shown;
    }

    /** @return the name of the game's drawable behind the view, or nothing */
    static String background(View view) {
        // Only drawables from the game's own package are named, so platform backgrounds print
        // nothing; the " [name]" form is what MenusTest compares, for example " [level_3_stars]".
        int resId = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
        return resId != 0 && "com.brivilia.cannonblast".equals(view.getResources().getResourcePackageName(resId))
                ? " [" + view.getResources().getResourceEntryName(resId) + "]" : "";
    }

    void step(String step) {
        // Words are split on whitespace after trimming, so "touch 700 240 0.1" gives x 700, y 240
        // and 0.1 s held.
        String[] words = step.trim().split("\\s+");
        switch (words[0]) {
        case "wait":
            frames(Double.parseDouble(words[1]));
            break;
        case "tap":
            // A missing view is logged and half a second still passes, so a script goes on,
            // whereas tap itself throws AssertionError.
            if (find(content(), words[1]) == null) {
                System.out.println("(nothing to tap: " + words[1] + ")");
                frames(0.5);
            } else {
                press(words[1]);
            }
            break;
        case "touch":
            hold(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Double.parseDouble(words[3]));
            break;
        case "tilt":
            tilt(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
            frames(0.1);
            break;
        case "pick":
            pick(Integer.parseInt(words[1]));
            frames(0.5);
            break;
        case "toggle":
            ((CompoundButton) find(content(), words[1])).toggle();
            frames(0.1);
            break;
        default:
            throw new IllegalArgumentException("Unknown step: " + step);
        }
    }

    @Test
    public void play() {
        // Play starts at the title scene; it uses launch, not home.
        launch();
        // Steps are separated by ";", and empty ones, as after a trailing ";", are skipped;
        // without the property the script is "wait 1".
        for (String step : System.getProperty("play", "wait 1").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            step(step);
            // peek leaves the intent in the queue, so the same earliest unconsumed intent is
            // printed again after later steps.
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            // When the started intent wraps another in EXTRA_INTENT, as a chooser does, the text
            // being shared is read from the wrapped one.
            Intent shared = intent == null ? null : (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Achievements are loaded only while the Play services client is connected.
            System.out.println("> " + step.trim() + "\n  scene: " + (activity.gameScene == null ? null
                    : activity.gameScene.getClass().getSimpleName()) + "\n" + screen() + "  toast: " + ShadowToast.getTextOfLatestToast()
                    + "\n  intent: " + (intent == null ? null : intent.toUri(0))
                    + (shared == null ? "" : "\n  shared text: " + shared.getStringExtra(Intent.EXTRA_TEXT))
                    + (activity.playServices.isConnected() ? "\n  achievements: " + achievements() : ""));
        }
    }
}
