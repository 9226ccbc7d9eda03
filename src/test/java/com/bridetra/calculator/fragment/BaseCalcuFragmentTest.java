/*
 * Drives the basic calculator through MainUI the way a user would, by clicking key views by id and
 * reading the bottom_input and top_equation fields. Each test starts MainUI through AppStartTest,
 * and the helpers read the main field, so they must only run after it is set. Results are checked
 * on screen, in BcResultRepository rows, on the clipboard, in toasts and dialogs and, for the
 * equals key, in the sounds SoundPool played.
 */
package com.bridetra.calculator.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;
import com.bridetra.calculator.common.CalcKeyMapper;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.SoundPlayer;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.BcResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The basic calculator on MainUI's first tab, its history popup and its capital-amount dialog. */
@RunWith(RobolectricTestRunner.class)
public class BaseCalcuFragmentTest {

    private MainUI main;

    /**
     * Clicks the keys in the given order and idles the main looper once at the end, so work the
     * clicks posted has run before the caller asserts.
     */
    private void press(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown() {
        return ((TextView) main.findViewById(R.id.bottom_input)).getText().toString();
    }

    /**
     * Text of the first item of the primary clip; the caller must have copied something first, or
     * there is no clip to read.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Accepts the newest dialog through its positive button, which only works when that dialog is
     * an AlertDialog, then idles so the confirmed action has run.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void equalsShowsRoundedResultSavesItAndReadsItAloud() throws Exception {
        // Two decimal places, stored before MainUI starts: 2÷3 = 0.666… is shown as 0.67.
        PreferenceUtils.put("key_set_decimal_count", 2);
        main = AppStartTest.startToMain();
        // The private soundPool field of the SoundPlayer singleton is read by reflection, because
        // its shadow is what records which sound resources were played.
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(), "soundPool");
        ShadowSoundPool sounds = shadowOf(pool);

        press(R.id.digit_2, R.id.op_div, R.id.digit_3);
        // Forgets everything recorded so far, so the checks below only see what followed the
        // equals key.
        sounds.clearPlayed();
        press(R.id.eq);

        assertEquals("=0.67", shown());
        assertEquals("2÷3", ((TextView) main.findViewById(R.id.top_equation)).getText().toString());
        List<BcResult> saved = RepositoryProvider.getInstance().getBcResultRepository().loadRecentResults();
        // A saved row holds the equation, a newline and the shown result.
        assertEquals("2÷3\n=0.67", saved.get(0).getResult());
        // The result is read out on a worker thread: 0 . 6 7, seven last
        for (int i = 0; i < 100; i++) {
            // Polls at most 100 times, 20 ms apart (about two seconds), until the last sound has
            // played. Reading the record while it is still being added to can throw
            // ConcurrentModificationException, which only means trying again.
            Thread.sleep(20);
            try {
                if (sounds.wasResourcePlayed(R.raw.seven)) break;
            } catch (ConcurrentModificationException stillPlaying) {
            }
        }
        assertTrue(sounds.wasResourcePlayed(R.raw.point));
        assertTrue(sounds.wasResourcePlayed(R.raw.seven));
    }

    @Test
    public void percentSignDeleteCopyAndClear() throws Exception {
        main = AppStartTest.startToMain();
        // 50 then % gives 0.5, and the sign key wraps it as (-0.5).
        press(R.id.digit_5, R.id.digit_0, R.id.percent);
        assertEquals("0.5", shown());
        press(R.id.add_sub);
        assertEquals("(-0.5)", shown());
        // The delete key takes back the 2 of +12, leaving +1.
        press(R.id.op_add, R.id.digit_1, R.id.digit_2, R.id.delete);
        assertEquals("(-0.5)+1", shown());
        // Before = the copy key copies the expression; after it, only the result without its =
        // sign, here -0.5 + 1 = 0.5.
        press(R.id.copy);
        assertEquals("(-0.5)+1", clipboard());
        press(R.id.eq, R.id.copy);
        assertEquals("=0.5", shown());
        assertEquals("0.5", clipboard());
        assertEquals("计算结果已复制", ShadowToast.getTextOfLatestToast());
        // AC resets the input to 0 and empties the top equation.
        press(R.id.ac);
        assertEquals("0", shown());
        assertEquals("", ((TextView) main.findViewById(R.id.top_equation)).getText().toString());
    }

    @Test
    public void emptyBracketsShowTheExpressionError() throws Exception {
        main = AppStartTest.startToMain();
        press(R.id.digit_1, R.id.digit_2);
        // With the cursor inside "12", the bracket key alternates "(" and ")": 1()2
        EditText field = main.findViewById(R.id.bottom_input);
        // Position 1 of "12" puts the cursor between the two digits.
        field.performClick();
        field.setSelection(1);
        press(R.id.double_bracket, R.id.double_bracket, R.id.eq);
        assertEquals("1()2", shown());
        // The invalid expression stays on screen, a toast reports it, and nothing is added to the
        // history.
        assertTrue(ShadowToast.showedToast("表达式错误"));
        assertTrue(RepositoryProvider.getInstance().getBcResultRepository().loadRecentResults().isEmpty());
    }

    @Test
    public void historyIsNewestFirstAndPutsARowBack() throws Exception {
        main = AppStartTest.startToMain();
        press(R.id.digit_1, R.id.op_add, R.id.digit_1, R.id.eq);
        press(R.id.digit_2, R.id.op_mul, R.id.digit_4, R.id.eq);
        // AC leaves the two saved calculations, 1+1 and 2×4, for the history popup.
        press(R.id.ac, R.id.history);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv);
        // The list is measured and laid out at 1080×1920 by hand so the RecyclerView creates row
        // views that getChildAt can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("=8", ((TextView) list.getChildAt(0).findViewById(R.id.tv_result_2)).getText().toString());

        // A long click on the older 1+1 row asks for confirmation; accepting it deletes that row.
        list.getChildAt(1).performLongClick();
        confirm();
        assertEquals(1, RepositoryProvider.getInstance().getBcResultRepository().loadRecentResults().size());

        // Clicking the remaining row closes the popup and brings its equation and result back to
        // the screen.
        list.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals("=8", shown());
        assertEquals("2×4", ((TextView) main.findViewById(R.id.top_equation)).getText().toString());

        press(R.id.history);
        // The clear button of the newly opened popup also asks first; accepting it empties the
        // history.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_clear).performClick();
        confirm();
        assertTrue(RepositoryProvider.getInstance().getBcResultRepository().loadRecentResults().isEmpty());
    }

    @Test
    public void bigNumShowsCapitalAmountAndCopiesIt() throws Exception {
        main = AppStartTest.startToMain();
        // 10.5 is shown in capital-amount characters; the copy button copies that text and closes
        // the dialog.
        press(R.id.digit_1, R.id.digit_0, R.id.dec_point, R.id.digit_5, R.id.bignum);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("壹拾元零伍角", ((TextView) dialog.findViewById(R.id.tv_big_num)).getText().toString());
        dialog.findViewById(R.id.ib_copy).performClick();
        assertEquals("壹拾元零伍角", clipboard());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reloadedLargeResultKeepsItsExponentAndSignSkipsABracketedSum() throws Exception {
        // With nothing typed, = evaluates the expression stored under key_bc_result_exp: 1.5E+20×2
        // = 3.0E+20, still written with its exponent.
        PreferenceUtils.put("key_bc_result_exp", "1.5E+20×2");
        main = AppStartTest.startToMain();
        press(R.id.eq);
        assertEquals("=3.0E+20", shown());
        // the sign key after ")" of a plain group leaves the expression as it is
        press(R.id.ac, R.id.double_bracket, R.id.digit_1, R.id.op_add, R.id.digit_2, R.id.double_bracket, R.id.add_sub);
        assertEquals("(1+2)", shown());
    }

    @Test
    public void operatorInsideANumberWhereThePointGroupsDigits() throws Exception {
        // The default locale is swapped for Germany's, where the point groups thousands. It is
        // restored in finally so later tests in the same JVM see the usual one.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            main = AppStartTest.startToMain();
            press(R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5);
            assertEquals("12.345", shown());
            EditText field = main.findViewById(R.id.bottom_input);
            field.performClick();
            // In "12.345", position 4 lies between the 3 and the 4, so + splits the digits into
            // 123 and 45 and the grouping point disappears.
            field.setSelection(4);
            press(R.id.op_add);
            assertEquals("123+45", shown());
            // a space shows as the figure space
            assertEquals("1\u20072", CalcKeyMapper.translateExpression("1 2"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
