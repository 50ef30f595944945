/*
 * Fills the level-finished menu with the run's time, the par time and four stars, then saves the
 * level's completion and unlocks the next level. It reads the run's data from the activity's level
 * manager, and then it queues achievements through playServices. The old completion is read before
 * the new one is saved because the star delta and the box count of the primary pack depend on it.
 * Star achievements get only the stars gained over that earlier record.
 */
package com.brivilia.cannonblast;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilia.cannonblast.activities.LevelCompletion.Completion;

/** Updates the "Your Time" and "Speedster" with the latest completion information */
class LevelCompletionUpdater implements Runnable {

	LevelCompletionUpdater(MainGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		View levelFinished = activity.menuViews.get(MainGameActivity.MENUS.GAME_LEVEL_FINISHED);
		Level level = activity.levelManager.getCurrentLevel();
		((TextView)levelFinished.findViewById(R.id.textViewLevelFinishedName)).setText("\"" + level.name + "\"");
		TextView textViewYourTime = (TextView)levelFinished.findViewById(R.id.textViewYourTime);
		// Formats as minutes:seconds with the seconds padded to two digits, for example 75 gives
		// "1:15" and 65 gives "1:05".
		String yourTime = activity.levelManager.elapsedSeconds / 60 + ":";
		int seconds = activity.levelManager.elapsedSeconds % 60;
		yourTime += (seconds < 10 ? "0" : "") + seconds;
		textViewYourTime.setText("Time: " + yourTime);
		
		TextView textViewSpeedster = ((TextView)levelFinished.findViewById(R.id.textViewSpeedster));
		String speedsterTime = level.parTime / 60 + ":";
		seconds = level.parTime % 60;
		speedsterTime += (seconds < 10 ? "0" : "") + seconds;
		textViewSpeedster.setText("Speedster (under " + speedsterTime + ")");
		
		// A time equal to par still earns the star.
		boolean earnedStar1 = activity.levelManager.elapsedSeconds <= level.parTime;
		((ImageView)levelFinished.findViewById(R.id.imageStar1))
			.setImageResource(earnedStar1 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

		boolean earnedStar2 = activity.levelManager.fallCount == 0;
		((ImageView)levelFinished.findViewById(R.id.imageStar2))
			.setImageResource(earnedStar2 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		
		boolean earnedStar3 = activity.levelManager.missedItems == 0;
		((ImageView)levelFinished.findViewById(R.id.imageStar3))
			.setImageResource(earnedStar3 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
		
		boolean foundTW = activity.levelManager.thingyWingyBoxFound;
		((ImageView)levelFinished.findViewById(R.id.imageStar4))
			.setImageResource(
					foundTW
					? android.R.drawable.btn_star_big_on
					: android.R.drawable.btn_star_big_off);
		
		((ImageButton)levelFinished.findViewById(R.id.imageButtonNextLevel)).setEnabled(activity.levelManager.levelIndex < activity.levelManager.getCurrentPack().levels.length - 1);
		
		LevelPack currentPack = activity.levelManager.getCurrentPack();
		String packName = currentPack.name;
		Completion oldCompletion = activity.levelCompletion.getCompletion(packName, activity.levelManager.levelIndex);
		Completion newCompletion = new Completion();
		newCompletion.locked = false;
		newCompletion.attempted = true;
		// Each of the four booleans adds one, so stars range from 0 to 4.
		newCompletion.stars += earnedStar1 ? 1 : 0;
		newCompletion.stars += earnedStar2 ? 1 : 0;
		newCompletion.stars += earnedStar3 ? 1 : 0;
		newCompletion.stars += foundTW ? 1 : 0;
		newCompletion.thingyWingyBox = activity.levelManager.thingyWingyBoxFound;
		activity.levelCompletion.saveCompletion(
				MainGameActivity.instance,
				packName,
				activity.levelManager.levelIndex,
				newCompletion);
		
		// Runs only when a later level exists in this pack.
		if (activity.levelManager.levelIndex < currentPack.levels.length - 1) {
			final Completion nextCompletion = activity.levelCompletion.getCompletion(packName, activity.levelManager.levelIndex + 1);
			if (nextCompletion != null && nextCompletion.locked) {
				nextCompletion.locked = false;
				activity.levelCompletion.saveCompletion(MainGameActivity.instance, packName, activity.levelManager.levelIndex + 1, nextCompletion);
			}
		}
		
		// For example, old 2 stars and new 3 stars queue progress of 1. A worse retry gives zero
		// or less and queues nothing.
		int deltaStars = newCompletion.stars - oldCompletion.stars;
		boolean isPrimary = "primary".equals(activity.levelManager.getCurrentPack().name);
		if (deltaStars > 0) {
			if (isPrimary) {
				activity.playServices.queueAchievementProgress(ACHIEVEMENT.Collect_10_Level_Stars, deltaStars);
				activity.playServices.queueAchievementProgress(ACHIEVEMENT.Collect_20_Level_Stars, deltaStars);
				activity.playServices.queueAchievementProgress(ACHIEVEMENT.Collect_40_Level_Stars, deltaStars);
			} else {
				activity.playServices.queueAchievementProgress(ACHIEVEMENT.Collect_10_Racetrack_Stars, deltaStars);
				activity.playServices.queueAchievementProgress(ACHIEVEMENT.Collect_20_Racetrack_Stars, deltaStars);
			}
		}
		
		if (activity.levelManager.fallCount == 0) {
			activity.playServices.queueAchievement(ACHIEVEMENT.Finish_A_Level_Without_Falling);
		}
		
		if (isPrimary) {
			// Index 9 is the tenth level of the pack.
			if (activity.levelManager.levelIndex == 9) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Finish_Level_10);
				if (newCompletion.stars == 4) {
					activity.playServices.queueAchievement(ACHIEVEMENT.Finish_Level_10_With_4_Stars);
				}
			}
			if (activity.levelManager.levelIndex == 4 && newCompletion.stars == 4) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Finish_Level_5_With_4_Stars);
			}
		} else {
			if (activity.levelManager.levelIndex == 4) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Complete_Racetrack_5);
				// Clears any queued Superstar entry, so one is queued only when this finish scores
				// four stars.
				activity.playServices.clearQueuedAchievement(ACHIEVEMENT.Racetrack_5_Superstar);
	            if (newCompletion.stars == 4) {
				  activity.playServices.queueAchievement(ACHIEVEMENT.Racetrack_5_Superstar);
	            }
			}
		}
		
		if (isPrimary) {
			int primaryThingyBoxes = 0;
			// the boxes found before this finish; a box found now is added by the queue below
			for (int i = 0; i < currentPack.levels.length; ++i) {
				// The old record stands in for the current level, so a box found on this run is
				// not counted twice.
				final Completion completion = i == activity.levelManager.levelIndex ? oldCompletion : activity.levelCompletion.getCompletion(currentPack.name, i);
				if (completion.thingyWingyBox) {
					primaryThingyBoxes += 1;
				}
			}
			// Sets the absolute box count, and the queue call below adds one for a box that is new
			// on this run.
			activity.playServices.setQueuedAchievement(ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes, primaryThingyBoxes);
			if (newCompletion.thingyWingyBox && !oldCompletion.thingyWingyBox) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes);
			}
		} else {
			int racetrackBoxes = 0;
			for (int i = 0; i < currentPack.levels.length; ++i) {
				final Completion completion = activity.levelCompletion.getCompletion(currentPack.name, i);
				if (completion.thingyWingyBox) {
					racetrackBoxes += 1;
				}
			}
			// The count is set only when at least one box is found in the pack.
			if (racetrackBoxes > 0) {
				activity.playServices.setQueuedAchievement(ACHIEVEMENT.Racetrack_ThingyWingySeeker, racetrackBoxes);
			}
			if (newCompletion.thingyWingyBox && !oldCompletion.thingyWingyBox) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Racetrack_ThingyWingySeeker);
			}
		}
		
		// The thresholds nest, so a 3-second finish queues all three achievements and a 7-second
		// finish queues only the 10-second one.
		if (activity.levelManager.elapsedSeconds < 10) {
			activity.playServices.queueAchievement(ACHIEVEMENT.Finish_In_Under_10_Seconds);
			if (activity.levelManager.elapsedSeconds < 6) {
				activity.playServices.queueAchievement(ACHIEVEMENT.Finish_In_Under_6_Seconds);
				if (activity.levelManager.elapsedSeconds < 4) {
					activity.playServices.queueAchievement(ACHIEVEMENT.Finish_In_Under_4_Seconds);
				}
			}
		}
	}

	final MainGameActivity activity;
}
