/*
 * Base dialog that docks to the bottom of the screen at full width and wrapped height, with a
 * transparent window background and 15dp side padding; subclasses supply the views in initContent,
 * which runs from this constructor before any subclass constructor body.
 */
package com.bridetra.calculator.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.DensityUtil;

/**
 * 　Dialog的基类
 */

public abstract class BottomDialog  extends Dialog {

    public BottomDialog(Context context) {
        super(context);
        setupWindow();
    }

    protected void setupWindow(){
        Window window = getWindow();

        // The title feature is requested before initContent because a window feature must be
        // requested before any content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        initContent();
        window.getDecorView().setPadding(DensityUtil.dpToPx(getContext(), 15), 0, DensityUtil.dpToPx(getContext(), 15), 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.windowAnimations = R.style.bottomdialogStyle;  //添加动画
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    abstract protected void initContent();

}
