/*
 * Checks the two database repositories that RepositoryProvider hands out, through the same
 * singleton the app uses. The result history is read back newest first, and its rows can be
 * deleted one at a time or all together. The chosen currencies come back in an order kept in their
 * stored values, not in the order they were inserted.
 */
package com.bridetra.calculator.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.calculator.activity.AppStartTest;
import com.bridetra.calculator.db.helper.BcResultRepository;
import com.bridetra.calculator.db.helper.OptionalRateRepository;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.BcResult;
import com.bridetra.calculator.db.model.OptionalRate;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CalculatorApplication (from the manifest) opens calculator.db in onCreate, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * Runs before each test; the exact row counts asserted below hold only if the tables start
     * empty.
     */
    @Before
    public void freshProcess() {
        AppStartTest.freshProcess();
    }

    @Test
    public void historyIsSavedReadNewestFirstAndDeleted() {
        BcResultRepository repository = RepositoryProvider.getInstance().getBcResultRepository();
        repository.insertResult("2024-01-01 10:00", "1+1=2");
        repository.insertResult("2024-01-01 10:01", "it's=3");

        // Two rows were inserted, the 10:01 one last, and that one comes back at index 0.
        List<BcResult> results = repository.loadRecentResults();
        assertEquals(2, results.size());
        assertEquals("it's=3", results.get(0).getResult());
        assertEquals("2024-01-01 10:01", results.get(0).getNewtime());

        repository.delete(results.get(0));
        results = repository.loadRecentResults();
        assertEquals(1, results.size());
        assertEquals("1+1=2", results.get(0).getResult());

        repository.deleteAll();
        assertTrue(repository.loadRecentResults().isEmpty());
    }

    @Test
    public void chosenCurrenciesComeBackInSerialOrder() {
        OptionalRateRepository repository = RepositoryProvider.getInstance().getOptionalRateRepository();
        repository.insert(new OptionalRate(null, "美元", "1", "USD", 1, 1));
        repository.insert(new OptionalRate(null, "人民币", "6.9", "CNY", 0, 0));

        // CNY was inserted second yet is expected first; it holds 0 where USD holds 1 in the last
        // two constructor values, so the order comes from those values rather than from insertion.
        List<OptionalRate> rates = repository.loadAllOrdered();
        assertEquals("CNY", rates.get(0).getCode());
        assertEquals("USD", rates.get(1).getCode());
    }
}
