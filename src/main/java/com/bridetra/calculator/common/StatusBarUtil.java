package com.bridetra.calculator.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Acts on the window only, so it can be called before setContentView.
 */
public class StatusBarUtil {

    /**
     * Light status bar icons, for a dark status bar (API 23+).
     */
    public static void applyDarkStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Dark status bar icons, for a light status bar (API 23+).
     */
    public static void applyLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * alpha 0 keeps the colour as given; a larger alpha (up to 255) darkens it by alpha/255.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            float scale = 1 - alpha / 255f;
            window.setStatusBarColor(Color.rgb((int) (Color.red(color) * scale + 0.5),
                    (int) (Color.green(color) * scale + 0.5), (int) (Color.blue(color) * scale + 0.5)));
        }
    }
}
