/*
 * Drives the game's screens with a stateless4j state machine. Callers fire triggers, and the
 * configured entry and exit actions call back into the on* methods here, which swap the activity's
 * scene and menu and pause or resume rendering. The string selectedLevel is shared between callers
 * and actions. fireTriggerWithLevel sets it before firing, and it is parsed as the pack number
 * when leaving pack selection and as the level index when a level starts. Triggers that are not
 * permitted only log a warning.
 */
package com.brivilia.cannonblast;

import android.util.Log;

import com.brivilia.cannonblast.activities.BulletLevelScene;
import com.brivilia.cannonblast.activities.IntroScene;
import com.brivilia.cannonblast.activities.LevelSetHolder;
import com.brivilia.cannonblast.activities.LobbyScene;
import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.StateMachineConfig;
import com.github.oxo42.stateless4j.delegates.Action2;

public class MainGameStateController {

    /**
     * Also read by InvalidTransitionListener when it logs a warning.
     */
    String logTag = "ROUND";
    private final Action2<GAME_STATES, GAME_TRIGGERS> transitionListener = new InvalidTransitionListener(this);
    /**
     * Always parsed with Integer.valueOf, so it must hold a decimal integer string or a
     * NumberFormatException follows.
     */
    String selectedLevel = "0";
    private StateMachine<GAME_STATES, GAME_TRIGGERS> stateMachine;
    MainGameActivity activity;

    public MainGameStateController(MainGameActivity instance) {
        StateMachineConfig<GAME_STATES, GAME_TRIGGERS> config = buildStateMachine();
        // The machine starts in INITIAL_STATE; nothing is shown until INITIALIZE moves it to
        // TITLE_PAGE.
        this.stateMachine = new StateMachine<GAME_STATES, GAME_TRIGGERS>(GAME_STATES.INITIAL_STATE, config);
        // Replaces the library's default exception for unhandled triggers with a logged warning.
        this.stateMachine.onUnhandledTrigger(this.transitionListener);
        this.activity = instance;
    }

    /**
     * Repeated configure calls on the same state add to its configuration, so permits and
     * entry/exit actions can be set separately. GAME_LEVEL_END, GAME_PAUSED and SHOW_HELP are
     * substates of GAME_LEVEL. Moving between them and GAME_LEVEL therefore skips GAME_LEVEL's
     * entry and exit actions, so the scene survives pause and help.
     */
    private StateMachineConfig<GAME_STATES, GAME_TRIGGERS> buildStateMachine() {
        StateMachineConfig<GAME_STATES, GAME_TRIGGERS> config = new StateMachineConfig<GAME_STATES, GAME_TRIGGERS>();
        config.configure(GAME_STATES.INITIAL_STATE).permit(GAME_TRIGGERS.INITIALIZE, GAME_STATES.TITLE_PAGE);
        config.configure(GAME_STATES.TITLE_PAGE).permit(GAME_TRIGGERS.GO_HOME, GAME_STATES.HOME_PAGE);
        config.configure(GAME_STATES.HOME_PAGE).permit(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL_PACK).permit(GAME_TRIGGERS.CONFIGURE, GAME_STATES.HOME_OPTIONS);
        config.configure(GAME_STATES.HOME_OPTIONS).permit(GAME_TRIGGERS.CHOOSE_MARBLE, GAME_STATES.HOME_PAGE).permit(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE);
        config.configure(GAME_STATES.CHOOSE_LEVEL_PACK).permit(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE).permit(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL);
        config.configure(GAME_STATES.CHOOSE_LEVEL).permit(GAME_TRIGGERS.EXIT, GAME_STATES.CHOOSE_LEVEL_PACK).permit(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL);
        config.configure(GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.PAUSE, GAME_STATES.GAME_PAUSED).permit(GAME_TRIGGERS.SHOW_HELP, GAME_STATES.SHOW_HELP).permit(GAME_TRIGGERS.LEVEL_END, GAME_STATES.GAME_LEVEL_END);
        // Substates inherit GAME_LEVEL's permits, so PAUSE must be ignored here explicitly or it
        // would move to GAME_PAUSED after the level ended.
        config.configure(GAME_STATES.GAME_LEVEL_END).substateOf(GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL).permit(GAME_TRIGGERS.REPEAT_LEVEL, GAME_STATES.REPEAT_LEVEL).permit(GAME_TRIGGERS.NEXT_LEVEL, GAME_STATES.NEXT_LEVEL).ignore(GAME_TRIGGERS.PAUSE);
        config.configure(GAME_STATES.REPEAT_LEVEL).permit(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL);
        config.configure(GAME_STATES.NEXT_LEVEL).permit(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL);
        // EXIT or REPEAT_LEVEL from pause leaves GAME_LEVEL entirely. That runs onResumeGame first
        // and then onGameLevelExit, which clears the scene.
        config.configure(GAME_STATES.GAME_PAUSED).substateOf(GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.RESUME, GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE).permit(GAME_TRIGGERS.REPEAT_LEVEL, GAME_STATES.REPEAT_LEVEL).ignore(GAME_TRIGGERS.PAUSE).ignore(GAME_TRIGGERS.LEVEL_END);
        config.configure(GAME_STATES.SHOW_HELP).substateOf(GAME_STATES.GAME_LEVEL).permit(GAME_TRIGGERS.RESUME, GAME_STATES.GAME_LEVEL).ignore(GAME_TRIGGERS.PAUSE);
        config.configure(GAME_STATES.TITLE_PAGE).onEntry(new TitleEnterAction(this)).onExit(new TitleExitAction(this));
        config.configure(GAME_STATES.HOME_PAGE).onEntry(new HomeEnterAction(this));
        config.configure(GAME_STATES.HOME_OPTIONS).onEntry(new OptionsEnterAction(this));
        config.configure(GAME_STATES.CHOOSE_LEVEL_PACK).onEntry(new LevelPackEnterAction(this)).onExit(new LevelPackExitAction(this));
        config.configure(GAME_STATES.CHOOSE_LEVEL).onEntry(new LevelSelectEnterAction(this));
        config.configure(GAME_STATES.GAME_LEVEL).onEntry(new GameLevelStartAction(this)).onExit(new GameLevelExitAction(this));
        config.configure(GAME_STATES.GAME_LEVEL_END).onEntry(new LevelEndAction(this));
        config.configure(GAME_STATES.GAME_PAUSED).onEntry(new PauseAction(this)).onExit(new ResumeGameAction(this));
        config.configure(GAME_STATES.SHOW_HELP).onEntry(new ShowHelpAction(this)).onExit(new ResumeAfterHelpAction(this));
        config.configure(GAME_STATES.NEXT_LEVEL).onEntry(new NextLevelAction(this));
        config.configure(GAME_STATES.REPEAT_LEVEL).onEntry(new RepeatLevelAction(this));
        return config;
    }

