/*
 * Drives the menus end to end on top of GameHost: the level and pack pages, pause settings and
 * their storage, tilt and touch control, sound, hints, the shop and the rating prompt. State is
 * put straight into the activity's preferences, level completion or store, and then the menus are
 * used by tapping views by id name or tag. Assertions read view texts, names of background
 * drawables, switch states, the current menu and the stored values.
 */
package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brivilia.cannonblast.MainGameActivity.MENUS;
import com.brivilia.cannonblast.activities.LevelCompletion.Completion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    final GameHost host = new GameHost();
    MainGameActivity activity;

    @Before
    public void home() {
        activity = host.home();
        // Fast mode is set only after home, so reaching the home menu runs in real time and every
        // later frame is 33 ms of game time.
        host.fast = true;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    boolean on(int id) {
        // Reads the switches of the PAUSE menu's view even while another menu is shown, so a
        // setting can be checked without opening pause.
        return ((Switch) activity.menuViews.get(MENUS.PAUSE).findViewById(id)).isChecked();
    }

    SharedPreferences settings() {
        // getPreferences with MODE_PRIVATE is the activity's own preference file, named after its
        // class.
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    /** Starts level 1 of the primary pack and lets the marble drop in. */
    void startLevel() {
        host.press("CHOOSE_LEVEL");
        host.press("CHOOSE_LEVEL:0");
        host.press("START_LEVEL:0");
        host.frames(1.5);
    }

    String background(int id) {
        return GameHost.background(activity.findViewById(id));
    }

    @Test
    public void levelButtonsShowTheSavedProgressAndBackButtonsGoOnePageBack() {
        // Level 0 is finished with 3 stars and level 1 is unlocked but not tried; nothing is saved
        // for level 2, and it is expected to show as locked, with no clickable START_LEVEL:2.
        Completion done = new Completion();
        done.locked = false;
        done.attempted = true;
        done.stars = 3;
        activity.levelCompletion.saveCompletion(activity, "primary", 0, done);
        Completion open = new Completion();
        open.locked = false;
        activity.levelCompletion.saveCompletion(activity, "primary", 1, open);
        host.press("CHOOSE_LEVEL");
        host.press("CHOOSE_LEVEL:0");
        assertEquals(" [level_3_stars]", background(R.id.levelButton0));
        assertEquals(" [level_unfinished]", background(R.id.levelButton1));
        assertEquals(" [level_locked]", background(R.id.levelButton2));
        assertTrue(activity.findViewById(R.id.levelButton9).isShown());
        assertNull(host.find(host.content(), "START_LEVEL:2"));
        // EXIT goes back from the level page to the pack page, and a second EXIT from the pack
        // page goes home.
        host.press("EXIT");
        assertEquals(MENUS.LEVEL_PACK_SELECT, host.menu());
        host.press("CHOOSE_LEVEL:1");
        assertEquals(" [level_unfinished]", background(R.id.levelButton0));
        // The second pack shows levelButton4 and leaves levelButton5 GONE, so its page lays out
        // five levels.
        assertTrue(activity.findViewById(R.id.levelButton4).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.levelButton5).getVisibility());
        host.press("EXIT");
        host.press("EXIT");
        assertEquals(MENUS.LOBBY, host.menu());
    }

    @Test
    public void pauseShowsTheStoredSettingsAndResumeSavesThem() {
        settings().edit().putBoolean("soundFX", false).commit();
        // The activity has already read its settings at launch, so the value is written first and
        // then read again.
        activity.loadSettings(); // as at the next launch
        startLevel();
        // RESUME clears what is shown when the level starts (the hint, as
        // hintsShowUntilTheirSwitchIsTurnedOff shows), so PAUSE then opens the pause menu.
        host.press("RESUME");
        host.press("PAUSE");
        assertEquals(MENUS.PAUSE, host.menu());
        // Touch input and hints stay on, as nothing was stored for them.
        assertTrue(on(R.id.switchInputMode));
        assertFalse(on(R.id.switchSoundEffects));
        assertTrue(on(R.id.switchShowHints));
        ((Switch) host.find(host.content(), "switchInputMode")).toggle();
        host.press("RESUME");
        assertEquals(MENUS.GAME, host.menu());
        // After RESUME the toggle shows both in the stored value and in the activity's field.
        assertFalse(settings().getBoolean("touchInputMode", true));
        assertFalse(activity.touchInputMode);
        // onPause from the lifecycle alone brings up the PAUSE menu, and the switch there still
        // shows the saved choice.
        host.controller.pause();
        host.frames(0.5);
        assertEquals(MENUS.PAUSE, host.menu());
        assertFalse(on(R.id.switchInputMode));
    }

    @Test
    public void withTouchInputOffTheMarbleFollowsTheTilt() {
        settings().edit().putBoolean("touchInputMode", false).commit();
        activity.loadSettings(); // as at the next launch
        startLevel();
        host.press("RESUME");
        host.tilt(0, -3, 9.3f); // towards the finish
        // Up to 300 × 0.1 s, that is 30 s of game time in 900 fast frames, for the single tilt to
        // carry the marble to the finish.
        for (int i = 0; i < 300 && host.menu() != MENUS.GAME_LEVEL_FINISHED; i++) {
            host.frames(0.1);
        }
        assertEquals(MENUS.GAME_LEVEL_FINISHED, host.menu());
    }

    @Test
    public void withSoundOffNoEffectPlays() {
        startLevel();
        // The harp of the marble dropping in proves sound was on before the switch is turned.
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.harp)); // the marble drops in
        host.press("RESUME");
        host.press("PAUSE");
        ((Switch) host.find(host.content(), "switchSoundEffects")).toggle();
        host.press("REPEAT_LEVEL");
        // Forgets earlier plays, so only sounds from the repeated level count.
        shadowOf(activity.soundPool).clearPlayed();
        host.frames(1.5);
        host.press("RESUME");
        for (int i = 0; i < 300 && host.menu() != MENUS.GAME_LEVEL_FINISHED; i++) {
            // Touches on the right of the surface drive the marble, because touch input is on by
            // default; each hold is 3 fast frames.
            host.hold(700, 240, 0.1);
        }
        for (int sound : new int[] { R.raw.harp, R.raw.tada, R.raw.rocket, R.raw.hit1 }) {
            assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(sound));
        }
    }

    @Test
    public void pauseRepeatsTheLevelOrGoesHome() {
        startLevel();
        host.press("RESUME");
        Object scene = host.scene();
        host.press("PAUSE");
        host.press("REPEAT_LEVEL");
        // Repeating builds a new scene object for the same level, index 0.
        assertNotSame(scene, host.scene());
        assertEquals(0, activity.getLevelManager().levelIndex);
        host.frames(1.5);
        host.press("RESUME");
        host.press("PAUSE");
        host.press("EXIT");
        assertEquals(MENUS.LOBBY, host.menu());
        assertEquals("LobbyScene", host.scene().getClass().getSimpleName());
    }

    @Test
    public void hintsShowUntilTheirSwitchIsTurnedOff() {
        startLevel();
        // The hint appears as the TOAST menu right after the level starts, with the level's own
        // hint text.
        assertEquals(MENUS.TOAST, host.menu());
        assertEquals(activity.getLevelManager().getCurrentLevel().hint, text(R.id.textViewToast));
        ((Switch) host.find(host.content(), "switchToastHints")).toggle();
        // Turning the switch on the hint stores showhints false at once, and the switch in the
        // pause menu follows it.
        assertFalse(settings().getBoolean("showhints", true));
        assertFalse(on(R.id.switchShowHints));
        host.press("RESUME");
        assertEquals(MENUS.GAME, host.menu());
        host.press("PAUSE");
        host.press("REPEAT_LEVEL");
        host.frames(1.5);
        // After repeating the level, play goes straight to GAME, because no hint is shown.
        assertEquals(MENUS.GAME, host.menu());
    }

    @Test
    public void theShopSellsWhatTheCoinsCoverAndSelectsWhatIsOwned() {
        // Coins are added straight to the store, so the shop opens with $60.
        activity.store.addCoins(60);
        host.press("CONFIGURE");
        assertEquals("Coins: $60", text(R.id.textViewCoins));
        String shop = host.screen();
        assertTrue(shop, shop.contains("textViewStoreItemName: Silver Marble\n  textViewStoreItemCost: 50 Coins"));
        host.pick(2); // Silver, 50
        host.frames(0.5);
        // 60 − 50 leaves $10, and buying also selects the marble and queues its achievement.
        assertEquals("Coins: $10", text(R.id.textViewCoins));
        assertEquals(Store.EFFECT.SILVER_MARBLE, activity.currentEffect);
        assertTrue(activity.playServices.achievementQueue.containsKey(ACHIEVEMENT.Unlock_Silver_Marble));
        shop = host.screen();
        assertTrue(shop, shop.contains("imageViewStoreIcon: ic_silver\n  textViewStoreItemName: Silver Marble\n"
                + "  textViewStoreItemCost: Purchased\n  imageViewStoreItemCheck"));
        // 100 is more than the $10 left, so the coins, the effect and the item's owned flag all
        // stay as they were.
        host.pick(3); // Gold, 100: not covered
        host.frames(0.5);
        assertEquals("Coins: $10", text(R.id.textViewCoins));
        assertEquals(Store.EFFECT.SILVER_MARBLE, activity.currentEffect);
        assertFalse(activity.store.items.get(3).owned);
        host.pick(0);
        // Picking an owned row selects it at once, with no frames needed.
        assertEquals(Store.EFFECT.DEFAULT_MARBLE, activity.currentEffect);
        host.press("CHOOSE_MARBLE");
        assertEquals(MENUS.LOBBY, host.menu());
    }

    /** Makes the next visit of the home page the third, four days after the first. */
    SharedPreferences rating() {
        SharedPreferences rating = activity.getSharedPreferences("ballistic_rating", 0);
        // 4 × 24 × 3600 × 1000 = 345,600,000 ms, so four days before now.
        rating.edit().putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000)
                .commit();
        return rating;
    }

    void visitHome() {
        // Leaving the pack page for home counts as a visit of the home page.
        host.press("CHOOSE_LEVEL");
        host.press("EXIT");
    }

    @Test
    public void theRatingPromptAsksUntilRatedOrRefused() {
        SharedPreferences rating = rating();
        visitHome();
        assertEquals(MENUS.RATE, host.menu());
        assertTrue(text(R.id.textViewRateGreet).endsWith("!"));
        assertFalse(text(R.id.textViewRateText).isEmpty());
        // "Later" resets launch_count to 0, so after visits 1 and 2 the lobby stays, and the third
        // visit asks again, since the first launch is still four days back.
        host.press("buttonRateLater");
        assertEquals(MENUS.LOBBY, host.menu());
        assertEquals(0, rating.getLong("launch_count", -1));
        visitHome();
        visitHome();
        assertEquals(MENUS.LOBBY, host.menu());
        visitHome();
        assertEquals(MENUS.RATE, host.menu());
        host.press("buttonRate");
        // getNextStartedActivity takes the intent off the queue; it opens the game's store page,
        // and the three visits after it stay in the lobby.
        assertEquals("market://details?id=com.brivilia.cannonblast", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(MENUS.LOBBY, host.menu());
        for (int visit = 0; visit < 3; visit++) {
            visitHome();
        }
        assertEquals(MENUS.LOBBY, host.menu());
        // dontshowagain is set back to false and the count and date are seeded again, so the
        // prompt is due once more.
        rating.edit().putBoolean("dontshowagain", false).commit();
        rating();
        visitHome();
        // "Stop" stores dontshowagain as true, and the next visit stays in the lobby.
        host.press("buttonRateStop");
        assertTrue(rating.getBoolean("dontshowagain", false));
        visitHome();
        assertEquals(MENUS.LOBBY, host.menu());
    }

    @Test
    public void theRatingIsDueOnlyAfterThreeVisitsAndThreeDays() {
        SharedPreferences rating = activity.getSharedPreferences("ballistic_rating", 0);
        rating.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        // Five visits are not enough after only two days.
        assertFalse(activity.shouldShowRating());
        rating.edit().putLong("launch_count", 1).putLong("date_firstlaunch", System.currentTimeMillis() - 9L * 24 * 3600 * 1000).commit();
        // Nothing changes between these two calls, yet the second one is true, so shouldShowRating
        // changes the stored state it checks itself, here taking the seeded count of 1 up to three
        // visits.
        assertFalse(activity.shouldShowRating());
        assertTrue(activity.shouldShowRating());
    }
}
