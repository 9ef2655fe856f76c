/*
 * Covers how MainActivity keeps a game across a back press, a full stop and restart, and a
 * recreate, plus the best score and the tutorial screen, then GameData's text form. One
 * ActivityController per test lets the activity be paused, stopped, destroyed or recreated, after
 * which a fresh activity reads the same preferences. Boards are placed with restoreSavedGame and
 * compared through getGameDataString, so equal text means the same board and numbers.
 */
package com.ft.game.puzzle.cubelevels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Saving and resuming a game, the best score, the tutorial; then GameData.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // Drops any GameView a previous test left behind.
        GameView.killInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void backSavesTheGameAndResumeBringsItBackAfterARestart() {
        click(R.id.btnNewGame);
        GameView game = GameView.getInstance(controller.get());
        int[][] grid = GameTest.fullBoard(7).grid;
        // Leaving (5,5) empty keeps the board from being full.
        grid[5][5] = 0;
        game.restoreSavedGame(new GameData(grid, 3, 7, 7));
        String board = game.getGameData().getGameDataString();
        // onBackPressed saves the game to the preferences before going back to the menu.
        controller.get().onBackPressed();
        idle();
        // SAVED_GAME is now stored, so isResumeVisible shows Resume.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btnResumeGame).getVisibility());

        // onDestroy kills the GameView, so Resume must rebuild the game from the preferences.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.btnResumeGame);

        GameView resumed = GameView.getInstance(controller.get());
        assertTrue(resumed != game);
        assertEquals(board, resumed.getGameData().getGameDataString());
        assertEquals(7, resumed.score);
    }

    @Test
    public void aGameScreenMadeAnewShowsTheSavedGame() {
        click(R.id.btnNewGame);
        String board = GameView.getInstance(controller.get()).getGameData().getGameDataString();
        // recreate kills the GameView in onDestroy after onPause saved it; onCreate then gets a
        // saved state with no GameView and restores the saved game.
        controller.recreate();
        idle();

        assertEquals(board, GameView.getInstance(controller.get()).getGameData().getGameDataString());
    }

    @Test
    public void bestScoreOutlivesAGameAndARestart() {
        click(R.id.btnNewGame);
        // An empty board with score 30 and best 30.
        GameView.getInstance(controller.get()).restoreSavedGame(new GameData(new int[6][6], 1, 30, 30));
        // Going to the background keeps the best score.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.btnNewGame);

        // onPause stored the larger of 30 and the stored 0, and the next game starts from that
        // best score.
        assertEquals(30, controller.get().getBestScore());
        assertEquals(30, GameView.getInstance(controller.get()).best_score);
    }

    @Test
    public void tutorialShowsTheRulesAndBackReturnsToTheMenu() {
        click(R.id.btnTutorial);
        TextView rules = (TextView) controller.get().getSupportFragmentManager()
                .findFragmentByTag(Constants.FRG_TUTORIAL_TAG).getView();
        // The tutorial fragment's view is a single TextView holding the rules.
        assertTrue(rules.getText().toString().contains("three or more"));

        controller.get().onBackPressed();
        idle();
        assertNotNull(controller.get().findViewById(R.id.btnNewGame));
        // Back pops the tutorial entry, leaving the menu with an empty back stack.
        assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void gameDataRoundTripsAndAnotherSizeIsRefused() {
        String text = "1,0;0,2:3:10:20";
        // Parsing the text and writing it back must give the same text.
        assertEquals(text, GameData.restoreFromString(text).getGameDataString());

        click(R.id.btnNewGame);
        GameView game = GameView.getInstance(controller.get());
        String board = game.getGameData().getGameDataString();
        // The parsed board is not the game's size, so restoreSavedGame is expected to return false
        // and keep the board it had.
        assertFalse(game.restoreSavedGame(GameData.restoreFromString(text)));
        assertEquals(board, game.getGameData().getGameDataString());
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
