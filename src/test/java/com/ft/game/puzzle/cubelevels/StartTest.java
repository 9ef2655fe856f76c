/*
 * Launches MainActivity with a MAIN and LAUNCHER intent, as the home screen does, and lets the
 * main looper run the first fragment transaction. It then draws the window's decor view into a
 * bitmap and writes it as target/screen.png. The checks expect the menu of a first start: New
 * Game, Tutorial and Sign In shown, Resume and Leaderboard gone, as no game is saved and no player
 * is signed in.
 */
package com.ft.game.puzzle.cubelevels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The phone's part: starts MainActivity as the launcher does and writes the screen to
 * target/screen.png: the menu of a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void cleanState() {
        // A GameView left alive would make Resume visible.
        GameView.killInstance();
    }

    @Test
    public void freshStartShowsTheMenu() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // ARGB_8888 gives four bytes per pixel, at the decor view's full size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNewGame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTutorial).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnResumeGame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLeaderboard).getVisibility());
    }
}
