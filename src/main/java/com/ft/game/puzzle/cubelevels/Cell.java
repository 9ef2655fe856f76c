/*
 * Keeps one square board cell: it always draws an empty background and, for a level of 1 or more,
 * also a colored gradient tile with the level number centered on it. The constructor reads the
 * display width once into w, and the text size is scaled from it. Each change to level, left or
 * top re-runs setContentDrawable, so the tile bounds and text position always match the cell's
 * current place and level.
 */
package com.ft.game.puzzle.cubelevels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

class Cell {
    Context context;
    float left, top, width;
    Drawable content;
    Drawable empty_cell;
    int w;
    int level;

    Paint paint_text;
    float tx, ty;

    /**
     * Note the order: top comes before left in the parameters, while setLoc takes left first.
     */
    Cell(Context context, float top,float left, float width , int level){
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        w = size.x;

        this.top = top;
        this.left = left;
        this.width = width;
        this.level = level;
        init();
    }

    private void init(){
        empty_cell = MMUtils.getDrawable(context, R.drawable.empty_rect);
        paint_text = new Paint();
        paint_text.setColor(Color.rgb(80, 80, 80));
        paint_text.setTextSize((float) (w * 0.044444444444444446));
        setContentDrawable();
    }

    public int getLevel(){
        return level;
    }

    public void setLevel(int l){
        level = l;
        setContentDrawable();
    }

    private void setContentDrawable(){
        float size ;
        empty_cell.setBounds((int)left, (int)top, (int)(left+width), (int)(top+width));
        String level_text = level + "";
        Rect t_rect = new Rect();
        // Levels 1-3 get a red tile, 4-6 green and 7 or more yellow; the yellow band uses gray
        // text instead of white.
        if(level >= 1 && level <= 3){
            size = width;
            content = MMUtils.getDrawable(context, R.drawable.red_gradient_rect);
            paint_text.setColor(Color.rgb(255, 255, 255));
        }else if(level >= 4 && level <= 6){
            content = MMUtils.getDrawable(context, R.drawable.green_gradient_rect);
            size = width;
            paint_text.setColor(Color.rgb(255, 255, 255));
        }else if(level >= 7){
            content = MMUtils.getDrawable(context, R.drawable.yellow_gradient_rect);
            size = width;
            paint_text.setColor(Color.rgb(100, 100, 100));
        }else{
            content = null;
            size=0;
        }
        paint_text.setTextSize((float) (w * 0.06666666666666667));
        paint_text.getTextBounds(level_text, 0, level_text.length(), t_rect);
        if(content != null) {
            // Every branch that sets content also sets size to width, so off is 0 and the tile
            // fills the whole cell.
            float off = (width - size) / 2.0f;
            content.setBounds((int) (left + off), (int) (top + off), (int) (left + off + size), (int) (top + off + size));
            // This centers the text: with width 100 and text bounds 40 wide and 30 high, tx = left
            // + 28 and the baseline ty = top + 65.
            tx = left - 2.0f + (width - t_rect.width()) / 2.0f;
            ty = top + width - (width - t_rect.height()) / 2.0f;
        }
    }

    public void draw(Canvas canvas){
        empty_cell.draw(canvas);
        if(content != null){
            content.draw(canvas);
            canvas.drawText(level + "", tx,ty, paint_text);
        }
    }

    public float[] getCenterPoint(){
        return new float[]{left + width / 2, top + width / 2};
    }

    public float getTop(){
        return top;
    }

    public float getLeft(){
        return left;
    }

    public float getBottom(){
        return top + width;
    }

    public float getRight(){
        return left+width;
    }

    public void setLeft(float lft){
        left = lft;
        setContentDrawable();
    }

    public void setTop(float tp){
        top = tp;
        setContentDrawable();
    }

    /**
     * Each setter recomputes the drawables, so this does the layout work twice.
     */
    public void setLoc(float l, float t){
        setLeft(l);
        setTop(t);
    }
}
