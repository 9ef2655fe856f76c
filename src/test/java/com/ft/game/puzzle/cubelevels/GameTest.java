/*
 * Drives MainActivity under Robolectric: each test starts at the menu with a best score of 42
 * stored, clicks New Game and then plays by sending MotionEvents straight to the GameView. Boards
 * are placed with restoreSavedGame, and private GameView fields such as grid and nextCell are read
 * by reflection. The main looper is idled after clicks and drops, so posted work such as fragment
 * transactions and the game-over dialog runs before the asserts. The last test checks Graph.bfs
 * alone on a hand-built 3 by 3 board.
 */
package com.ft.game.puzzle.cubelevels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A new game, a move and the end of a game, from MainActivity's menu and
 * MotionEvents on the GameView; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainActivity activity;
    private GameView game;

    @Before
    public void newGame() {
        // GameView is reached through static methods, so a game left by an earlier test would
        // otherwise be reused here.
        GameView.killInstance();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Written before New Game is clicked, so the new game starts with best_score 42, as
        // newGameShowsAFreshBoard checks.
        activity.getSharedPreferences(Constants.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(Constants.BEST_SCORE, 42).commit();
        activity.findViewById(R.id.btnNewGame).performClick();
        // Runs the replace transaction that MainActivity.show commits, so the game fragment is up
        // before the GameView is fetched.
        idle();
        game = GameView.getInstance(activity);
    }

    @Test
    public void newGameShowsAFreshBoard() throws Exception {
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Constants.FRG_GAME_TAG));
        Cell[][] grid = (Cell[][]) field("grid");
        int tiles = 0;
        // The board is taken to be 6 by 6.
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 6; c++) {
                if (grid[r][c].getLevel() > 0) {
                    tiles++;
                    // No tile of a new board may touch two or more others of its level: each group
                    // bfs finds has at most 2 cells.
                    assertTrue(new Graph(grid).bfs(r, c).size() < 3);
                }
            }
        }
        // 25 of the 36 cells hold a tile, leaving 11 empty.
        assertEquals(25, tiles);
        Cell next = (Cell) field("nextCell");
        // The next tile waits below the board: its top lies past the bottom of the bottom-left
        // cell.
        assertTrue(next.getLevel() > 0 && next.getTop() > grid[5][0].getBottom());
        assertEquals(0, game.score);
        assertEquals(42, game.best_score);
    }

    @Test
    public void aMoveMergesScoresAndShowsThePopup() throws Exception {
        int[][] board = new int[6][6];
        board[0][0] = 1;
        board[0][2] = 1;
        board[1][0] = 2;
        board[1][1] = 2;
        // Score 40 and best 42 go in as the third and fourth GameData arguments.
        game.restoreSavedGame(new GameData(board, 1, 40, 42));

        drop(0, 1);

        // 1s at (0,0), (0,1), (0,2) make a 2 at (0,1), which joins the 2s below: 3*1 + 3*2.
        int[][] after = game.getGameData().grid;
        // Three 2s merge into a 3: the new 2 at (0,1), (1,1) under it and (1,0) beside that.
        assertEquals(3, after[0][1]);
        assertEquals(0, after[0][0] + after[0][2] + after[1][0] + after[1][1]);
        // 40 before plus 9 for the move gives 49, which also beats the best of 42, so best_score
        // follows it.
        assertEquals(49, game.score);
        assertEquals(49, game.best_score);
        assertTrue(((Cell) field("nextCell")).getLevel() > 0);
        PopupScore popup = game.ps;
        // The popup text is a plus sign and the points of this move.
        assertEquals("+9", popup.str_score);
        float top = popup.top;
        // The popup thread rises it every 50 ms for 15 steps, then takes it away.
        for (int i = 0; i < 50 && game.ps != null; i++) {
            // The popup runs on its own thread, so real time must pass; 50 rounds of 100 ms cap
            // the wait at 5 s.
            Thread.sleep(100);
            idle();
        }
        // A smaller top means the popup moved up the screen.
        assertTrue(popup.top < top);
        assertNull(game.ps);
    }

    @Test
    public void aDropOnAFullCellOrOffTheBoardPutsTheTileBack() throws Exception {
        int[][] board = new int[6][6];
        board[2][2] = 5;
        game.restoreSavedGame(new GameData(board, 1, 0, 0));
        Cell next = (Cell) field("nextCell");
        float left = next.getLeft(), top = next.getTop();

        // (2,2) already holds a 5, so the drop is refused and the tile goes back to where it
        // started.
        drop(2, 2);
        assertEquals(left, next.getLeft(), 0);
        assertEquals(top, next.getTop(), 0);
        // This drag moves the finger three cell widths further down from the tile's place below
        // the board, where the test expects no cell to take it.
        touch(MotionEvent.ACTION_DOWN, left + 1, top + 1);
        touch(MotionEvent.ACTION_MOVE, left + 1, top + 1 + 3 * next.width);
        touch(MotionEvent.ACTION_UP, left + 1, top + 1 + 3 * next.width);

        assertEquals(left, next.getLeft(), 0);
        assertEquals(top, next.getTop(), 0);
        // Comparing the text forms checks that the board and every number are as restored.
        assertEquals(new GameData(board, 1, 0, 0).getGameDataString(), game.getGameData().getGameDataString());
    }

    @Test
    public void fillingTheBoardEndsTheGame() throws Exception {
        GameData full = fullBoard(50);
        // (5,5) becomes the one empty cell; in fullBoard's pattern its neighbours hold 8 at (5,4)
        // and 3 at (4,5).
        full.grid[5][5] = 0;
        game.restoreSavedGame(full);

        drop(5, 5);
        // Lets the dialog that showGameOverDialog posts with runOnUiThread appear.
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game Over", shadowOf(dialog).getTitle().toString());
        assertEquals("Score: 50", shadowOf(dialog).getMessage().toString());
        // 50 beats the 42 stored in setup, so submitScore kept it as the best score.
        assertEquals(50, activity.getBestScore());
        // The positive button is New Game: endGame, then a new game whose score starts at 0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, GameView.getInstance(activity).score);
        // The ended game's check thread stops with it.
        game.game_over_check_thread.join(2000);
        // The check thread of the ended game must stop within 2 s.
        assertFalse(game.game_over_check_thread.isAlive());
        // endGame pops the old game entry and New Game pushes a new one, leaving one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void bfsFindsTouchingCellsOfTheStartLevelStartFirst() {
        int[][] levels = {{2, 2, 0}, {0, 2, 1}, {2, 1, 2}};
        Cell[][] cells = new Cell[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // bfs reads only getLevel, so the other Cell arguments do not matter here.
                cells[r][c] = new Cell(activity, 0, 0, 10, levels[r][c]);
            }
        }
        // (2,0) and (2,2) are 2s too, but touch the group only at a corner.
        ArrayList<Node> group = new Graph(cells).bfs(0, 1);
        assertEquals(3, group.size());
        assertEquals(0, group.get(0).row);
        assertEquals(1, group.get(0).col);
        for (Node n : group) {
            assertEquals(2, n.getLevel());
            // The group found from (0,1) is (0,0), (0,1) and (1,1); (2,0) fails row < 2.
            assertTrue(n.row + n.col <= 2 && n.row < 2);
        }
        // (1,2) holds the only 1 among its neighbours (0 above, 2 left and below), so its group is
        // itself.
        assertEquals(1, new Graph(cells).bfs(1, 2).size());
    }

    /** A full board in which no two touching cells hold one number. */
    static GameData fullBoard(int score) {
        int[][] board = new int[6][6];
        for (int i = 0; i < 36; i++) {
            // Values run 1 to 9: a right neighbour is one step on mod 9 and the cell below six
            // steps on, so no two touching cells match; rows 0 and 1 read 1 to 6 and 7, 8, 9, 1,
            // 2, 3.
            board[i / 6][i % 6] = i % 9 + 1;
        }
        return new GameData(board, 1, score, 0);
    }

    private void drop(int row, int col) throws Exception {
        Cell next = (Cell) field("nextCell");
        float[] from = next.getCenterPoint();
        // Centre of the target cell, where the finger ends once the one-cell offset is added
        // below.
        float[] to = ((Cell[][]) field("grid"))[row][col].getCenterPoint();
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The dragged tile is drawn one cell above the finger.
        touch(MotionEvent.ACTION_MOVE, to[0], to[1] + next.width);
        touch(MotionEvent.ACTION_UP, to[0], to[1] + next.width);
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both 0 and meta state 0; only action and position count
        // here.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private Object field(String name) throws Exception {
        // Private GameView fields are read by reflection, as no getter is used for them.
        Field field = GameView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
