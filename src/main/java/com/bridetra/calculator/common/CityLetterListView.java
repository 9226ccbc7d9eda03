/*
 * Draws a vertical strip of index entries, a first entry given as a Unicode escape followed by A
 * to Z, and reports the entry under the finger. dispatchTouchEvent turns the height of each touch
 * into an entry index, tells the one registered listener when that index changes, and stores it in
 * selectedIndex. onDraw reads that field and touchActive to highlight the entry and shade the
 * background.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CityLetterListView extends View {

    String[] letters = { "\u70ed", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z" };

    /**
     * Index of the highlighted entry; it is -1 while no finger is down.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();

    OnLetterChangedListener listener;

    boolean touchActive = false;

    public interface OnLetterChangedListener {
        void onLetterSelected(String letter);
    }

    public CityLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityLetterListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Each entry owns an equal slice of the height: with a height of 540, y = 45 gives
        // floor(45 / 540 × 27) = 2, the "B" entry.
        final int currLetterIndex = (int) Math.floor(y / getHeight() * letters.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
            touchActive = false;

            selectedIndex = -1;
            invalidate();
            break;
        // ACTION_DOWN falls through to ACTION_MOVE so the first touch also selects; resetting
        // selectedIndex on ACTION_UP lets the next press on the same entry notify again.
        case MotionEvent.ACTION_DOWN:
            touchActive = true;

        case MotionEvent.ACTION_MOVE:
            if (oldSelected != currLetterIndex && listener != null
                    && currLetterIndex >= 0 && currLetterIndex < letters.length) {
                listener.onLetterSelected(letters[currLetterIndex]);
                selectedIndex = currLetterIndex;
                invalidate();
            }

            break;
        }

        // Every event is reported as handled, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touchActive) {
            canvas.drawColor(Color.parseColor("#e1e1e1"));
        }

        final int height = getHeight();
        final int width = getWidth();
        final int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {

            paint.setColor(Color.parseColor("#999999"));
            paint.setTextSize(DensityUtil.spToPx(getContext(), 10.0F));
            paint.setAntiAlias(true);

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#e1e1e1"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Each label's baseline sits at the bottom of its slice. The paint is reset after
            // every entry so the selected entry's bold and color do not carry over.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i].equals("*") ? "#" : letters[i], xPos, yPos, paint);
            paint.reset();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }
}
