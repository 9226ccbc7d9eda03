/*
 * Drives the unit converter screens as a user would: open reaches a screen from MainUI's change
 * tab, and type presses keypad buttons by id. shown reads the header and each laid-out list row
 * into one string. The tests check live conversion while typing and how the point, minus and
 * delete keys edit the number. They also check that a unit picked in the picker screen is shown
 * and is still chosen when the screen starts again.
 */
package com.bridetra.calculator.danwei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unit converters as a user reaches them: change tab, a tile, the keyboard, the unit picker. */
@RunWith(RobolectricTestRunner.class)
public class UnitConversionTest {

    /** Opens the change tab, clicks the tile and starts the activity it asks for. */
    static Activity open(int tile) throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        // Runs the tab switch so the tile can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        // Builds whatever activity the intent names, so the same helper starts both converters and
        // the unit picker.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    /** The header and then each listed row, as "name=number suffix". */
    static String shown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // The RecyclerView creates child rows only after a measure and layout pass; only rows laid
        // out within 1080×1920 are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Starts with the header row, whose views have their own ids.
        StringBuilder text = new StringBuilder(row(activity.findViewById(R.id.rl_top), R.id.tv_unit_desc_before, R.id.tv_unit_num_before, R.id.tv_unit_suffix_before));
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append("; ").append(row(list.getChildAt(i), R.id.tv_unit_desc, R.id.tv_unit_num, R.id.tv_uint_suffix));
        }
        return text.toString();
    }

    static String row(View row, int desc, int num, int suffix) {
        return ((TextView) row.findViewById(desc)).getText() + "=" + ((TextView) row.findViewById(num)).getText()
                + " " + ((TextView) row.findViewById(suffix)).getText();
    }

    @Test
    public void typingConvertsLengthAndRefusesASecondPoint() throws Exception {
        Activity length = open(R.id.gb_length);
        assertEquals("米=1 m; 千米=0.001 km", shown(length));
        // The second point is ignored: the number stays 2.5 m, and 2.5 m = 0.0025 km.
        type(length, R.id.btn_digital_2, R.id.btn_digital_point, R.id.btn_digital_5, R.id.btn_digital_point);
        assertEquals("米=2.5 m; 千米=0.0025 km", shown(length));
    }

    @Test
    public void typingConvertsANegativeTemperature() throws Exception {
        Activity temperature = open(R.id.gb_temperature);
        // The minus key after 40 makes the number −40, and −40 ℃ equals −40 ℉.
        type(temperature, R.id.btn_digital_4, R.id.btn_digital_0, R.id.btn_symbol_sub);
        assertEquals("摄氏度=-40 ℃; 华氏度=-40 ℉", shown(temperature));
    }

    @Test
    public void deletingPastABareMinusFallsBackToZero() throws Exception {
        Activity temperature = open(R.id.gb_temperature);
        type(temperature, R.id.btn_digital_5, R.id.btn_symbol_sub, R.id.btn_symbol_delete, R.id.btn_symbol_sub, R.id.btn_symbol_delete);
        // Once deleting leaves no digit, the header shows 0 rather than a lone minus or empty
        // text.
        assertEquals("0", ((TextView) temperature.findViewById(R.id.tv_unit_num_before)).getText().toString());
    }

    @Test
    public void pickedUnitIsShownAndRestoredOnTheNextStart() throws Exception {
        Activity length = open(R.id.gb_length);
        length.findViewById(R.id.rl_top).performClick();
        // Clicking rl_top starts the picker for a result.
        ShadowActivity.IntentForResult request = shadowOf(length).getNextStartedActivityForResult();
        Activity picker = start(request.intent);
        RecyclerView list = picker.findViewById(R.id.rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Matches the 英尺 row by its text rather than by position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("英尺".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_unit_desc)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        // Hands the picker's result code and intent back to LengthUI as if the picker had
        // finished.
        shadowOf(length).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 1 ft = 0.3048 m = 0.0003048 km, shown in exponent form as 3.048E-4.
        assertEquals("英尺=1 ft; 千米=3.048E-4 km", shown(length));

        // A new LengthUI opened with a fresh intent shows the same header, so the picked unit was
        // stored and not only held by the first instance.
        assertEquals("英尺=1 ft; 千米=3.048E-4 km", shown(start(new Intent(length, LengthUI.class))));
    }
}
