/*
 * Keeps the connection to Google Play Games and records in private preferences whether the
 * connection is on. It also holds a map of pending achievement progress, guarded by the map's own
 * monitor. connectToPlayServices builds the client once and connects it. The connection callbacks
 * update the activity's connected indicator, show a toast and save the preference. onConnected
 * starts a background thread running queueSaverTask. The queue methods add to or overwrite counts
 * in the map and notify the map's monitor, so a thread waiting on it wakes when new work arrives.
 */
package com.brivilia.cannonblast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

//Manages the link to the Google Play Game Services
public class GooglePlayServicesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Built lazily on the first connectToPlayServices call and reused after that; it stays null
     * until then.
     */
    GoogleApiClient client = null;

    /**
     * Thread running queueSaverTask; it is replaced only when absent or no longer alive, so
     * reconnecting does not start a second one.
     */
    Thread queueSaverThread = null;

    /**
     * Pending achievement amounts keyed by achievement; every read and write here happens inside
     * synchronized on this map.
     */
    HashMap<ACHIEVEMENT, Integer> achievementQueue = new HashMap<ACHIEVEMENT, Integer>();

    /**
     * Cached result of checkCollect100CoinsAchievement; once true, the remote lookup is skipped.
     */
    boolean collect100CoinsUnlocked = false;

    boolean collect500CoinsRevealed = false;

    private Runnable queueSaverTask = new AchievementSyncer(this);

    /**
     * commit writes synchronously, so the value is on disk before the method returns.
     */
    private void savePlayServicesPref(boolean enabled) {
        SharedPreferences sharedPref = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean("play-services", enabled);

        editor.commit();
    }

    /**
     * Returns false when the preference has never been saved.
     */
    public static boolean isPlayServicesEnabled() {
        SharedPreferences sharedPref = MainGameActivity.instance.getPreferences(Context.MODE_PRIVATE);

        return sharedPref.getBoolean("play-services", false);
    }

    /**
     * Blocks the calling thread for up to 10 seconds on the achievement load, so it must not run
     * where blocking is unacceptable. It returns false on a nonzero status code or when the
     * achievement is absent from the buffer.
     */
    final boolean checkCollect100CoinsAchievement() {
        if (!this.collect100CoinsUnlocked) {
            Achievements.LoadAchievementsResult result = Games.Achievements.load(this.client, false).await(10, TimeUnit.SECONDS);
            try {
                int statusCode = result.getStatus().getStatusCode();
                if (statusCode != 0) {
                    result.release();
                    Log.d("ROUND", "Failed to read achievement status: " + statusCode);
                    return false;
                }
                AchievementBuffer buffer = result.getAchievements();
                int count = buffer.getCount();
                for (int i = 0; i < count; i++) {
                    Achievement achievement = buffer.get(i);
                    if (ACHIEVEMENT.Collect_100_Coins.playId.equals(achievement.getAchievementId())) {
                        // Only the matching achievement id updates the cache, and the loop stops
                        // at the first match.
                        this.collect100CoinsUnlocked = achievement.getState() == Achievement.STATE_UNLOCKED;
                        break;
                    }
                }
            } finally {
                result.release();
            }
        }
        return this.collect100CoinsUnlocked;
    }

    /**
     * The view only supplies a Context for the builder; connect is called on every call, even when
     * the client already exists.
     */
    void connectToPlayServices(View v) {
        if (this.client == null) {
            this.client = new GoogleApiClient.Builder(v.getContext()).enableAutoManage(MainGameActivity.instance, this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        }
        Log.d("ROUND", "Attempting to connect to GPS...");
        this.client.connect();
    }

    public void queueAchievement(ACHIEVEMENT achievement) {
        queueAchievementProgress(achievement, 1);
    }

    /**
     * Amounts add up per achievement. For example, queueing 1 and then 5 for the same achievement
     * with no drain in between leaves 6. A missing key or a null value counts as 0.
     */
    public void queueAchievementProgress(ACHIEVEMENT achievement, int amt) {
        Log.d("ROUND", "Adding achievement to queue: " + achievement.name());
        synchronized (this.achievementQueue) {
            Integer count = this.achievementQueue.get(achievement);
            if (count == null) {
                count = Integer.valueOf(0);
            }
            this.achievementQueue.put(achievement, Integer.valueOf(count.intValue() + amt));
            // Wakes a thread waiting on the queue's monitor so it can process the new amount.
            this.achievementQueue.notify();
        }
        // Collect_100_Coins progress also credits the same number of coins to the store, whether
        // or not Play services is connected.
        if (achievement == ACHIEVEMENT.Collect_100_Coins) {
            MainGameActivity.instance.store.addCoins(amt);
        }
    }

    void showToast(String message) {
        Toast.makeText(MainGameActivity.instance, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isConnected() {
        return this.client != null && this.client.isConnected();
    }

    /**
     * Requires that connectToPlayServices has already created the client, since client is
     * dereferenced directly.
     */
    void disconnectFromPlayServices() {
        Log.d("ROUND", "Disconnecting from GPS.");
        this.client.disconnect();
        MainGameActivity.instance.showServicesConnected(false);
        showToast("Disconnected from Google Play.");
        savePlayServicesPref(false);
    }

    public void clearQueuedAchievement(ACHIEVEMENT achievement) {
        synchronized (this.achievementQueue) {
            // Stores null rather than removing the key; queueAchievementProgress later reads that
            // null as 0. No notify is sent.
            this.achievementQueue.put(achievement, null);
        }
    }

    /**
     * Replaces any pending amount instead of adding to it, then wakes a waiting thread.
     */
    public void setQueuedAchievement(ACHIEVEMENT achievement, int value) {
        Log.d("ROUND", "Setting achievement into queue: " + achievement.name());
        synchronized (this.achievementQueue) {
            this.achievementQueue.put(achievement, Integer.valueOf(value));
            this.achievementQueue.notify();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        MainGameActivity.instance.showServicesConnected(true);
        showToast("Connected to Google Play.");
        savePlayServicesPref(true);
        // The thread is started only after a successful connection.
        if (this.queueSaverThread == null || !this.queueSaverThread.isAlive()) {
            Log.d("ROUND", "starting queue saver thread");
            this.queueSaverThread = new Thread(this.queueSaverTask);
            this.queueSaverThread.start();
        }
    }

    @Override
    public void onConnectionSuspended(int reason) {
        MainGameActivity.instance.showServicesConnected(false);
        showToast("Disconnected from Google Play.");
        savePlayServicesPref(false);
    }

    /**
     * A failed connection is recorded the same way as a disconnect: the indicator is cleared and
     * the preference is saved as false.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        MainGameActivity.instance.showServicesConnected(false);
        showToast("Connection to Google Play failed.");
        savePlayServicesPref(false);
    }
}
