// Stand-in for Google Play Games' leaderboards, which are not served here: only the members that
// MainActivity calls. This app's preferences keep the best score sent to each leaderboard.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    private static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    private static final String EXTRA_SCORE = "score";

    private final SharedPreferences scores;

    LeaderboardsClient(Context context) {
        scores = context.getSharedPreferences("play_games_stand_in_leaderboards", Context.MODE_PRIVATE);
    }

    /** Keeps the score when it beats the one the leaderboard holds. */
    public void submitScore(String leaderboardId, long score) {
        if (score > scores.getLong(leaderboardId, 0)) {
            scores.edit().putLong(leaderboardId, score).apply();
        }
    }

    /** @return the leaderboard screen's intent: it names the leaderboard and carries its score */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_SCORE, scores.getLong(leaderboardId, 0)));
    }
}
