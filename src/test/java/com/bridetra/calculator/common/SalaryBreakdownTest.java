/*
 * Checks SalaryBreakdown.calculateIncomeTax against worked monthly tax figures: one salary per
 * bracket of the 5000 table, one below the threshold and one on the 3500 table. The tax helper
 * builds a fresh breakdown for each case.
 */
package com.bridetra.calculator.common;

import static org.junit.Assert.assertEquals;

import com.bridetra.calculator.model.WagesPercent;

import org.junit.Test;

/**
 * Monthly income tax. The 5000 threshold comes in as preTaxSubtract; expected values follow the
 * published monthly table: rate × (salary − insurance − housing fund − 5000) − quick deduction.
 */
public class SalaryBreakdownTest {

    private static String tax(String salary, String insurance, boolean newTable) {
        // The same salary string fills each salary argument, and the threshold switches between
        // 5000 and 3500 with the table flag.
        return new SalaryBreakdown(new WagesPercent(), salary, 1, salary, salary, newTable ? 5000 : 3500)
                .calculateIncomeTax(insurance, "0", "0", newTable);
    }

    @Test
    public void incomeTaxFollowsMonthlyBrackets() {
        assertEquals("30.00", tax("6000", "0", true));        // 1000 × 3%
        assertEquals("90.00", tax("8000", "0", true));        // 3000 × 3% = 3000 × 10% − 210
        // The 1000 insurance comes off first: 11000 − 1000 − 5000 = 5000 taxable.
        assertEquals("290.00", tax("11000", "1000", true));   // 5000 × 10% − 210
        assertEquals("1190.00", tax("18000", "0", true));     // 13000 × 20% − 1410
        assertEquals("4840.00", tax("35000", "0", true));     // 30000 × 25% − 2660
        assertEquals("7590.00", tax("45000", "0", true));     // 40000 × 30% − 4410
        assertEquals("13840.00", tax("65000", "0", true));    // 60000 × 35% − 7160
        assertEquals("29840.00", tax("105000", "0", true));   // 100000 × 45% − 15160
    }

    @Test
    public void incomeBelowThresholdPaysNoTax() {
        // 4000 − 5000 is negative, and the result is the bare "0", not "0.00".
        assertEquals("0", tax("4000", "0", true));
    }

    @Test
    public void otherMonthsUseThe3500Table() {
        // 8500 − 3500 = 5000 taxable.
        assertEquals("445.00", tax("8500", "0", false));      // 5000 × 20% − 555
    }
}
