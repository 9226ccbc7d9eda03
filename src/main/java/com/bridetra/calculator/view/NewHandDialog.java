/*
 * First-run guide dialog anchored at the top-left, with a guide image and a use button. onCreate
 * places the image by computing margins from the screen size, the status bar height and fixed dp
 * amounts. show() centres the button horizontally once layout has measured its width. Pressing the
 * button is the only way out: it dismisses the dialog and then calls the UseListener.
 */
package com.bridetra.calculator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.DensityUtil;

public class NewHandDialog extends Dialog {

    private Context context;
    private View guideView;
    private TextView useButton;
    private UseListener listener;

    public NewHandDialog(Context context) {
        super(context, R.style.dialog_newhand);
        this.context = context;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the id is not found, 0 is
     * returned and nothing is subtracted for the status bar.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Display.getWidth gives the default display's width in pixels, not this dialog's window
        // width.
        return display.getWidth();
    }

    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    public void setUseListener(UseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_sc_newhand);
        getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        guideView = findViewById(R.id.iv_guide);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guideView.getLayoutParams();
        // Usable height is the screen height minus 100dp and minus the status bar.
        int availableHeight = getScreenHeight(context) - DensityUtil.dpToPx(context, 100) - getStatusBarHeight(context);
        Log.d("aaaa", "" + getStatusBarHeight(context));
        // the guide area is the lower 80% of the usable height; the image is centred in its 2/17..7/17 band
        double guideHeight = availableHeight * 0.8F;
        params.topMargin = (int) (DensityUtil.dpToPx(context, 50) + 0.2f * availableHeight + 0.11764705882352942 * guideHeight
                + (guideHeight * 0.29411764705882354 - DensityUtil.dpToPx(context, 143)) / 2.0);
        // Centres the image by treating it as 360dp wide: if 360dp comes to 720 px on a 1080 px
        // screen, the left margin is 180 px.
        params.leftMargin = (getScreenWidth(context) - DensityUtil.dpToPx(context, 360)) / 2;
        guideView.setLayoutParams(params);
        useButton = findViewById(R.id.tv_use);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onUse();
                }
            }
        });
        // Not cancelable, so the back key does not close it and the use button must be pressed.
        this.setCancelable(false);
    }

    @Override
    public void show() {
        // The first call to Dialog.show runs onCreate, which assigns useButton, so super.show must
        // come before useButton is touched.
        super.show();
        useButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) useButton.getLayoutParams();
                // The measured width is known only after layout, hence the listener. For example,
                // a 300 px button on a 1080 px screen gets a 390 px left margin.
                params.leftMargin = (int) ((getScreenWidth(context) / 2F) - (useButton.getMeasuredWidth() / 2F));
                useButton.setLayoutParams(params);
                // Removed after its first run, so the margin is set once per show call; each show
                // adds a fresh listener.
                useButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public interface UseListener {
        void onUse();
    }
}
