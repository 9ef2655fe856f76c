/*
 * Shows a rising, fading "+score" label. The constructor scales the text to the screen width and
 * centers a background box 1.4 times the text bounds on the given point. Each update lifts the box
 * and text 5 pixels and fades them.
 */
package com.ft.game.puzzle.cubelevels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class PopupScore {

    float tx;
    float ty;
    float left;
    float top;
    String str_score;
    float width;
    float height;
    int score;
    Paint paint_text;
    Paint paint_rect;
    Activity activity;

    public PopupScore(Activity activity, float centerX, float centerY,int s) {

        this.activity = activity;

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        score = s;
        str_score = "+"+score;

        paint_rect = new Paint();
        paint_rect.setColor(Color.rgb(80, 85, 78));

        paint_text = new Paint();
        paint_text.setColor(Color.LTGRAY);
        // Text size is a fixed fraction of screen width, about 48 pixels on a 1080-pixel display.
        paint_text.setTextSize((float) (width * 0.044444444444444446));

        Rect bounds = new Rect();
        paint_text.getTextBounds(str_score, 0, str_score.length(), bounds);

        this.width = (float) (bounds.width() * 1.4);
        this.height = (float) (bounds.height() * 1.4);

        this.tx = centerX - bounds.width() / 2.0F;
        // drawText positions by baseline, so ty sits half the text height below center.
        this.ty = centerY + bounds.height() / 2.0F;
        this.left = centerX - this.width / 2;
        this.top = centerY - this.height / 2;
    }

    public void draw(Canvas canvas,View view) {

        float right = left + width;
        float bottom = top + height;
        canvas.drawRect(left, top, right, bottom, paint_rect);
        canvas.drawText(str_score, tx, ty, paint_text);

        // Invalidating requests another redraw, keeping the animation running.
        view.invalidate();
    }

    public void update() {
        top -= 5;
        ty -= 5;
        // Both paints start opaque at 255, so fifteen calls bring alpha to 0.
        paint_rect.setAlpha(paint_rect.getAlpha() - 17);
        paint_text.setAlpha(paint_text.getAlpha() - 17);

    }

}
