/*
 * Shows that a CommonDialog opens over a plain Activity and closes when its btn_cancel view is
 * clicked.
 */
package com.bridetra.calculator.view;

import android.app.Activity;

import com.bridetra.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void subclassShowsAndClosesByItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous subclass adds nothing, so only CommonDialog's own layout and cancel
        // button are exercised.
        CommonDialog dialog = new CommonDialog(activity) {
        };
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
