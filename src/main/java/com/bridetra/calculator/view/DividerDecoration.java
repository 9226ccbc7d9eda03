/*
 * Draws a line between RecyclerView items using the theme's listDivider drawable, tinted with a
 * day or night color picked once from the stored night-mode flag. getItemOffsets reserves room for
 * the line after each item, and onDraw paints the line into that room. For a VERTICAL list the
 * line goes below each child; for a HORIZONTAL list it goes to the right of each child. The
 * orientation must be one of the two LinearLayout constants, and any other value throws.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.PreferenceUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	private static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	private static final int VERTICAL = LinearLayout.VERTICAL;

	private Drawable divider;
	private int orientation = VERTICAL;

	private int[] attrs = { android.R.attr.listDivider };
	private int dividerColor;

	public DividerDecoration(Context context, int orientation) {
		// The color is chosen only here, so a theme switch needs a new decoration before it shows.
		boolean isNight = PreferenceUtils.get("key_is_night", false);
		if (isNight) {
			dividerColor = context.getResources().getColor(R.color.black_line_color);
		} else {
			dividerColor = context.getResources().getColor(R.color.line_color);
		}
		// Reads the drawable from the context's theme; the TypedArray is recycled right after the
		// read so it is not held.
		TypedArray array = context.obtainStyledAttributes(attrs);
		divider = array.getDrawable(0);
		array.recycle();
		setOrientation(orientation);
	}

	private void drawVerticalDivider(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding the X translation keeps the line attached to a child while that child is
			// animated sideways.
			final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
			final int right = left + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.setColorFilter(dividerColor, PorterDuff.Mode.XOR);
			divider.draw(c);
		}
	}

	private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Example: a child ending at y=200 with an 8 px bottom margin, no translation and a 2
			// px tall drawable gets a line from y=208 to y=210, spanning the padded width of the
			// list.
			final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.setColorFilter(dividerColor, PorterDuff.Mode.XOR);
			divider.draw(c);
		}
	}

	public void setOrientation(int orientation) {
		if (orientation != HORIZONTAL && orientation != VERTICAL) {
			throw new IllegalArgumentException("error");
		}
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// A vertical list needs room under each item; a horizontal list needs room to its right.
		if (orientation == VERTICAL) {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// A vertical list is separated by horizontal lines, so the method names swap here.
		if (orientation == VERTICAL) {
			drawHorizontalDivider(c, parent);
		} else {
			drawVerticalDivider(c, parent);
		}
		super.onDraw(c, parent, state);
	}
}
