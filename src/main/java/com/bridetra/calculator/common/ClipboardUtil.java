package com.bridetra.calculator.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;

/**
 * Clipboard copy, and the rounding of result text to a number of decimal places.
 */
public class ClipboardUtil {

    /**
     * Puts plain text on the clipboard. Callers show their own toast.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Rounds HALF_UP to scale places and drops trailing fraction zeros, in plain notation:
     * "0.2500" at 2 gives "0.25", "1.0E-5" at 10 gives "0.00001", "999.96" at 1 gives "1000".
     */
    public static String round(String value, int scale) {
        BigDecimal rounded = new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP);
        if (rounded.signum() == 0) {
            return "0";
        }
        rounded = rounded.stripTrailingZeros();
        if (rounded.scale() < 0) {
            rounded = rounded.setScale(0);
        }
        return rounded.toPlainString();
    }
}