    /**
     * A null menu hides any menu while the intro scene plays.
     */
    final void onTitleEnter() {
        Log.d(this.logTag, "Starting up title page");
        this.activity.setMenu(null);
        this.activity.setGameScene(new IntroScene(this.activity.getResources()));
    }

    final void onTitleExit() {
        Log.d(this.logTag, "Exiting title page");
    }

    final void onHomeEnter() {
        Log.d(this.logTag, "Starting up home page");
        this.activity.setGameScene(new LobbyScene(this.activity.getResources()));
        // While a rating prompt is due, the lobby menu is not set.
        if (!this.activity.shouldShowRating()) {
            this.activity.setMenu(MainGameActivity.MENUS.LOBBY);
        }
    }

    final void onOptionsEnter() {
        Log.d(this.logTag, "Starting options");
        this.activity.setMenu(MainGameActivity.MENUS.HOME_OPTIONS);
        this.activity.showShop();
        this.activity.loadSettings();
    }

    final void onLevelPackEnter() {
        this.activity.setMenu(MainGameActivity.MENUS.LEVEL_PACK_SELECT);
    }

    /**
     * Runs on both exits from pack selection, EXIT to home and CHOOSE_LEVEL. In each case
     * selectedLevel is read as a pack number, so the caller should set it with
     * fireTriggerWithLevel first.
     */
    final void onLevelPackExit() {
        this.activity.getLevelManager().loadLevels(Integer.valueOf(this.selectedLevel).intValue());
    }

    final void onLevelSelectEnter() {
        this.activity.setMenu(MainGameActivity.MENUS.LEVEL_SELECT);
        this.activity.refreshLevelButtons();
    }

    /**
     * Runs on entering NEXT_LEVEL, after GAME_LEVEL's exit has already cleared the scene. For a
     * pack of 10 levels: at index 9, 10 >= 10 returns to level selection; at index 3, "4" is
     * stored and START_LEVEL re-enters GAME_LEVEL at index 4.
     */
    final void onNextLevel() {
        LevelSetHolder levelSet = this.activity.getLevelManager();
        int level = levelSet.levelIndex + 1;
        if (level >= levelSet.getCurrentPack().levels.length) {
            fireTrigger(GAME_TRIGGERS.CHOOSE_LEVEL);
        } else {
            fireTriggerWithLevel(GAME_TRIGGERS.START_LEVEL, String.valueOf(level));
        }
    }

    /**
     * The level index is set before the scene is built, so the new scene can read it.
     */
    final void onGameLevelStart() {
        this.activity.getLevelManager().setCurrentIndex(Integer.valueOf(this.selectedLevel).intValue());
        BulletLevelScene scene = new BulletLevelScene(this.activity);
        this.activity.setGameScene(scene);
        this.activity.setMenu(MainGameActivity.MENUS.GAME);
    }

    final void onGameLevelExit() {
        this.activity.setGameScene(null);
        Log.d(this.logTag, "Exiting level.");
    }

    final void onLevelEnd() {
    }

    /**
     * The renderer is paused and tilt input is turned off for as long as the pause menu is shown.
     */
    final void onPauseEnter() {
        Log.d(this.logTag, "Pause....");
        this.activity.loadSettings();
        this.activity.setMenu(MainGameActivity.MENUS.PAUSE);
        this.activity.renderer.setPaused(true);
        this.activity.setAccelerometerEnabled(false);
    }

    /**
     * Shared by leaving pause and leaving help. The accelerometer is turned back on only when
     * touch input mode is off.
     */
    final void onResumeGame() {
        Log.d(this.logTag, "Resuming game.");
        this.activity.saveSettings();
        this.activity.setMenu(MainGameActivity.MENUS.GAME);
        this.activity.setAccelerometerEnabled(!this.activity.touchInputMode);
        this.activity.renderer.setPaused(false);
    }

    /**
     * Only the renderer is paused; the menu is left unchanged.
     */
    final void onShowHelpEnter() {
        this.activity.renderer.setPaused(true);
    }

    public void fireTrigger(GAME_TRIGGERS trigger) {
        this.stateMachine.fire(trigger);
    }

    /**
     * selectedLevel is assigned before firing, so entry and exit actions run during this
     * transition see the new key.
     */
    public void fireTriggerWithLevel(GAME_TRIGGERS trigger, String levelKey) {
        this.selectedLevel = levelKey;
        this.stateMachine.fire(trigger);
    }
}
