/*
 * Checks the Play Games part of MainActivity's menu: sign-in answered through the activity's
 * result, and the leaderboard after a finished game. answerSignIn clicks Sign In, takes the intent
 * started for result and answers it with the given code; only RESULT_OK makes the activity fetch
 * the account and rebuild the menu. GoogleSignIn keeps the signed-in flag in shared preferences,
 * and LeaderboardsClient builds its intent with the leaderboard id and the kept score as extras,
 * which the second test reads back.
 */
package com.ft.game.puzzle.cubelevels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-in and the leaderboard, with Robolectric answering the Play Games screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private MainActivity activity;

    @Before
    public void start() {
        // Drops any GameView a previous test left behind.
        GameView.killInstance();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void signInAnsweredOkTurnsSignInIntoLeaderboard() {
        // A cancelled answer leaves the menu as it was: Sign In shown, Leaderboard gone.
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLeaderboard).getVisibility());

        // The data intent may be empty: getSignedInAccountFromIntent does not read it, and its
        // success rebuilds the menu with Leaderboard shown.
        answerSignIn(Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLeaderboard).getVisibility());
    }

    @Test
    public void leaderboardHoldsTheScoreOfAGameOverWhileSignedIn() {
        answerSignIn(Activity.RESULT_OK, new Intent());
        // commit writes the saved game before Resume reads it; fullBoard(77) gives a full board
        // with score 77.
        activity.getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Constants.SAVED_GAME, GameTest.fullBoard(77).getGameDataString()).commit();
        // No GameView is alive, so Resume goes through restoreGame.
        activity.findViewById(R.id.btnResumeGame).performClick();
        // The restored full board goes to the game-over check thread, which ends the game.
        shadowOf(GameView.getInstance(activity).game_over_check_thread.getLooper()).idle();
        idle();
        // The negative button is Menu: endGame takes the player back to the menu, where
        // Leaderboard can be clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        activity.findViewById(R.id.btnLeaderboard).performClick();
        idle();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constants.RC_LEADERBOARD_UI, shown.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_id), shown.intent.getStringExtra("leaderboard_id"));
        // By now the score 77 of the ended game has reached the leaderboard, and its intent
        // carries it.
        assertEquals(77, shown.intent.getLongExtra("score", 0));
    }

    private void answerSignIn(int resultCode, Intent data) {
        activity.findViewById(R.id.btnSignIn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constants.RC_SIGN_IN, asked.requestCode);
        // Delivers the answer to MainActivity.onActivityResult with the RC_SIGN_IN request code.
        shadowOf(activity).receiveResult(asked.intent, resultCode, data);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
