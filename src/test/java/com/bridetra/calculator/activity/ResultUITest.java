/*
 * Tests for the housing loan calculator. Each test selects a FangDaiUI tab, fills that page's
 * fields by id and clicks calculate, then builds ResultUI from the started intent to read the
 * monthly payment, total interest, total repayment and month count. As the expected figures show,
 * the amount is entered in units of ten thousand and the term in years, so 100 becomes 1,000,000
 * and 30 years becomes 360 months. Only displayed text is compared, so the two-decimal formatting
 * is part of what is tested.
 */
package com.bridetra.calculator.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.fragment.GongjijinFragment;
import com.bridetra.calculator.fragment.ShangYeDaikuanFragment;
import com.bridetra.calculator.fragment.ZuheFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three FangDaiUI tabs through ResultUI. Expected values come from the closed formulas:
 * equal instalments M = P·i·(1+i)^n / ((1+i)^n − 1) with i = annual rate / 12, total = M·n;
 * equal principal first month P/n + P·i, total interest P·i·(n+1)/2.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultUITest {

    private static View page(FangDaiUI ui, int tab, Class<? extends Fragment> type) {
        ((TabLayout) ui.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling after the tab is selected lets the pager attach the page. The root view of the
        // first fragment of the requested class is returned, so each field is looked up inside
        // that page only.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Fails the test when selecting the tab did not produce a fragment of the requested type.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static ResultUI calculate(FangDaiUI ui, View page) {
        // When the inputs are rejected, nothing is started and the intent is null;
        // emptyRateStartsNothing checks for exactly that instead of calling this helper.
        page.findViewById(R.id.btn_calc).performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        return Robolectric.buildActivity(ResultUI.class, intent).setup().get();
    }

    private static void assertShown(ResultUI result, String month, String interest, String total, String months) {
        assertEquals(month, ((TextView) result.findViewById(R.id.tv_result_month_payment)).getText().toString());
        assertEquals(interest, ((TextView) result.findViewById(R.id.tv_result_total_interest)).getText().toString());
        assertEquals(total, ((TextView) result.findViewById(R.id.tv_result_total_repayment)).getText().toString());
        // Months are compared as plain integer text, while the money values carry two decimals.
        assertEquals(months, ((TextView) result.findViewById(R.id.tv_result_months)).getText().toString());
    }

    private static FangDaiUI fangDai() {
        return Robolectric.buildActivity(FangDaiUI.class).setup().get();
    }

    @Test
    public void commercialLoanFromMainShowsEqualInstalments() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.gb_housing_loan).performClick();
        // Reaches FangDaiUI through MainUI's change tab; the other tests build it directly.
        FangDaiUI ui = Robolectric.buildActivity(FangDaiUI.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View page = page(ui, 0, ShangYeDaikuanFragment.class);
        type(page, R.id.et_money, "100");
        type(page, R.id.et_years, "30");
        type(page, R.id.et_rate, "4.9");
        // 1,000,000 at 4.9% over 360 months: M = 5307.2672, M·360 = 1910616.1942
        assertShown(calculate(ui, page), "5307.27", "910616.19", "1910616.19", "360");
    }

    @Test
    public void providentFundLoanShowsEqualPrincipal() {
        FangDaiUI ui = fangDai();
        View page = page(ui, 1, GongjijinFragment.class);
        // Opens the repayment method chooser and picks the item at index 1, which this test
        // expects to be equal principal.
        page.findViewById(R.id.ll_method).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(page, R.id.et_money, "60");
        type(page, R.id.et_years, "20");
        type(page, R.id.et_rate, "3.25");
        ResultUI result = calculate(ui, page);
        // 600,000 over 240 months at 3.25%: i·P = 1625, first month 2500 + 1625, interest 1625·241/2
        assertShown(result, "4125.00", "195812.50", "795812.50", "240");
        // Under equal principal the label switches to the first-month wording, because the payment
        // falls from month to month.
        assertEquals(((TextView) result.findViewById(R.id.tv_result_month_label)).getText().toString(), "首月月供(元)");
        // Last row: 2500 principal plus interest on the last 2500, 2500·0.0325/12 = 6.77; nothing left.
        ListView list = (ListView) result.findViewById(R.id.lv_result);
        // getView(239) builds the 240th and last row straight from the adapter, without scrolling
        // the list.
        View last = list.getAdapter().getView(239, null, list);
        assertEquals("2506.77", ((TextView) last.findViewById(R.id.tv_month_payment)).getText().toString());
        assertEquals("0.00", ((TextView) last.findViewById(R.id.tv_left_loan)).getText().toString());
    }

    @Test
    public void combinedLoanAddsBothParts() {
        FangDaiUI ui = fangDai();
        // Both parts get their own amount and rate, and share the one term field.
        View page = page(ui, 2, ZuheFragment.class);
        type(page, R.id.et_money, "50");
        type(page, R.id.et_rate, "3.25");
        type(page, R.id.et_business_money, "50");
        type(page, R.id.et_business_rate, "4.9");
        type(page, R.id.et_years, "30");
        // 500,000 over 360 months: M = 2176.0316 at 3.25%, 2653.6336 at 4.9%;
        // (2176.0316 + 2653.6336)·360 = 1738679.4715
        assertShown(calculate(ui, page), "4829.66", "738679.47", "1738679.47", "360");
    }

    @Test
    public void emptyRateStartsNothing() {
        FangDaiUI ui = fangDai();
        View page = page(ui, 0, ShangYeDaikuanFragment.class);
        type(page, R.id.et_money, "100");
        type(page, R.id.et_years, "30");
        // No rate has been entered, so the click must start no activity.
        page.findViewById(R.id.btn_calc).performClick();
        assertNull(shadowOf(ui).getNextStartedActivity());
    }
}
