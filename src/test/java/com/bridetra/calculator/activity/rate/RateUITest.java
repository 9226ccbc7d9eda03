/*
 * Drives the currency converter screen end to end under Robolectric, against a local HTTP server
 * that setUp starts on the port of the app's rate_service_url and feeds from stubs/rates.csv. Each
 * test begins from a fresh app state with only USD stored, and reaches RateUI through MainUI as a
 * user would. await pumps the main looper until the background request's effect lands in the
 * repository, a view or a toast. Assertions read stored prices straight from the repository and
 * amounts from freshly built list rows.
 */
package com.bridetra.calculator.activity.rate;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.activity.MainUI;
import com.bridetra.calculator.db.helper.OptionalRateRepository;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.OptionalRate;
import com.bridetra.calculator.stub.QuoteServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The currency converter against the quote service stand-in (stubs/rates.csv). */
@RunWith(RobolectricTestRunner.class)
public class RateUITest {
    /**
     * Stopped in tearDown; the failure test stops it early and sets it to null so tearDown skips
     * it.
     */
    private HttpServer server;
    private OptionalRateRepository rates;

    @Before
    public void setUp() throws Exception {
        // The port is parsed from the same URL string the app requests, so the server listens
        // exactly where RateUI will connect.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.rate_service_url)).getPort();
        // Started before the app state is reset and before any screen opens, because opening
        // RateUI already sends a request (the failure test waits for its toast right after
        // opening).
        server = QuoteServer.start(port, new File("stubs/rates.csv"));
        AppStartTest.freshProcess();
        rates = RepositoryProvider.getInstance().getOptionalRateRepository();
        // Emptying the table first means row 0 is the USD reference and row 1 is the one currency
        // a test adds.
        rates.deleteAll();
        // chosen before: USD, the reference
        rates.insert(new OptionalRate(null, "美元", "1", "USD", 0, 1));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** MainUI → the converters tab → the currency tile. */
    private static RateUI openRateUI() throws Exception {
        MainUI main = AppStartTest.startToMain();
        main.findViewById(R.id.rb_change).performClick();
        // Idling runs the work posted by the tab click, so the converters tab is showing before
        // its gb_rate tile is looked up.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.gb_rate).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RateUI.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the started activity itself; building it from the captured
        // intent gives RateUI whatever MainUI put in the intent.
        return Robolectric.buildActivity(RateUI.class, intent).setup().get();
    }

    /** Runs the main looper until the background request has answered. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 10 seconds; idling on each pass delivers callbacks the request thread
        // posted to the main looper, and the short sleep gives that thread time to run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails here instead of letting the test go
        // on with stale data.
        assertTrue(done.call());
    }

    private static String amountOfRow(RateUI ui, int position) {
        ListView list = (ListView) ui.findViewById(R.id.rate_list);
        // A null convertView makes the adapter build the row now, so the text reflects the current
        // amount without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_rate_amount)).getText().toString();
    }

    private String storedPrice(String code) {
        for (OptionalRate rate : rates.loadAllOrdered()) {
            if (rate.getCode().equals(code)) return rate.getPrice();
        }
        // Null when the code is absent; callers compare with the literal on the left, so null
        // simply reads as not yet refreshed.
        return null;
    }

    @Test
    public void addedCurrencyGetsRefreshedPriceAndConvertsTheAmount() throws Exception {
        final RateUI ui = openRateUI();
        shadowOf(ui).clickMenuItem(R.id.action_add_rate);
        Intent pick = shadowOf(ui).getNextStartedActivityForResult().intent;
        AddRateActivity add = Robolectric.buildActivity(AddRateActivity.class, pick).setup().get();
        ListView all = (ListView) add.findViewById(R.id.rate_list);
        // Position 3 is passed both as position and as id, matching what a real click on that row
        // would report.
        all.performItemClick(null, 3, 3); // CNY among the pinned ones
        // Hands AddRateActivity's result intent back to RateUI as if the picker had finished,
        // which sets off the price refresh awaited below.
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The added currency counts as refreshed once its stored price becomes 7.1796.
                return "7.1796".equals(storedPrice("CNY"));
            }
        });
        ((EditText) ui.findViewById(R.id.et_rate_amount)).setText("100");
        assertEquals("100", amountOfRow(ui, 0));
        // Row 1 converts with the refreshed price: 100 × 7.1796 = 717.96, while the reference row
        // repeats the typed 100.
        assertEquals("717.96", amountOfRow(ui, 1));
    }

    @Test
    public void tappedCurrencyShowsTheServicesHistory() throws Exception {
        rates.insert(new OptionalRate(null, "欧元", "0.9246", "EUR", 1, 0));
        final RateUI ui = openRateUI();
        ListView list = (ListView) ui.findViewById(R.id.rate_list);
        // Clicking row 1 (EUR) asks for that pair's history; the title turning to USD/EUR marks
        // the answer as shown.
        list.performItemClick(null, 1, 1);
        final TextView title = (TextView) ui.findViewById(R.id.tv_history_title);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "USD/EUR".equals(title.getText().toString());
            }
        });
        Object chart = ui.findViewById(R.id.rate_history_chart);
        // The chart's private values field holds seven points ending at 0.9246, the same as the
        // stored EUR price; the delta of 0 demands exact float matches.
        assertArrayEquals(new float[]{0.9219f, 0.9210f, 0.9230f, 0.9213f, 0.9235f, 0.9252f, 0.9246f},
                (float[]) ReflectionHelpers.getField(chart, "values"), 0f);
        List<Long> times = ReflectionHelpers.getField(chart, "timeStamps");
        // The last two timestamps differ by 86400, the number of seconds in a day.
        assertEquals(86400L, times.get(6) - times.get(5));
    }

    @Test
    public void touchingTheChartBeforeAnyHistoryIsIgnored() throws Exception {
        RateUI ui = openRateUI();
        View chart = ui.findViewById(R.id.rate_history_chart);
        // With no history loaded, the chart must still take the touch and return true rather than
        // throw.
        assertTrue(chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void failedRefreshShowsMessageAndKeepsStoredPrices() throws Exception {
        rates.insert(new OptionalRate(null, "人民币", "7", "CNY", 1, 0));
        // Stopping the server before RateUI opens makes the request on open fail; nulling the
        // field keeps tearDown from stopping it a second time.
        server.stop(0);
        server = null;
        final RateUI ui = openRateUI();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ui.getString(R.string.rate_request_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failed refresh leaves the price inserted above untouched, so the amount still
        // converts at 7: 100 × 7 = 700.
        assertEquals("7", storedPrice("CNY"));
        ((EditText) ui.findViewById(R.id.et_rate_amount)).setText("100");
        assertEquals("700", amountOfRow(ui, 1));
    }
}
