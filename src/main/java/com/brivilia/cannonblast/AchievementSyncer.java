/*
 * Sends queued achievement updates to Google Play Games in a loop that runs while the owner's
 * client is connected. When the shared queue is empty, the loop waits on the queue's monitor.
 * Under that lock it copies the queue and clears it, so the network calls run without holding the
 * lock. A null progress reveals an achievement, the box achievement sets absolute steps,
 * multi-step achievements increment, and the rest unlock, with some unlocks revealing a harder
 * follow-up.
 */
package com.brivilia.cannonblast;

import com.google.android.gms.games.Games;

import java.util.HashMap;

class AchievementSyncer implements Runnable {
	
    AchievementSyncer(GooglePlayServicesManager _owner) {
    	owner = _owner;
    }
	@Override
	public void run() {
		while (owner.client != null && owner.client.isConnected()) {
			HashMap<ACHIEVEMENT, Integer> achievements = null;
			synchronized (owner.achievementQueue) {
				if (owner.achievementQueue.isEmpty()) {
					try {
						// Waiting releases the queue lock until another thread notifies or
						// interrupts, and the re-check below covers waking with the queue still
						// empty.
						owner.achievementQueue.wait();
					} catch (InterruptedException e) {
					}
				}
				if (!owner.achievementQueue.isEmpty()) {
					achievements = new HashMap<ACHIEVEMENT, Integer>();
					achievements.putAll(owner.achievementQueue);
					owner.achievementQueue.clear();
				}
			}
			// The connection is checked again because it may have dropped during the wait.
			if (owner.client == null || !owner.client.isConnected()) {
				break;
			}
			if (achievements != null) {
				for (ACHIEVEMENT achievement : achievements.keySet()) {
					Integer progress = achievements.get(achievement);
					if (progress == null) {
						Games.Achievements.reveal(owner.client, achievement.playId);
					} else if (achievement == ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes) {
						// Set absolute steps only for a positive box count.
						if (progress > 0) Games.Achievements.setSteps(owner.client, ACHIEVEMENT.Find_All_Thingy_Wingy_Boxes.playId, progress);
					} else if (achievement.total > 1) {
						Games.Achievements.increment(owner.client, achievement.playId, progress);
						if (achievement == ACHIEVEMENT.Collect_100_Coins) {
							// Coins counted toward the 100-coin goal also count toward the
							// 500-coin goal.
							Games.Achievements.increment(owner.client, ACHIEVEMENT.Collect_500_Coins.playId, progress);
							// The owner flag stops this reveal from repeating on later coin
							// batches.
							if (!owner.collect500CoinsRevealed && owner.checkCollect100CoinsAchievement()) {
								Games.Achievements.reveal(owner.client, ACHIEVEMENT.Collect_500_Coins.playId);
								owner.collect500CoinsRevealed = true;
							}
						}
					} else {
						Games.Achievements.unlock(owner.client, achievement.playId);
						switch(achievement) {
							case Finish_Level_10:
								Games.Achievements.reveal(owner.client, ACHIEVEMENT.Finish_Level_10_With_4_Stars.playId);
								break;
							case Finish_In_Under_10_Seconds:
								Games.Achievements.reveal(owner.client, ACHIEVEMENT.Finish_In_Under_6_Seconds.playId);
								break;
							case Finish_In_Under_6_Seconds:
								Games.Achievements.reveal(owner.client, ACHIEVEMENT.Finish_In_Under_4_Seconds.playId);
								break;
							default:
								break;
						}						
					}
				}
			}
		}
	}
	
	final GooglePlayServicesManager owner;
}
