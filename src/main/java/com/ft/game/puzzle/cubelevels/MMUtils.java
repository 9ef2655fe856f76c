package com.ft.game.puzzle.cubelevels;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Small helpers shared by the views.
 */
public class MMUtils {

    /**
     * @return the drawable of the resource id, as themed by the context
     */
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
