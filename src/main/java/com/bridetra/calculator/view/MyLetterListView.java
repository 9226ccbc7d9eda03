/*
 * Vertical index bar of 28 equal rows ("#", A to Z, "*") that reports the letter under the finger
 * to a listener on down and move, highlights that row, and clears the highlight on lift. The "*"
 * row is drawn as "#".
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridetra.calculator.common.DensityUtil;

public class MyLetterListView extends View {
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z","*"};
	int choose = -1;
	Paint paint = new Paint();
	boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * touch事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// The row is y as a fraction of the height, times the row count: height 560 and y=100 give
		// 100/560*28 = 5, which is "E". A finger above or below the view gives a row outside
		// 0..27, and that row is ignored.
		final int row = (int) (y / getHeight() * letters.length);

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			showBkg = false;
			// The listener fires only when the row changes, so holding on one letter reports it
			// once. With no listener set, choose is not updated and nothing is highlighted.
			if (oldChoose != row && listener != null) {
				if (row >= 0 && row < letters.length) {
					listener.onTouchingLetterChanged(letters[row]);
					choose = row;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != row && listener != null) {
				if (row >= 0 && row < letters.length) {
					listener.onTouchingLetterChanged(letters[row]);
					choose = row;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed without calling super, so the view receives the move and up
		// events of the gesture and onTouchEvent is not reached from here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showBkg) {
			canvas.drawColor(Color.parseColor("#e1e1e1"));
		}

		final int height = getHeight();
		final int width = getWidth();
		// Integer division: with a height that is not a multiple of 28, the leftover pixels stay
		// blank at the bottom.
		final int singleHeight = height / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#999999"));
			paint.setTextSize(DensityUtil.dpToPx(getContext(),10));
			paint.setAntiAlias(true);
			if (i == choose) {
				paint.setColor(Color.parseColor("#e1e1e1"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// yPos is the text baseline, placed at the bottom edge of row i.
			float yPos = singleHeight * i + singleHeight;
			if (letters[i].equals("*")) {
				canvas.drawText("#", xPos, yPos, paint);
			}else {
				canvas.drawText(letters[i], xPos, yPos, paint);
			}
			// Resetting clears the highlight colour and bold flag so they apply only to the chosen
			// row; size and antialiasing are set again on the next pass.
			paint.reset();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
