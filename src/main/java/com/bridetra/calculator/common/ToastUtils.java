/*
 * Shows a short or long toast with the given text in the given context, and skips the call
 * entirely when the text is null.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String text) {
        if (text != null)
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    public static void showLongToast(Context context, String text) {
        if (text != null)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
