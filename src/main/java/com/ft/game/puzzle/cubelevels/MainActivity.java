package com.ft.game.puzzle.cubelevels;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

/**
 * The launcher activity: hosts the menu, the game and the tutorial, keeps the saved game and the
 * best score in the MY_PREFERENCES preferences, and talks to Play Games.
 */
public class MainActivity extends FragmentActivity implements Communicator, Constants {

    private GoogleSignInClient signInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        if (savedInstanceState == null) {
            showEntrance();
        } else if (!GameView.hasInstance() && prefs().contains(SAVED_GAME)) {
            // Made anew (say after the app was stopped in the background): a restored game screen
            // shows the saved game.
            restoreGame();
        }
    }

    @Override
    public void actionPerformed(int id) {
        if (id == R.id.btnNewGame) {
            GameView.killInstance();
            show(new FrgGame(), FRG_GAME_TAG);
        } else if (id == R.id.btnResumeGame) {
            if (!GameView.hasInstance()) {
                restoreGame();
            }
            show(new FrgGame(), FRG_GAME_TAG);
        } else if (id == R.id.btnTutorial) {
            show(new Fragment(R.layout.tutorial), FRG_TUTORIAL_TAG);
        } else if (id == R.id.btnSignIn) {
            startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        } else if (id == R.id.btnLeaderboard) {
            leaderboards().getLeaderboardIntent(getString(R.string.leaderboard_id))
                    .addOnSuccessListener(intent -> startActivityForResult(intent, RC_LEADERBOARD_UI));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            // The menu sets Sign In and Leaderboard only when its view is made, so it is made anew.
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(account -> showEntrance());
        }
    }

    private void showEntrance() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new FrgEntrance(), FRG_ENTRANCE_TAG).commit();
    }

    private void show(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Puts the saved game on a new GameView and hands the board to its game-over check.
     */
    private void restoreGame() {
        GameView game = GameView.getInstance(this);
        if (game.restoreSavedGame(GameData.restoreFromString(prefs().getString(SAVED_GAME, "")))) {
            // The thread's handler is made once its looper runs, so the message goes through it.
            GameView.CheckGameOverLooperThread thread = game.game_over_check_thread;
            new Handler(thread.getLooper()).post(() -> thread.getHandler().sendEmptyMessage(0));
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
    }

    private LeaderboardsClient leaderboards() {
        return Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public boolean isResumeVisible() {
        return GameView.hasInstance() || prefs().contains(SAVED_GAME);
    }

    public long getBestScore() {
        return prefs().getLong(BEST_SCORE, 0);
    }

    /**
     * Keeps the score as the best one when it beats it, and sends it to the leaderboard while a
     * player is signed in. GameView calls this off the UI thread too.
     */
    public void submitScore(int score) {
        if (score > getBestScore()) {
            prefs().edit().putLong(BEST_SCORE, score).apply();
        }
        if (isSignedIn()) {
            leaderboards().submitScore(getString(R.string.leaderboard_id), score);
        }
    }

    /**
     * Shows the end of a game with its score; GameView calls this off the UI thread too.
     */
    public void showGameOverDialog(String title) {
        int score = GameView.getInstance(this).score;
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getString(R.string.score, score))
                .setCancelable(false)
                .setPositiveButton(R.string.new_game, (dialog, which) -> {
                    endGame();
                    actionPerformed(R.id.btnNewGame);
                })
                .setNegativeButton(R.string.menu, (dialog, which) -> endGame())
                .show());
    }

    /**
     * A finished game is neither resumed nor saved: back to the menu.
     */
    private void endGame() {
        GameView.killInstance();
        prefs().edit().remove(SAVED_GAME).apply();
        getSupportFragmentManager().popBackStack();
    }

    private void saveGame() {
        if (GameView.hasInstance()) {
            GameView game = GameView.getInstance(this);
            prefs().edit().putString(SAVED_GAME, game.getGameData().getGameDataString())
                    .putLong(BEST_SCORE, Math.max(game.best_score, getBestScore())).apply();
        }
    }

    @Override
    public void onBackPressed() {
        saveGame();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game belongs to this activity: a new start resumes it from the preferences.
        GameView.killInstance();
    }
}
