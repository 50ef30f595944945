// Stand-in for Google Play games services (not served by any registry here). The player's achievements are
// kept in memory, per id, as Play keeps them on its server: hidden until revealed, steps added by increment
// or raised by setSteps, unlocked by unlock.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * reveal, unlock, increment and setSteps each go through find, so an id not seen before gets a new
 * entry before the change.
 */
public class Achievements {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();

        void release();
    }

    private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    private synchronized Achievement find(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    public synchronized void reveal(GoogleApiClient client, String id) {
        Achievement achievement = find(id);
        if (achievement.state == Achievement.STATE_HIDDEN) {
            achievement.state = Achievement.STATE_REVEALED;
        }
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        find(id).state = Achievement.STATE_UNLOCKED;
    }

    public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = find(id);
        reveal(client, id);
        achievement.currentSteps += numSteps;
    }

    public synchronized void setSteps(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = find(id);
        reveal(client, id);
        achievement.currentSteps = Math.max(achievement.currentSteps, numSteps);
    }

    /**
     * The result is ready at once with status code 0 and a copy of the entries, and forceReload is
     * ignored; Play services loads its result asynchronously.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final AchievementBuffer buffer = new AchievementBuffer(new ArrayList<Achievement>(achievements.values()));
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            public Status getStatus() {
                return new Status(0);
            }

            public AchievementBuffer getAchievements() {
                return buffer;
            }

            public void release() {
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
