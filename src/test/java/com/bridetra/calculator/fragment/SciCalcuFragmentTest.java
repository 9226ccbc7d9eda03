/*
 * Tests check the results in edittext and top_equation, the SciResultRepository rows (newest
 * first), the clipboard, the capital-amount dialog, and the history popup, whose delete and clear
 * need a confirmation. openSci must run first, because press and text read the sci field it sets.
 */
package com.bridetra.calculator.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.SciResult;
import com.bridetra.calculator.view.BigNumDialog;
import com.bridetra.calculator.view.NewHandDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scientific calculator as a user reaches it: the rb_sci tab of MainUI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SciCalcuFragmentTest {

    private MainUI main;
    /**
     * Root view of the SciCalcuFragment; null until openSci finds one.
     */
    private View sci;

    /** Opens the rb_sci tab; the views of the hidden basic tab share ids, so keys are looked up in the sci fragment. */
    private void openSci() throws Exception {
        main = AppStartTest.startToMain();
        // Idling after the tab click lets the fragment switch finish before the fragments are
        // searched.
        main.findViewById(R.id.rb_sci).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SciCalcuFragment) {
                sci = f.getView();
            }
        }
    }

    private void press(int... ids) {
        for (int id : ids) {
            sci.findViewById(id).performClick();
        }
        // Idles once after all the clicks, so posted work has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) sci.findViewById(id)).getText().toString();
    }

    private List<SciResult> rows() {
        return RepositoryProvider.getInstance().getSciResultRepository().loadRecentResults();
    }

    @Test
    public void functionsPowerFactorialGiveResultStoredCopiedAndInCapitals() throws Exception {
        openSci();
        // The first opening of the tab shows the NewHandDialog guide; its tv_use view is clicked
        // before any key.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof NewHandDialog);
        guide.findViewById(R.id.tv_use).performClick();
        // sin(30°) + 2^3 + 3! ; the ")" of sin( is closed by the key
        press(R.id.fun_sin, R.id.digit_3, R.id.digit_0, R.id.rparen, R.id.op_add,
                R.id.digit_2, R.id.op_pow, R.id.digit_3, R.id.op_add, R.id.digit_3, R.id.op_fact, R.id.eq);
        // sin(30°) = 0.5, 2^3 = 8 and 3! = 6, so 0.5 + 8 + 6 = 14.5; the stored row is prefixed
        // with the angle-mode text.
        assertEquals("=14.5", text(R.id.edittext));
        assertEquals("角度制sin(30)+2^3+3!\n=14.5", rows().get(0).getResult());

        press(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare 14.5 on the clipboard, without the = sign.
        assertEquals("14.5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        press(R.id.bignum);
        Dialog capital = ShadowDialog.getLatestDialog();
        assertTrue(capital instanceof BigNumDialog);
        assertEquals("壹拾肆元伍角", ((TextView) capital.findViewById(R.id.tv_big_num)).getText().toString());
    }

    @Test
    public void radianKeyChangesTheResult() throws Exception {
        openSci();
        // sin(π÷25), delete the 5: sin(π÷2) in radians
        press(R.id._drg, R.id.fun_sin, R.id.const_pi, R.id.op_div, R.id.digit_2, R.id.digit_5, R.id.del, R.id.eq);
        assertEquals("弧度制", text(R.id._drg));
        assertEquals("=1", text(R.id.edittext));
        assertEquals("弧度制sin(π÷2)\n=1", rows().get(0).getResult());
    }

    @Test
    public void historyPopupRestoresDeletesAndClears() throws Exception {
        openSci();
        // 5 mod 3 = 2 and 2^5 = 32; the second is the newer row.
        press(R.id.digit_5, R.id.fun_mod, R.id.digit_3, R.id.eq);
        press(R.id.digit_2, R.id.op_pow, R.id.digit_5, R.id.eq);
        RecyclerView list = openHistory();
        assertEquals("=32", ((TextView) list.getChildAt(0).findViewById(R.id.tv_result_2)).getText().toString());
        // Clicking the older row puts its equation and result back on screen.
        list.getChildAt(1).performClick();
        assertEquals("5mod3", text(R.id.top_equation));
        assertEquals("=2", text(R.id.edittext));

        // Row 0 is now the 2^5 row; long-clicking it and confirming deletes it, leaving 5mod3.
        openHistory().getChildAt(0).performLongClick();
        confirm();
        assertEquals(1, rows().size());
        assertEquals("5mod3\n=2", rows().get(0).getResult());

        // The popup opened for the long click is still the latest one, so its clear button is
        // pressed directly.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_clear).performClick();
        confirm();
        assertTrue(rows().isEmpty());
    }

    @Test
    public void arcsinOutsideItsDomainShowsTheCodesTextAndIsNotStored() throws Exception {
        openSci();
        press(R.id.fun_arcsin, R.id.digit_2, R.id.eq);
        // Outside the domain [-1, 1] the message takes the result's place and no row is saved; the
        // next digit starts a fresh input.
        assertEquals("=arcsin的定义域为[-1，1]", text(R.id.edittext));
        assertTrue(rows().isEmpty());
        press(R.id.digit_7);
        assertEquals("7", text(R.id.edittext));
    }

    private RecyclerView openHistory() {
        press(R.id.history);
        // The list in the popup the history key just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
    }

    private void confirm() {
        // Accepts the latest AlertDialog, then idles so the delete or clear has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fractionalResultWhereTheCommaIsTheDecimalPoint() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the German locale the comma is the decimal point, yet sin(30°)÷4 = 0.5÷4 = 0.125
        // is still shown with a point; the default locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            openSci();
            // sin(30°)÷4, through the function path
            press(R.id.fun_sin, R.id.digit_3, R.id.digit_0, R.id.rparen, R.id.op_div, R.id.digit_4, R.id.eq);
            assertEquals("=0.125", text(R.id.edittext));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
