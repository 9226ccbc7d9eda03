/*
 * Goes through the settings tab of MainUI and checks where each setting shows up. Decimal places
 * and vibration show in the scientific calculator, and the default tab shows in a freshly built
 * MainUI. Night mode and the theme choice show in the MainUI started after the old one finishes.
 * The click and restarted helpers idle the main looper so posted work has run before any
 * assertion.
 */
package com.bridetra.calculator.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;
import com.bridetra.calculator.common.ThemeDialog;
import com.bridetra.calculator.common.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab (rb_set) and what it changes in the calculators and the theme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetFragmentTest {

    private static void click(MainUI main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MainUI that restartActivity started in place of the old one. */
    private static MainUI restarted(MainUI old) {
        // Changing night mode or the theme must have finished the old MainUI; the intent it
        // started builds the new one.
        assertTrue(old.isFinishing());
        MainUI main = Robolectric.buildActivity(MainUI.class, shadowOf(old).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void decimalPlacesAndVibrationTakeEffectAfterSwitchingTabs() throws Exception {
        MainUI main = AppStartTest.startToMain();
        click(main, R.id.rb_set);
        // the picker is scrolled two items on, from "智能" to "2"
        RecyclerView picker = main.findViewById(R.id.point_content);
        // The width of row 1 is taken as one item width, so the scroll moves two items; idling two
        // seconds lets the smooth scroll finish.
        picker.smoothScrollBy(2 * picker.getChildAt(1).getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clicking the switch turns vibration off, as the zero vibration time asserted at the end
        // shows.
        click(main, R.id.sc_vibrate);

        click(main, R.id.rb_sci);
        View sci = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SciCalcuFragment) {
                sci = f.getView();
            }
        }
        // These clicks are not followed by an idle, and the result is read right after them: 1÷3
        // with two places is 0.33.
        for (int id : new int[]{R.id.digit_1, R.id.op_div, R.id.digit_3, R.id.eq}) {
            sci.findViewById(id).performClick();
        }
        assertEquals("=0.33", ((TextView) sci.findViewById(R.id.edittext)).getText().toString());
        assertEquals(0, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void scientificDefaultMakesSciTheFirstTabOnTheNextStart() throws Exception {
        MainUI main = AppStartTest.startToMain();
        click(main, R.id.rb_set);
        click(main, R.id.sc_default);
        // A second MainUI built with no intent acts as the next start; it opens on the sci tab
        // with a SciCalcuFragment in ll_main_fragment.
        MainUI next = Robolectric.buildActivity(MainUI.class).setup().get();
        assertEquals(R.id.rb_sci, ((RadioGroup) next.findViewById(R.id.rg_bottom)).getCheckedRadioButtonId());
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.ll_main_fragment) instanceof SciCalcuFragment);
    }

    @Test
    public void nightSwitchAndThemeChoiceRestartMainWithThatTheme() throws Exception {
        MainUI main = AppStartTest.startToMain();
        // shown once on the first start
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeDialog);
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.rb_set);
        // the night row is hidden, its switch still acts as the code has it
        click(main, R.id.sc_night);
        MainUI night = restarted(main);
        // The night switch gives the Black theme and a black status bar.
        assertEquals(ThemeUtils.Theme.Black, ThemeUtils.getCurrentTheme(night));
        assertEquals(Color.BLACK, night.getWindow().getStatusBarColor());

        click(night, R.id.rb_set);
        click(night, R.id.rl_chage_theme);
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Swatch 1 is the red theme; picking it restarts MainUI again, whose colorAccent resolves
        // to redAccent and whose status bar is white.
        swatches.getChildAt(1).findViewById(R.id.icon).performClick();
        MainUI red = restarted(night);
        assertEquals(ThemeUtils.Theme.RED, ThemeUtils.getCurrentTheme(red));
        TypedValue accent = new TypedValue();
        red.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        assertEquals(red.getResources().getColor(R.color.redAccent), accent.data);
        assertEquals(Color.WHITE, red.getWindow().getStatusBarColor());
    }
}
