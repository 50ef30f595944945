/*
 * Hosts the game: an OpenGL surface drawn by SceneRenderer, with overlay menu views inflated once
 * in onCreate and swapped in and out with swipe animations. Layout button handlers and the static
 * sendTrigger pass user and game events to MainGameStateController. Methods that change views from
 * other threads post task objects with runOnUiThread. Settings and the rating-prompt counters are
 * kept in SharedPreferences, sound effects play through a SoundPool keyed by
 * PlaySound.SoundEffect, and tilt input comes from an accelerometer listener. The static instance
 * field lets other classes reach the activity.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.brivilia.cannonblast.activities.GameScene;
import com.brivilia.cannonblast.activities.LevelCompletion;
import com.brivilia.cannonblast.activities.LevelSetHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class MainGameActivity extends FragmentActivity implements
        PlaySound {

    /**
     * Names each overlay screen; onCreate inflates a view for every value but RATE, whose view
     * showRatePrompt inflates again each time the prompt appears.
     */
    public enum MENUS { PAUSE, GAME, LEVEL_PACK_SELECT, LEVEL_SELECT, GAME_LEVEL_FINISHED, LOBBY, TOAST, ACHIEVEMENTS, HOME_OPTIONS, RATE }

    /**
     * Our main game surface.
     */
    GLSurfaceView glSurfaceView;

    /**
     * Play services handler for achievements.
     */
    public GooglePlayServicesManager playServices = null;

    /**
     * Time label inside the GAME overlay, looked up once in onCreate after that overlay is
     * inflated.
     */
    TextView timeView;

    /**
     * This is the sensor manager.
     */
    private SensorManager sensorManager;

    /**
     * The accelerometer sensor we want.
     */
    private Sensor accelerometer;

    /**
     * Flag indicating if accelerometer is registered with sensor manager.
     */
    private boolean accelerometerRegistered = false;

    /**
     * This is the renderer for the surface view.
     */
    SceneRenderer renderer;

    /**
     * Created in onCreate with room for 10 streams playing at once, and released in onDestroy.
     */
    SoundPool soundPool;
    private HashMap<SoundEffect, Integer> soundIds = new HashMap<SoundEffect, Integer>(); // sound id for each sound

    /**
     * The current manager for levels.
     */
    LevelSetHolder levelManager;

    /**
     * Supplies the per-level locked, attempted and star state that refreshLevelButtons turns into
     * button images.
     */
    LevelCompletion levelCompletion;

    /**
     * The store holding the coins and marble items.
     */
    public Store store = null;

    /**
     * The current game scene.
     */
    GameScene gameScene;


    /**
     * Attached to the GL surface in onCreate, so touches on the game view reach GameTouchListener.
     */
    private View.OnTouchListener touchListener;

    /**
     * Vector of the gravity as described by the physics engine.
     */
    public float[] gravityVector = new float[4];

    /**
     * Vector of the acceleration measured by the accelerometer.
     */
    public float[] accelVector = new float[4];

    /**
     * True if touch input controls are enabled.
     */
    public boolean touchInputMode = true;

    /**
     * True if sound-effects shall be played
     */
    public boolean soundFxEnabled = true;

    /***
     * The sensor event listener that determines what to do when the sensors
     * detect something.
     */
    private SensorEventListener sensorListener = new TiltListener(this);

    /**
     * The current screen orientation.
     */
    int rotation = 0;

    /**
     * The current state-machine controller
     */
    MainGameStateController stateMachine;

    private final int gridColumns = 3, gridRows = 3;

    /**
     * Tag used by every Log call in this class.
     */
    public static String logTag = "ROUND";
    /**
     * onPause cancels this timer and sets the field to null.
     */
    Timer timer = null;
    /**
     * Wall-clock milliseconds of the latest showMenu call.
     */
    long lastMenuChangeTime = 0;
    float tiltScale = 0;
    List queue = new ArrayList(32);
    int pendingCount = 0;
    /**
     * Shared by the rating prompt, which picks an entry by show count, and by onButtonShare, which
     * picks one at random.
     */
    private final String[] greetings = new String[]{"Yo", "I say, ol' chap", "G'Day Mate", "Evenin' Squire", "Hey, Bud", "Yo Dawg", "Hey, You", "Fellow Marble Enthusiasts", "Hi", "Ahoy-hoy", "Yoo hoo", "Good news, everyone", "My Darling Pookie"};
    private final String[] shareMessages = new String[]{"Looking for your marbles?", "Check out this fun game!", "Fun 3D Marble Rolling Action!",
            "You might think this is a game involving artillery, but you'd be wrong!", "Try out this free game!  Worth every penny.", "With this game, your fun is guaranteed! (Not actually guaranteed.)", "We've got all your marble arcade action RIGHT HEEAH!",
            "Would a free marble arcade game help you achieve your goals?  Probably not.", "Everyone's playing Clash of Angry Bird Clans!  Don't follow the crowd, try this instead!", "No candy, birds, clans, or minions.  You might like it anyway!",
            "May the 3D Marble Action be with you!", "I always wanted to be... A Lumberjack! But, maybe I'll just play this game once more first.", "Need an app to help you with your work?  This most definitely isn't it. S'Fun, though!"};

    /**
     * showRatePrompt picks an entry by the show count modulo this array's length of 6.
     */
    private static final String[] ratingMessages = new String[]{"Hope you are enjoying this free game!", "You know what would make Ballistic even better? More Stars!", "Having fun playing Ballistic?", "Surviving on Internet Points is hard!", "Is this game worth every penny? ;-)", "I know there's no candy, birds, clans or minions..."};

    /**
     * Null while no overlay is shown; showMenu sets and clears it on the UI thread, and setMenu
     * reads it to skip showing a menu that is already current.
     */
    MENUS currentMenu = null;

    /**
     * Set in the constructor; sendTrigger and the achievements toast read it, so an activity must
     * have been constructed before they are used.
     */
    public static MainGameActivity instance;

    /**
     * One view per menu, reused every time that menu is shown, so text and switch states set on a
     * view persist between showings.
     */
    Map<MENUS, View> menuViews = new HashMap<MENUS, View>();
    public Store.EFFECT currentEffect = Store.EFFECT.DEFAULT_MARBLE;

    /**
     * Static so code without a reference to the activity can fire triggers; it forwards to the
     * state machine of the last constructed instance, which exists only once onCreate has run.
     */
    public static void sendTrigger(GAME_TRIGGERS trigger) {
        instance.stateMachine.fireTrigger(trigger);
    }

    public MainGameActivity() {
        instance = this;
    }

    /**
     * Boxed parameters let a caller update one counter alone, as shouldShowRating does with only
     * launch_count; all values go to the "ballistic_rating" preferences and commit writes them
     * synchronously.
     */
    void saveRatingCounters(Long showCount, Boolean dontShowAgain, Long launchCount) {
        // Only the non-null values are written
        SharedPreferences settings = glSurfaceView.getContext().getSharedPreferences("ballistic_rating", 0);
        SharedPreferences.Editor editor = settings.edit();
        if (showCount != null) {
            editor.putLong("show_count", showCount);
        }
        if (dontShowAgain != null) {
            editor.putBoolean("dontshowagain", dontShowAgain);
        }
        if (launchCount != null) {
            editor.putLong("launch_count", launchCount);
        }

        editor.commit();
    }

    /**
     * The view must contain a Switch with this id, or the cast result is null and isChecked fails.
     */
    private boolean isSwitchOn(View view, int switchId) {
        Switch aSwitch = (Switch) view.findViewById(switchId);
        return aSwitch.isChecked();
    }

    /**
     * Touches views, so it must run on the UI thread; setMenu gets it there through ShowMenuTask.
     * A null argument only slides the current menu out. The old menu is handed to
     * ViewRemovalAnimationListener and currentMenu is cleared before the new one is recorded.
     */
    void showMenu(MENUS nextMenuEnum) {
        View nextMenu = nextMenuEnum == null ? null : menuViews.get(nextMenuEnum);
        lastMenuChangeTime = System.currentTimeMillis();
        if (currentMenu != null) {
            Animation animOut = AnimationUtils.loadAnimation(this, R.anim.swipe_out);
            final View current = menuViews.get(currentMenu);
            animOut.setAnimationListener(new ViewRemovalAnimationListener(this, current));
            current.startAnimation(animOut);
            currentMenu = null;
        }
        if (nextMenuEnum != null) {
            currentMenu = nextMenuEnum;
            // A view can have only one parent, so a menu still attached, for example while its
            // swipe-out is running, is detached first; otherwise addContentView would throw.
            ViewGroup rootView = (ViewGroup) nextMenu.getParent();
            if (rootView != null) {
                rootView.removeView(nextMenu);
            }

            // Adds the menu as a full-screen layer above the activity's existing content.
            addContentView(nextMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Animation animIn = AnimationUtils.loadAnimation(this, R.anim.swipe_in);
            nextMenu.startAnimation(animIn);
        }
    }

    /**
     * Builds a fresh RATE view, fills its text from the counters, wires its three buttons and
     * shows it.
     */
    private void showRatePrompt() {
        LayoutInflater layoutInflater = getLayoutInflater();
        menuViews.put(MENUS.RATE, layoutInflater.inflate(R.layout.fragment_rating, null));
        // Restore preferences
        SharedPreferences settings = glSurfaceView.getContext().getSharedPreferences("ballistic_rating", 0);
        // The incremented count is saved before display, so the next prompt moves on to the next
        // greeting and message.
        long show_count = settings.getLong("show_count", 0) + 1;
        saveRatingCounters(show_count, null, null);
        // Example: with show_count 14 the greeting is greetings[14 % 13], the second entry, and
        // the message is ratingMessages[14 % 6], the third.
        String greeting = greetings[(int) (show_count % greetings.length)];
        String message = ratingMessages[(int) (show_count % ratingMessages.length)];
        View rateView = menuViews.get(MENUS.RATE);
        ((TextView) rateView.findViewById(R.id.textViewRateGreet)).setText(greeting + "!");
        ((TextView) rateView.findViewById(R.id.textViewRateText)).setText(message);
        ((Button) rateView.findViewById(R.id.buttonRate)).setOnClickListener(new RateClickListener(this));
        ((Button) rateView.findViewById(R.id.buttonRateLater)).setOnClickListener(new ResetLobbyClickListener(this));
        ((Button) rateView.findViewById(R.id.buttonRateStop)).setOnClickListener(new LobbyClickListener(this));
        setMenu(MENUS.RATE);
    }

    /**
     * Posts the update to the UI thread, so it can be called from any thread.
     */
    public void showTime(int seconds) {
        runOnUiThread(new TimerTextTask(this,seconds));

    }

    /**
     * Returns early when the menu is already current; otherwise posts showMenu to the UI thread so
     * any thread may call it.
     */
    public void setMenu(MENUS nextMenu) {
        if (nextMenu == currentMenu) {
            return;
        }
        runOnUiThread(new ShowMenuTask(this,nextMenu));
    }

    /**
     * Plays at full volume on both channels, priority 1, no loop and normal rate. Every
     * SoundEffect value gets an id in onCreate, so the map lookup always finds one.
     */
    @Override
    public void playEffect(SoundEffect effect) {
        if (soundFxEnabled) {
            int sId = soundIds.get(effect);
            soundPool.play(sId, 1, 1, 1, 0, 1.0f);
        }
    }

    /**
     * The same volume goes to both channels, and playbackRate goes straight to SoundPool, which
     * accepts rates from 0.5 to 2.0.
     */
    @Override
    public void playEffect(SoundEffect effect, float playbackRate, float volume) {
        if (soundFxEnabled) {
            int sId = soundIds.get(effect);
            soundPool.play(sId, volume, volume, 1, 0, playbackRate);
        }
    }

    /**
     * The renderer is paused before the scene changes and resumed only for a non-null scene, so
     * passing null leaves rendering paused.
     */
    public void setGameScene(GameScene newScene) {
        renderer.setPaused(true);
        this.gameScene = newScene;
        if (gameScene != null) {
            renderer.setScene(newScene);
            renderer.setPaused(false);
        }
    }

    /**
     * Shows the message through ToastHintTask on the UI thread.
     */
    public void showMessage(String message) {
        runOnUiThread(new ToastHintTask(this,message));
    }

    /**
     * Each call counts as one launch and raises launch_count, and the first call also records the
     * first-launch time; both happen even when the prompt is then shown.
     */
    public boolean shouldShowRating() {
        // Restore preferences
        SharedPreferences settings = glSurfaceView.getContext().getSharedPreferences("ballistic_rating", 0);
        boolean dontShowAgain = settings.getBoolean("dontshowagain", false);

        // the user asked never to be prompted again
        if (dontShowAgain) {
            return false;
        }

        // Zero means no first launch has been recorded yet, so the current time is stored and the
        // three-day wait starts now.
        Long date_firstLaunch = settings.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            SharedPreferences.Editor editor = settings.edit();
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
            editor.commit();
        }
        long launch_count = settings.getLong("launch_count", 0) + 1;
        saveRatingCounters(null, null, launch_count);
        // Wait at least 3 launches and 3 days before prompting

        if (launch_count >= 3 && System.currentTimeMillis() >= date_firstLaunch +
                (3 * 24 * 60 * 60 * 1000)) {
            showRatePrompt();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enabling returns the result of registerListener, so a device without an accelerometer yields
     * false and a later call retries. Disabling, or enabling an already registered listener,
     * returns true.
     */
    public boolean setAccelerometerEnabled(boolean enable) {
        // Resets both vectors to straight down along -z, with 1 in the fourth slot, so tilt starts
        // level until the first sensor reading arrives.
        accelVector[0] = 0;
        accelVector[1] = 0;
        accelVector[2] = -1;
        accelVector[3] = 1;
        System.arraycopy(accelVector, 0, gravityVector, 0, 4);
        if (enable) {
            if (!accelerometerRegistered) {
                WindowManager mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The display rotation is captured only at registration, so the orientation the
                // listener sees is the one in effect at that moment.
                rotation = mWinMgr.getDefaultDisplay().getRotation();
                Log.d(MainGameActivity.logTag, "Rotation: " + rotation);
                accelerometerRegistered = sensorManager.registerListener(sensorListener, accelerometer,
                        SensorManager.SENSOR_DELAY_GAME);
                Log.d(MainGameActivity.logTag, "Accelerometer registered: " + accelerometerRegistered);
                return accelerometerRegistered;
            }
        } else  {
            if (accelerometerRegistered) {
                sensorManager.unregisterListener(sensorListener);
                accelerometerRegistered = false;
            }
        }
        return true;
    }

    public LevelSetHolder getLevelManager() {
        return levelManager;
    }

    public void showServicesConnected(boolean connected) {
        runOnUiThread(new ServicesIconTask(this, connected));
    }

    /**
     * Loads the stored settings and shows them on the pause menu switches.
     */
    public void loadSettings() {

        // Restore preferences
        SharedPreferences settings = getPreferences(0);
        // Both flags default to true when nothing is stored yet; the hints switch likewise
        // defaults to on.
        touchInputMode = settings.getBoolean("touchInputMode", true);
        soundFxEnabled = settings.getBoolean("soundFX", true);

        // Reads switches from the PAUSE view, so onCreate calls this only after that view is
        // inflated.
        View overlayLayout = menuViews.get(MENUS.PAUSE);

        Switch touchInput = (Switch) overlayLayout.findViewById(R.id.switchInputMode);
        touchInput.setChecked(touchInputMode);

        Switch soundEffects = (Switch) overlayLayout.findViewById(R.id.switchSoundEffects);
        soundEffects.setChecked(soundFxEnabled);

        Switch showHintsSwitch = (Switch) overlayLayout.findViewById(R.id.switchShowHints);
        showHintsSwitch.setChecked(settings.getBoolean("showhints", true));
    }

    /**
     * Mirror of loadSettings: it reads the PAUSE switches, stores them, and updates touchInputMode
     * and soundFxEnabled so the change takes effect at once.
     */
    public void saveSettings() {
        SharedPreferences settings = getPreferences(0);
        SharedPreferences.Editor editor = settings.edit();
        View overlayLayout = menuViews.get(MENUS.PAUSE);

        touchInputMode = isSwitchOn(overlayLayout, R.id.switchInputMode);
        editor.putBoolean("touchInputMode", touchInputMode);

        soundFxEnabled = isSwitchOn(overlayLayout, R.id.switchSoundEffects);
        editor.putBoolean("soundFX", soundFxEnabled);

        editor.putBoolean("showhints", isSwitchOn(overlayLayout, R.id.switchShowHints));

        editor.commit();
    }

    /**
     * Changes views, so it must run on the UI thread; it rebuilds the LEVEL_SELECT buttons from
     * the current pack.
     */
    public void refreshLevelButtons() {
        LevelPack levels = levelManager.getCurrentPack();
        String levelName = levels.name;
        View levelSelectView = menuViews.get(MENUS.LEVEL_SELECT);
        int n = levels.levels.length;
        // There are exactly 10 button slots. A pack with 7 levels hides buttons 7 to 9, and a pack
        // with more than 10 shows only its first 10.
        for (int i = 0; i < 10; i++) {
            int buttonId = -1;
            switch (i) {
                case 0:
                    buttonId = R.id.levelButton0;
                    break;
                case 1:
                    buttonId = R.id.levelButton1;
                    break;
                case 2:
                    buttonId = R.id.levelButton2;
                    break;
                case 3:
                    buttonId = R.id.levelButton3;
                    break;
                case 4:
                    buttonId = R.id.levelButton4;
                    break;
                case 5:
                    buttonId = R.id.levelButton5;
                    break;
                case 6:
                    buttonId = R.id.levelButton6;
                    break;
                case 7:
                    buttonId = R.id.levelButton7;
                    break;
                case 8:
                    buttonId = R.id.levelButton8;
                    break;
                case 9:
                    buttonId = R.id.levelButton9;
                    break;
            }
            Button button = (Button) levelSelectView.findViewById(buttonId);
            button.setVisibility((i < n) ? View.VISIBLE : View.GONE);
            if (i < n) {
                LevelCompletion.Completion completion = levelCompletion.getCompletion(levelName, i);
                int resId = R.drawable.level_locked;
                if (completion.locked) {
                    resId = R.drawable.level_locked;
                } else if (!completion.attempted) {
                    resId = R.drawable.level_unfinished;
                } else {
                    // A star count outside 1 to 4, such as 0, shows the zero-star image.
                    switch (completion.stars) {
                        case 1:
                            resId = R.drawable.level_1_stars;
                            break;
                        case 2:
                            resId = R.drawable.level_2_stars;
                            break;
                        case 3:
                            resId = R.drawable.level_3_stars;
                            break;
                        case 4:
                            resId = R.drawable.level_4_stars;
                            break;
                        default:
                            resId = R.drawable.level_0_stars;
                    }
                }
                button.setBackgroundResource(resId);
                // Locked levels stay visible but cannot be clicked.
                button.setClickable(!completion.locked);
            }
        }
    }

    public void showGameOverlay() {
        runOnUiThread(new LevelCompletionUpdater(this));
    }

    /**
     * Creates the store if none exists, then fills the HOME_OPTIONS view with the coin total and a
     * fresh adapter over the store's items.
     */
    public void showShop() {
        if (store == null) {
            store = new Store();
        }
        View view = menuViews.get(MENUS.HOME_OPTIONS);
        TextView textView = (TextView) view.findViewById(R.id.textViewCoins);
        textView.setText("Coins: $" + store.getCoins());
        StoreItemAdapter storeItemAdapter = new StoreItemAdapter(this.glSurfaceView.getContext());
        ListView shopList = (ListView) view.findViewById(R.id.listViewShop);
        shopList.setOnItemClickListener(new StoreItemClickListener(this, view, storeItemAdapter));
        storeItemAdapter.addAll(store.items);
        shopList.setAdapter(storeItemAdapter);
    }

    /**
     * The order matters: window features are requested before setContentView, the GL version is
     * set before setRenderer, and menus are inflated before loadSettings and the time-label lookup
     * that read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The state machine is created first, but nothing fires it until the INITIALIZE trigger at
        // the end of this method.
        stateMachine = new MainGameStateController(this);

        levelCompletion = new LevelCompletion(this);
        levelManager = new LevelSetHolder();
        LevelPack primaryPack = LevelPack.createPrimary(getContentResolver());
        levelManager.setup(this, primaryPack);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main_game);

        Log.d(logTag, "onCreateView");

        glSurfaceView = (GLSurfaceView) findViewById(R.id.GameGLSurfaceView);

        playServices = new GooglePlayServicesManager();

        // Connects at startup only when the manager reports Play services enabled; otherwise
        // onServicesConnect can connect later.
        if (GooglePlayServicesManager.isPlayServicesEnabled()) {
            playServices.connectToPlayServices(glSurfaceView);
        }

        // Requests an OpenGL ES 2.0 context, which must be set before setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        renderer = new SceneRenderer(this.getResources());
        glSurfaceView.setRenderer(renderer);
        LayoutInflater layoutInflater = getLayoutInflater();
        menuViews.put(MENUS.PAUSE, layoutInflater.inflate(R.layout.fragment_pause, null));
        menuViews.put(MENUS.GAME, layoutInflater.inflate(R.layout.gameoverlay, null));
        menuViews.put(MENUS.LOBBY, layoutInflater.inflate(R.layout.frag_startmenu, null));
        menuViews.put(MENUS.TOAST, layoutInflater.inflate(R.layout.fragment_toast, null));
        menuViews.put(MENUS.GAME_LEVEL_FINISHED, layoutInflater.inflate(R.layout.fragment_finishing, null));
        menuViews.put(MENUS.LEVEL_PACK_SELECT, layoutInflater.inflate(R.layout.frag_choosepack, null));
        menuViews.put(MENUS.LEVEL_SELECT, layoutInflater.inflate(R.layout.frag_level_select, null));
        menuViews.put(MENUS.ACHIEVEMENTS, layoutInflater.inflate(R.layout.frag_achievements, null));
        menuViews.put(MENUS.HOME_OPTIONS, layoutInflater.inflate(R.layout.frag_configuration, null));


        touchListener = new GameTouchListener(this);
        glSurfaceView.setOnTouchListener(touchListener);

        View gameView = menuViews.get(MENUS.GAME);
        timeView = (TextView) gameView.findViewById(R.id.textViewTime);

        // Set up the sound system
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadSettings();

        View toastView = menuViews.get(MENUS.TOAST);
        Switch toastSwitch = (Switch) toastView.findViewById(R.id.switchToastHints);
        toastSwitch.setOnCheckedChangeListener(new ShowHintsListener(this));

        Context context = this.glSurfaceView.getContext();
        // SoundPool loads clips asynchronously, so a sound played right after startup may not be
        // ready yet.
        soundIds.put(SoundEffect.HARP, soundPool.load(context, R.raw.harp, 1));
        soundIds.put(SoundEffect.HIT1, soundPool.load(context, R.raw.hit1, 1));
        soundIds.put(SoundEffect.STAR, soundPool.load(context, R.raw.blip, 1));
        soundIds.put(SoundEffect.WHOOSH, soundPool.load(context, R.raw.whoosh, 1));
        soundIds.put(SoundEffect.TADA, soundPool.load(context, R.raw.tada, 1));
        soundIds.put(SoundEffect.ROCKET, soundPool.load(context, R.raw.rocket, 1));
        soundIds.put(SoundEffect.THUD, soundPool.load(context, R.raw.thud, 1));
        soundIds.put(SoundEffect.POP, soundPool.load(context, R.raw.pop, 1));
        soundIds.put(SoundEffect.TRIGGER, soundPool.load(context, R.raw.trigger, 1));

        store = new Store();
        // Fired last, once every field the state machine may touch is set up.
        stateMachine.fireTrigger(GAME_TRIGGERS.INITIALIZE);
    }

    /**
     * Lets the state machine pause the game, then stops and drops the timer.
     */
    @Override
    public void onPause() {
        Log.d(logTag, "Application onPause");
        super.onPause();
        stateMachine.fireTrigger(GAME_TRIGGERS.PAUSE);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume");
        super.onResume();
    }

    /**
     * Releases the SoundPool's native resources before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Opens the Play Games achievements screen when connected; otherwise it only shows a toast.
     */
    public void onButtonShowAchievements(View view) {
        if (playServices.isConnected()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(playServices.client), 1234);
        } else {
            Toast.makeText(instance, "You must be connected to Google Play to view your achievements!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fires the game trigger named by the button's tag, optionally followed by ":" and a level.
     *
     * @param view the tagged button
     */
    public void onButtonTrigger(View view) {
        // The tag is either a trigger name or "NAME:level". Example: "A:3" fires trigger A with
        // level "3". Only the first two parts are used, and valueOf throws for a name that is not
        // a GAME_TRIGGERS value.
        String tag = (String) view.getTag();
        if (tag != null) {
            if (tag.contains(":")) {
                String[] tokens = tag.split(":");
                GAME_TRIGGERS trigger = GAME_TRIGGERS.valueOf(tokens[0]);
                stateMachine.fireTriggerWithLevel(trigger, tokens[1]);
            } else {
                GAME_TRIGGERS trigger = GAME_TRIGGERS.valueOf(tag);
                stateMachine.fireTrigger(trigger);
            }
        }
    }

    /**
     * Opens an external information page in the browser.
     */
    public void onButtonInfo(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://marble-game.example/info"));
        startActivity(browserIntent);
    }

    /**
     * Builds a plain-text share from a random greeting, a random pitch and a store line, then
     * shows the system chooser.
     */
    public void onButtonShare(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Go Ballistic!");
        Random r = new Random();
        String msg = greetings[r.nextInt(greetings.length)] + ",\n";
        msg += shareMessages[r.nextInt(shareMessages.length)] + "\n";
        msg += "\nGo Get Ballistic on Google Play: https://play.google.com/store/apps/details?id=APP_PACKAGE_ID";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
        // Queued as soon as the chooser opens, whether or not a share is completed.
        playServices.queueAchievement(ACHIEVEMENT.Share_This_Game_With_A_Friend);
    }

    /**
     * Acts as a toggle: it disconnects a connected client and otherwise starts a connection from
     * the tapped view.
     */
    public void onServicesConnect(View caller) {
        Log.d(logTag, "Touch");
        if (playServices.client != null && playServices.client.isConnected()) {
            playServices.disconnectFromPlayServices();
        } else {
            playServices.connectToPlayServices(caller);
        }
    }

}
