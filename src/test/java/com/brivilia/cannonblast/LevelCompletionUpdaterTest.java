/*
 * Checks LevelCompletionUpdater on a freshly launched activity. end writes time, falls, coins left
 * and bonus box into the level manager, runs the updater and reads back the saved completion for
 * the current pack and level. stars reads the four star images as "*" when lit and "-" when not.
 * The tests cover the star rules, unlocking only the next level, the disabled next button on a
 * pack's last level, and which bonus-box achievements are queued.
 */
package com.brivilia.cannonblast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.brivilia.cannonblast.activities.LevelCompletion.Completion;
import com.brivilia.cannonblast.activities.LevelSetHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelCompletionUpdaterTest {
    MainGameActivity activity;

    @Before
    public void launch() {
        // A new launch before each test, so every test starts from the same level and saved state.
        activity = new GameHost().launch();
    }

    /** Ends the current level (at launch level 1 of the primary pack) with the given time, falls, coins left and bonus box. */
    Completion end(int seconds, int falls, int coinsLeft, boolean bonusBox) {
        LevelSetHolder level = activity.getLevelManager();
        level.elapsedSeconds = seconds;
        level.fallCount = falls;
        level.missedItems = coinsLeft;
        level.thingyWingyBoxFound = bonusBox;
        new LevelCompletionUpdater(activity).run();
        // The completion is read back by the current pack's name and levelIndex, so it is the one
        // the updater just saved.
        return activity.levelCompletion.getCompletion(level.getCurrentPack().name, level.levelIndex);
    }

    String stars() {
        String shown = "";
        for (int id : new int[] { R.id.imageStar1, R.id.imageStar2, R.id.imageStar3, R.id.imageStar4 }) {
            ImageView star = (ImageView) activity.findViewById(id);
            // A star may not be in the activity's current views, so the level-finished menu's view
            // is searched instead.
            star = star != null ? star : (ImageView) activity.menuViews.get(MainGameActivity.MENUS.GAME_LEVEL_FINISHED).findViewById(id);
            // A star counts as lit only when its drawable was made from btn_star_big_on.
            shown += shadowOf(star.getDrawable()).getCreatedFromResId() == android.R.drawable.btn_star_big_on ? "*" : "-";
        }
        return shown;
    }

    @Test
    public void starsFollowTheRules() {
        // All coins taken and the box found, but over par, so the first star is lost and three are
        // saved.
        Completion saved = end(20, 0, 0, true); // over the par time of 15 s
        assertEquals("-***", stars());
        assertEquals(3, saved.stars);
        assertTrue(saved.thingyWingyBox);
        assertTrue(saved.attempted);
        // Par time alone lights the first star; the falls and the left coin cost the second and
        // third, and no box leaves the fourth off.
        end(15, 2, 1, false); // at par, but two falls and a coin left
        assertEquals("*---", stars());
    }

    @Test
    public void finishingUnlocksTheNextLevelOnly() {
        // Before finishing, index 1 of the primary pack is locked; finishing index 0 unlocks it
        // and leaves index 2 and the other pack locked.
        assertTrue(activity.levelCompletion.getCompletion("primary", 1).locked);
        end(30, 1, 1, false);
        assertFalse(activity.levelCompletion.getCompletion("primary", 1).locked);
        assertTrue(activity.levelCompletion.getCompletion("primary", 2).locked);
        assertTrue(activity.levelCompletion.getCompletion("racetrack", 1).locked);
    }

    @Test
    public void theLastLevelOfAPackHasNoNextLevel() {
        View next = activity.menuViews.get(MainGameActivity.MENUS.GAME_LEVEL_FINISHED).findViewById(R.id.imageButtonNextLevel);
        end(30, 1, 1, false);
        assertTrue(next.isEnabled());
        // Index 9 is the pack's last level here, so finishing it disables the next-level button.
        activity.getLevelManager().setCurrentIndex(9);
        end(30, 1, 1, false);
        assertFalse(next.isEnabled());
    }

    @Test
    public void bonusBoxAchievementsCountEachFoundBoxOnce() {
        end(30, 1, 1, true);
        assertEquals(Integer.valueOf(1), activity.playServices.achievementQueue.get(ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes));
        // loadLevels(1) moves to the racetrack pack; ending there without the box queues nothing
        // for that pack's bonus-box achievement.
        activity.getLevelManager().loadLevels(1);
        end(30, 1, 1, false);
        assertFalse(activity.playServices.achievementQueue.containsKey(ACHIEVEMENT.Racetrack_ThingyWingySeeker));
    }
}
