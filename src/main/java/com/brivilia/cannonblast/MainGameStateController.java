package com.brivilia.cannonblast;

import android.util.Log;

import com.brivilia.cannonblast.activities.BulletLevelScene;
import com.brivilia.cannonblast.activities.IntroScene;
import com.brivilia.cannonblast.activities.LevelSetHolder;
import com.brivilia.cannonblast.activities.LobbyScene;

public class MainGameStateController {

    String logTag = "ROUND";
    private final com.a.a.a.b.c transitionListener = new InvalidTransitionListener(this);
    String selectedLevel = "0";
    private com.a.a.a.g stateMachine;
    MainGameActivity activity;

    public MainGameStateController(MainGameActivity instance) {
        com.a.a.a.k config = buildStateMachine();
        this.stateMachine = new com.a.a.a.g(GAME_STATES.INITIAL_STATE, config);
        this.stateMachine.a(this.transitionListener);
        this.activity = instance;
    }

    private com.a.a.a.k buildStateMachine() {
        com.a.a.a.k config = new com.a.a.a.k();
        config.c(GAME_STATES.INITIAL_STATE).a(GAME_TRIGGERS.INITIALIZE, GAME_STATES.TITLE_PAGE);
        config.c(GAME_STATES.TITLE_PAGE).a(GAME_TRIGGERS.GO_HOME, GAME_STATES.HOME_PAGE);
        config.c(GAME_STATES.HOME_PAGE).a(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL_PACK).a(GAME_TRIGGERS.CONFIGURE, GAME_STATES.HOME_OPTIONS);
        config.c(GAME_STATES.HOME_OPTIONS).a(GAME_TRIGGERS.CHOOSE_MARBLE, GAME_STATES.HOME_PAGE).a(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE);
        config.c(GAME_STATES.CHOOSE_LEVEL_PACK).a(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE).a(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL);
        config.c(GAME_STATES.CHOOSE_LEVEL).a(GAME_TRIGGERS.EXIT, GAME_STATES.CHOOSE_LEVEL_PACK).a(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL);
        config.c(GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.PAUSE, GAME_STATES.GAME_PAUSED).a(GAME_TRIGGERS.SHOW_HELP, GAME_STATES.SHOW_HELP).a(GAME_TRIGGERS.LEVEL_END, GAME_STATES.GAME_LEVEL_END);
        config.c(GAME_STATES.GAME_LEVEL_END).b(GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL).a(GAME_TRIGGERS.REPEAT_LEVEL, GAME_STATES.REPEAT_LEVEL).a(GAME_TRIGGERS.NEXT_LEVEL, GAME_STATES.NEXT_LEVEL).a(GAME_TRIGGERS.PAUSE);
        config.c(GAME_STATES.REPEAT_LEVEL).a(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL);
        config.c(GAME_STATES.NEXT_LEVEL).a(GAME_TRIGGERS.START_LEVEL, GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.CHOOSE_LEVEL, GAME_STATES.CHOOSE_LEVEL);
        config.c(GAME_STATES.GAME_PAUSED).b(GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.RESUME, GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.EXIT, GAME_STATES.HOME_PAGE).a(GAME_TRIGGERS.REPEAT_LEVEL, GAME_STATES.REPEAT_LEVEL).a(GAME_TRIGGERS.PAUSE).a(GAME_TRIGGERS.LEVEL_END);
        config.c(GAME_STATES.SHOW_HELP).b(GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.RESUME, GAME_STATES.GAME_LEVEL).a(GAME_TRIGGERS.PAUSE);
        config.c(GAME_STATES.TITLE_PAGE).a(new TitleEnterAction(this)).b(new TitleExitAction(this));
        config.c(GAME_STATES.HOME_PAGE).a(new HomeEnterAction(this));
        config.c(GAME_STATES.HOME_OPTIONS).a(new OptionsEnterAction(this));
        config.c(GAME_STATES.CHOOSE_LEVEL_PACK).a(new LevelPackEnterAction(this)).b(new LevelPackExitAction(this));
        config.c(GAME_STATES.CHOOSE_LEVEL).a(new LevelSelectEnterAction(this));
        config.c(GAME_STATES.GAME_LEVEL).a(new GameLevelStartAction(this)).b(new GameLevelExitAction(this));
        config.c(GAME_STATES.GAME_LEVEL_END).a(new LevelEndAction(this));
        config.c(GAME_STATES.GAME_PAUSED).a(new PauseAction(this)).b(new ResumeGameAction(this));
        config.c(GAME_STATES.SHOW_HELP).a(new ShowHelpAction(this)).b(new ResumeAfterHelpAction(this));
        config.c(GAME_STATES.NEXT_LEVEL).a(new NextLevelAction(this));
        config.c(GAME_STATES.REPEAT_LEVEL).a(new RepeatLevelAction(this));
        return config;
    }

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
        if (!this.activity.shouldShowRating()) {
            this.activity.setMenu(MainGameActivity.MENUS.LOBBY);
        }
    }

    final void onOptionsEnter() {
        Log.d(this.logTag, "Starting options");
        this.activity.setMenu(MainGameActivity.MENUS.HOME_OPTIONS);
        this.activity.loadSettings();
    }

    final void onLevelPackEnter() {
        this.activity.setMenu(MainGameActivity.MENUS.LEVEL_PACK_SELECT);
    }

    final void onLevelPackExit() {
        this.activity.getLevelManager().loadLevels(Integer.valueOf(this.selectedLevel).intValue());
    }

    final void onLevelSelectEnter() {
        this.activity.setMenu(MainGameActivity.MENUS.LEVEL_SELECT);
        this.activity.refreshLevelButtons();
    }

    final void onNextLevel() {
        LevelSetHolder levelSet = this.activity.getLevelManager();
        int level = levelSet.currentIndex + 1;
        if (level >= levelSet.getLevels().levels.length) {
            fireTrigger(GAME_TRIGGERS.CHOOSE_LEVEL);
        } else {
            fireTriggerWithLevel(GAME_TRIGGERS.START_LEVEL, String.valueOf(level));
        }
    }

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

    final void onPauseEnter() {
        Log.d(this.logTag, "Pause....");
        this.activity.loadPauseSettings();
        this.activity.setMenu(MainGameActivity.MENUS.PAUSE);
        this.activity.renderer.setPaused(true);
        this.activity.setAccelerometerEnabled(false);
    }

    final void onResumeGame() {
        Log.d(this.logTag, "Resuming game.");
        this.activity.saveSettings();
        this.activity.setMenu(MainGameActivity.MENUS.GAME);
        this.activity.setAccelerometerEnabled(!this.activity.touchInputMode);
        this.activity.renderer.setPaused(false);
    }

    final void onShowHelpEnter() {
        this.activity.renderer.setPaused(true);
    }

    public void fireTrigger(GAME_TRIGGERS trigger) {
        this.stateMachine.a(trigger);
    }

    public void fireTriggerWithLevel(GAME_TRIGGERS trigger, String levelKey) {
        this.selectedLevel = levelKey;
        this.stateMachine.a(trigger);
    }
}
