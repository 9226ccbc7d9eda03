/*
 * Checks the salary and tax screen in two ways. A full run reaches TaxUI from MainUI, picks 上海
 * from the city dialog, enters a salary, ticks the first deduction and compares every result row
 * with hand-worked figures. A direct start with no salary must show the prompt toast and leave the
 * result list empty. The rows helper flattens each result row into "name person company", so a
 * whole table compares as one list.
 */
package com.bridetra.calculator.activity.tax;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.model.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaxUITest {

    /**
     * 上海 in the asset: pension 16/8, medical 9/2, unemployment 0.5/0.5, injury 0.16/0, maternity 1/0,
     * housing fund 7/7, bases 7310–36549. Salary 20000 lies inside, so every base is 20000. Taxable:
     * 20000 − 2100 − 1400 (the personal housing fund share alone) − 5000 − 2000 (子女教育) = 9500,
     * 10% − 210 = 740.
     */
    @Test
    public void salaryForShanghaiShowsEveryItem() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        // Idling runs the tab switch so gb_tax can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.gb_tax).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TaxUI.class.getName(), intent.getComponent().getClassName());
        TaxUI tax = Robolectric.buildActivity(TaxUI.class, intent).setup().get();

        tax.findViewById(R.id.tv_city).performClick();
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_city);
        // Scans every row for 上海 instead of relying on a fixed position.
        for (int i = 0; i < cities.getCount(); i++) {
            if (((City) cities.getItemAtPosition(i)).getCityName().equals("上海")) {
                cities.performItemClick(null, i, i);
            }
        }
        // Picking a city closes the dialog and writes the name into tv_city.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上海", ((TextView) tax.findViewById(R.id.tv_city)).getText().toString());

        ((EditText) tax.findViewById(R.id.et_salary)).setText("20000");
        // The deduction checkbox sits inside the first row added to ll_deductions.
        CheckBox children = (CheckBox) ((LinearLayout) tax.findViewById(R.id.ll_deductions)).getChildAt(0).findViewById(R.id.cb_deduction);
        assertEquals("子女教育", children.getText().toString());
        children.performClick();
        tax.findViewById(R.id.btn_calc_salary).performClick();

        // Each column is the 20000 base times a rate, for example pension 8% = 1600 and 16% =
        // 3200. The company total is 3200 + 1800 + 100 + 32 + 200 = 5332. The after-tax wage is
        // 20000 − 2100 − 1400 − 740 = 15760. The two tax rows have no company figure, hence their
        // trailing space.
        assertEquals(Arrays.asList("项目 个人 单位", "养老保险 1600.00 3200.00", "医疗保险 400.00 1800.00",
                "失业保险 100.00 100.00", "工伤保险 0.00 32.00", "生育保险 0.00 200.00", "五险合计 2100.00 5332.00",
                "住房公积金 1400.00 1400.00", "个人所得税 740.00 ", "税后工资 15760.00 "), rows(tax));
        // The tick is saved: the first stored deduction item reads back as checked.
        assertTrue(RepositoryProvider.getInstance().getDeductionItemRepository().loadAll().get(0).getChecked());
    }

    /** The screen's own check: an empty salary gives the 请输入税前月薪 toast and no items. */
    @Test
    public void missingSalaryIsAskedFor() {
        // Built without an intent, skipping the navigation, since only the empty-salary check is
        // under test.
        TaxUI tax = Robolectric.buildActivity(TaxUI.class).setup().get();
        tax.findViewById(R.id.btn_calc_salary).performClick();
        assertEquals("请输入税前月薪", ShadowToast.getTextOfLatestToast());
        // No result row is added when the check fails.
        assertEquals(0, ((LinearLayout) tax.findViewById(R.id.ll_tax_result)).getChildCount());
    }

    private static List<String> rows(TaxUI tax) {
        LinearLayout result = (LinearLayout) tax.findViewById(R.id.ll_tax_result);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < result.getChildCount(); i++) {
            View row = result.getChildAt(i);
            // An empty company text still leaves the joining space, which is why two expected rows
            // end in a space.
            rows.add(((TextView) row.findViewById(R.id.tv_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_person)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_company)).getText());
        }
        return rows;
    }
}
