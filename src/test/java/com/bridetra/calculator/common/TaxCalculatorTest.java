package com.bridetra.calculator.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Expected values follow the published tables: the annual bonus is taxed at the monthly rate its
 * twelfth falls in (…25% − 2660, 30% − 4410, 35% − 7160…); labour remuneration takes 800 or 20%
 * off, then 20%, 30% − 2000 or 40% − 7000 by the taxable amount.
 */
public class TaxCalculatorTest {

    @Test
    public void bonusTaxAtTheBracketEdges() {
        assertEquals(102340.0, TaxCalculator.calculateSalaryTax(420000, 10000), 1e-6);    // 35000 × 12 × 25% − 2660
        assertEquals(121593.6, TaxCalculator.calculateSalaryTax(420012, 10000), 1e-6);    // 30% − 4410
        assertEquals(193590.0, TaxCalculator.calculateSalaryTax(660000, 10000), 1e-6);    // 30% − 4410
        assertEquals(223844.2, TaxCalculator.calculateSalaryTax(660012, 10000), 1e-6);    // 35% − 7160
        assertEquals(1050.0, TaxCalculator.calculateSalaryTax(36000, 4000), 1e-6);        // 1000 short of 5000 comes off
    }

    @Test
    public void labourTaxBracketFollowsTheTaxableAmount() {
        assertEquals(640.0, TaxCalculator.calculateTax(4000), 1e-6);      // (4000 − 800) × 20%
        assertEquals(3520.0, TaxCalculator.calculateTax(22000), 1e-6);    // 17600 × 20%
        assertEquals(4000.0, TaxCalculator.calculateTax(25000), 1e-6);    // 20000 × 20%
        assertEquals(12400.0, TaxCalculator.calculateTax(60000), 1e-6);   // 48000 × 30% − 2000
        assertEquals(15400.0, TaxCalculator.calculateTax(70000), 1e-6);   // 56000 × 40% − 7000
        assertEquals(0.0, TaxCalculator.calculateTax(800), 1e-6);
    }
}
