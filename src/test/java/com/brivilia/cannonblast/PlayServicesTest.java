/*
 * Drives the Play services parts of the game through a GameHost and checks what reaches Play
 * services. held polls the loaded achievements until one reaches a wanted state and step count,
 * since queued achievements are sent later by a syncer. The tests cover the connect button and its
 * kept choice, achievements earned in play, how the syncer treats unlocks, reveals and steps, how
 * the local queue merges entries, the connection the achievements button needs, and the share and
 * info buttons.
 */
package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    final GameHost host = new GameHost();
    MainGameActivity activity;

    @Before
    public void home() {
        activity = host.home();
        // Set after home(), so the launch itself runs at normal speed.
        host.fast = true;
    }

    /** @return the achievement as Play services hold it, once the syncer has caught up, or null if never touched */
    Achievement held(ACHIEVEMENT achievement, int state, int steps) {
        Achievement found = null;
        // Thread.yield between passes gives the syncer a chance to run.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.yield()) {
            AchievementBuffer buffer = Games.Achievements.load(activity.playServices.client, false).await(1, null).getAchievements();
            for (int i = 0; i < buffer.getCount(); i++) {
                if (buffer.get(i).getAchievementId().equals(achievement.playId)) {
                    found = buffer.get(i);
                }
            }
            if (found != null && found.getState() == state && found.getCurrentSteps() >= steps) {
                break;
            }
        }
        return found;
    }

    int controller() {
        // The resource id the connect button's image was made from, which tells the coloured icon
        // from the grey one.
        return shadowOf(((ImageView) activity.findViewById(R.id.imageButtonServicesConnect)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theServicesButtonConnectsAndDisconnectsAndTheChoiceIsKept() {
        host.press("imageButtonServicesConnect");
        assertTrue(activity.playServices.isConnected());
        assertEquals(R.drawable.games_controller, controller());
        assertEquals("Connected to Google Play.", ShadowToast.getTextOfLatestToast());
        assertTrue(GooglePlayServicesManager.isPlayServicesEnabled());
        // A second GameHost stands for the next launch; it comes up connected because the choice
        // was stored.
        GameHost nextLaunch = new GameHost();
        MainGameActivity next = nextLaunch.home();
        assertTrue(next.playServices.isConnected());
        // The disconnect on the new launch clears the stored choice, checked by
        // isPlayServicesEnabled.
        nextLaunch.tap("imageButtonServicesConnect");
        assertFalse(next.playServices.isConnected());
        assertEquals(R.drawable.games_controller_grey, shadowOf(((ImageView) next.findViewById(R.id.imageButtonServicesConnect))
                .getDrawable()).getCreatedFromResId());
        assertEquals("Disconnected from Google Play.", ShadowToast.getTextOfLatestToast());
        assertFalse(GooglePlayServicesManager.isPlayServicesEnabled());
    }

    @Test
    public void achievementsEarnedInPlayReachPlayServices() {
        host.press("imageButtonServicesConnect");
        // Steps already held before the test, or 0 if the achievement was never touched, so the
        // fall is checked as one more than that.
        int falls = held(ACHIEVEMENT.Fall_100_Times, 1, 0) == null ? 0 : held(ACHIEVEMENT.Fall_100_Times, 1, 0).getCurrentSteps();
        // 25 coins are enough for pick(1) to buy the marble that unlocks the chocolate-marble
        // achievement.
        activity.store.addCoins(25);
        host.press("CONFIGURE");
        host.pick(1);
        assertEquals(Achievement.STATE_UNLOCKED, held(ACHIEVEMENT.Unlock_Chocolate_Marble, 0, 0).getState());
        host.press("CHOOSE_MARBLE");
        host.press("CHOOSE_LEVEL");
        host.press("CHOOSE_LEVEL:0");
        host.press("START_LEVEL:0");
        host.frames(1.5);
        host.press("RESUME");
        // Holds a touch above the centre in 0.1 s steps until the marble falls off, giving up
        // after 300 tries.
        for (int i = 0; i < 300 && activity.getLevelManager().fallCount == 0; i++) {
            host.hold(400, 0, 0.1);
        }
        assertEquals(falls + 1, held(ACHIEVEMENT.Fall_100_Times, 1, falls + 1).getCurrentSteps());
        // Holding to the lower right of the centre steers to the finish; again at most 300 tries.
        for (int i = 0; i < 300 && host.menu() != MainGameActivity.MENUS.GAME_LEVEL_FINISHED; i++) {
            host.hold(760, 240, 0.1);
        }
        // Finishing the level earns at least one level star, counted toward both the 10-star and
        // 40-star achievements.
        assertEquals(Achievement.STATE_REVEALED, held(ACHIEVEMENT.Collect_10_Level_Stars, 1, 1).getState());
        assertTrue(held(ACHIEVEMENT.Collect_40_Level_Stars, 1, 1).getCurrentSteps() >= 1);
    }

    @Test
    public void theSyncerUnlocksSingleStepsRevealsTheNextAndSetsSteps() {
        host.press("imageButtonServicesConnect");
        GooglePlayServicesManager services = activity.playServices;
        // Queued without steps: the syncer unlocks it and reveals the next one in its chain.
        services.queueAchievement(ACHIEVEMENT.Finish_In_Under_10_Seconds);
        // Sets steps to exactly 3 rather than adding them.
        services.setQueuedAchievement(ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes, 3);
        // A cleared entry only reveals the achievement.
        services.clearQueuedAchievement(ACHIEVEMENT.Crush_The_Switch);
        // Progress on the 100-coin achievement also shows on the 500-coin one, checked below.
        services.queueAchievementProgress(ACHIEVEMENT.Collect_100_Coins, 2);
        assertEquals(Achievement.STATE_UNLOCKED, held(ACHIEVEMENT.Finish_In_Under_10_Seconds, 0, 0).getState());
        assertEquals(Achievement.STATE_REVEALED, held(ACHIEVEMENT.Finish_In_Under_6_Seconds, 1, 0).getState());
        assertEquals(3, held(ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes, 1, 3).getCurrentSteps());
        assertEquals(Achievement.STATE_REVEALED, held(ACHIEVEMENT.Crush_The_Switch, 1, 0).getState());
        assertTrue(held(ACHIEVEMENT.Collect_500_Coins, 1, 2).getCurrentSteps() >= 2);
    }

    @Test
    public void theQueueAddsProgressPerAchievementAndHoldsRevealsAsNull() {
        GooglePlayServicesManager services = activity.playServices;
        services.queueAchievementProgress(ACHIEVEMENT.Collect_20_Level_Stars, 2);
        // Progress adds up for the same achievement: 2 and then 3 leave 5 queued.
        services.queueAchievementProgress(ACHIEVEMENT.Collect_20_Level_Stars, 3);
        // A single-step achievement is queued as 1.
        services.queueAchievement(ACHIEVEMENT.Fall_100_Times);
        // Clearing keeps the key with a null value, which the syncer treats as reveal only.
        services.clearQueuedAchievement(ACHIEVEMENT.Racetrack_5_Superstar);
        assertEquals(Integer.valueOf(5), services.achievementQueue.get(ACHIEVEMENT.Collect_20_Level_Stars));
        assertEquals(Integer.valueOf(1), services.achievementQueue.get(ACHIEVEMENT.Fall_100_Times));
        assertTrue(services.achievementQueue.containsKey(ACHIEVEMENT.Racetrack_5_Superstar));
        assertNull(services.achievementQueue.get(ACHIEVEMENT.Racetrack_5_Superstar));
    }

    @Test
    public void theAchievementsButtonNeedsAConnection() {
        host.press("buttonAchievements");
        assertEquals("You must be connected to Google Play to view your achievements!", ShadowToast.getTextOfLatestToast());
        // Without a connection only the toast appears and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        host.press("imageButtonServicesConnect");
        host.press("buttonAchievements");
        // Only the intent action is compared, so the null argument to getAchievementsIntent does
        // not matter for the check.
        assertEquals(Games.Achievements.getAchievementsIntent(null).getAction(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareOpensAChooserForAGreetingAndInfoOpensTheBrowser() {
        host.press("buttonShare");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        // (?s) lets . cross newlines: a first line of at least one character ending in a comma,
        // then a newline, then any text holding the Play phrase.
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)[^\\n]+,\\n.*Go Get Ballistic on Google Play.*"));
        // Sharing queues the share achievement even without a connection.
        assertTrue(activity.playServices.achievementQueue.containsKey(ACHIEVEMENT.Share_This_Game_With_A_Friend));
        host.press("buttonInfo");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://marble-game.example/info", browser.getDataString());
    }
}
