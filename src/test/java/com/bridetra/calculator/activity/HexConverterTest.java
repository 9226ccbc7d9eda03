/*
 * Tests for the number base converter, opened from the hex tile on MainUI's change tab. They press
 * keys by id and compare the input and converted text views. The second test also builds a new
 * instance from the same intent, to check that the chosen bases persist.
 */
package com.bridetra.calculator.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.bridetra.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Number base conversion, reached through the change tab's hex tile. */
@RunWith(RobolectricTestRunner.class)
public class HexConverterTest {

    private static Activity open() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.gb_hex).performClick();
        return Robolectric.buildActivity(HexConverterCaculatorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity hex, int... keys) {
        for (int key : keys) {
            hex.findViewById(key).performClick();
        }
    }

    private static String text(Activity hex, int id) {
        return ((TextView) hex.findViewById(id)).getText().toString();
    }

    @Test
    public void decimalFractionBecomesBinaryAndASecondPointIsDropped() throws Exception {
        Activity hex = open();
        // Types 10.625 and then a second point: 10 is 1010 and 0.625 = 0.5 + 0.125 is .101 in
        // binary, and the trailing point leaves the input unchanged.
        type(hex, R.id.one, R.id.zero, R.id.point, R.id.six, R.id.two, R.id.five, R.id.point);
        assertEquals("10.625", text(hex, R.id.tv_before));
        assertEquals("1010.101", text(hex, R.id.tv_after));
    }

    @Test
    public void chosenBasesDisableKeysAndAreStored() throws Exception {
        Activity hex = open();
        // Each base row opens a dialog, and the latest dialog is the one just opened, so the
        // choices are made in order: input base 2, then output base 16.
        hex.findViewById(R.id.ll_before).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_hex).performClick();
        hex.findViewById(R.id.ll_after).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sixteen_hex).performClick();
        // With base 2 input, key 1 stays enabled and key 2 is disabled.
        assertTrue(hex.findViewById(R.id.one).isEnabled());
        assertFalse(hex.findViewById(R.id.two).isEnabled());
        // Binary 101.11 is 5 + 0.5 + 0.25 = 5.75, and 0.75 is 12/16, hence 5.C.
        type(hex, R.id.one, R.id.zero, R.id.one, R.id.point, R.id.one, R.id.one);
        assertEquals("5.C", text(hex, R.id.tv_after));

        // A new instance built from the same intent reads the stored bases back, so its labels and
        // its disabled key 2 match the earlier choice.
        Activity again = Robolectric.buildActivity(HexConverterCaculatorActivity.class, hex.getIntent()).setup().get();
        assertEquals("二进制", text(again, R.id.tv_before_desc));
        assertEquals("十六进制", text(again, R.id.tv_after_desc));
        assertFalse(again.findViewById(R.id.two).isEnabled());
    }
}
