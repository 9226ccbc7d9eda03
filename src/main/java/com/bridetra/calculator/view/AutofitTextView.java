/*
 * TextView subclass that passes text size and line-limit changes on to an AutofitHelper. The
 * helper is created in the three-argument constructor, which both shorter constructors delegate
 * to.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit its width, driven by AutofitHelper.
 */
public class AutofitTextView extends TextView {

    private AutofitHelper helper;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper is built only after super returns, so setters called during the TextView
        // constructor find it null and change only the view itself.
        helper = AutofitHelper.create(this, attrs, defStyle);
    }

    /**
     * The TextView constructor calls the setters below before the helper exists.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (helper != null) {
            // Hands the helper the size the caller asked for, in the caller's own unit.
            helper.setOriginalTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (helper != null) {
            // setLines and setMaxLines both reach the helper through setMaxLines, so a fixed line
            // count is passed on as a maximum.
            helper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }
}
