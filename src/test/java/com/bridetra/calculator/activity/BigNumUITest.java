/*
 * Tests for the capital-amount screen, which is reached from MainUI by switching to the change tab
 * and clicking its capital tile. open() builds BigNumUI from the intent that click started. The
 * tests then press keys in order and read back the plain and capital text views.
 */
package com.bridetra.calculator.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.bridetra.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese capital amount screen, reached through the change tab's capital tile. */
@RunWith(RobolectricTestRunner.class)
public class BigNumUITest {

    private static Activity open() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.gb_capital).performClick();
        return Robolectric.buildActivity(BigNumUI.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity big, int id) {
        return ((TextView) big.findViewById(id)).getText().toString();
    }

    @Test
    public void typedAmountShowsInCapitalsWithTwoDecimalsAndLongPressCopies() throws Exception {
        Activity big = open();
        // Types 1 2 0 3 4 . 5 . 6 7; the second point adds nothing and only two decimals are kept,
        // so the 7 is dropped and 12034.56 results.
        for (int key : new int[]{R.id.digit_1, R.id.digit_2, R.id.digit_0, R.id.digit_3, R.id.digit_4,
                R.id.dec_point, R.id.digit_5, R.id.dec_point, R.id.digit_6, R.id.digit_7}) {
            big.findViewById(key).performClick();
        }
        assertEquals("12,034.56", text(big, R.id.tv_normal_num));
        assertEquals("壹万贰仟零叁拾肆元伍角陆分", text(big, R.id.tv_big_num));
        // A long press copies the capital text to the system clipboard, which is read back as the
        // first item of the primary clip.
        big.findViewById(R.id.tv_big_num).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) big.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("壹万贰仟零叁拾肆元伍角陆分", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void amountStopsBelowTenToTheFifteenth() throws Exception {
        Activity big = open();
        // Sixteen nines are pressed but the display holds fifteen, so the amount stays below 10^15
        // and the sixteenth press is refused.
        for (int i = 0; i < 16; i++) {
            big.findViewById(R.id.digit_9).performClick();
        }
        assertEquals("999,999,999,999,999", text(big, R.id.tv_normal_num));
        assertEquals("玖佰玖拾玖兆玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元整", text(big, R.id.tv_big_num));
    }
}
