/*
 * Plain JUnit checks of the calculation rules, each with its arithmetic written beside the
 * expected value. They cover the string evaluator's precedence, parentheses, unary minus, exact
 * decimals and error text. They also cover the base converter's integer and fractional parts, and
 * the loan formulas for both repayment methods.
 */
package com.bridetra.calculator.common;

import static org.junit.Assert.assertEquals;

import com.bridetra.calculator.common.evaluator.ExpressionEvaluator;
import com.bridetra.calculator.common.evaluator.StringExpressionEvaluator;
import com.bridetra.calculator.common.math.FinanceMath;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Rules under the basic/scientific calculators (StringExpressionEvaluator, given "*" and "/" as
 * BaseCalcuFragment.evaluate passes them), the base converter and the loan formulas.
 */
public class CalculationRulesTest {

    private static void assertValue(String expected, String actual) {
        // Compares numerically with BigDecimal.compareTo, so "5" matches "5.0" or "5.00"; the
        // message shows both strings.
        assertEquals(expected + " vs " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }

    @Test
    public void evaluatorMultipliesBeforeAddingAndSubtractsLeftToRight() {
        // 1 + 2×3 − 8/4 = 1 + 6 − 2 = 5.
        assertValue("5", StringExpressionEvaluator.evaluate("1+2*3-8/4"));
        // Left to right gives (10 − 4) − 3 = 3; grouping from the right would give 9.
        assertValue("3", StringExpressionEvaluator.evaluate("10-4-3"));
    }

    @Test
    public void evaluatorHonoursParenthesesAndUnaryMinus() {
        // 2*7 - 4/2 = 12; (-2) * (-(1+2)) = 6
        assertValue("12", StringExpressionEvaluator.evaluate("2*(3+4)-(5-1)/2"));
        assertValue("6", StringExpressionEvaluator.evaluate("-2*-(1+2)"));
        // a minus after '/' negates only the divisor: 6/(-2) = -3, 6/(-(1+2)) = -2
        assertValue("-3", StringExpressionEvaluator.evaluate("6/-2"));
        assertValue("-2", StringExpressionEvaluator.evaluate("6/-(1+2)"));
        // The double-valued ExpressionEvaluator applies the same unary rule: 2 × −4 = −8.
        assertEquals(-8.0, ExpressionEvaluator.evaluate("2*-(3+1)"), 0);
    }

    @Test
    public void evaluatorKeepsDecimalsExact() {
        // Compared as text: decimal arithmetic gives exactly "0.3", where double addition would
        // give 0.30000000000000004.
        assertEquals("0.3", StringExpressionEvaluator.evaluate("0.1+0.2"));
    }

    @Test
    public void evaluatorReportsDivisionByZeroAsError() {
        // Division by zero comes back as the error string rather than as an exception.
        assertEquals("表达式错误", StringExpressionEvaluator.evaluate("1/0"));
    }

    @Test
    public void baseConverterConvertsIntegerParts() {
        // Target radix first, as HexConverterCaculatorActivity calls it.
        assertEquals("255", NumberBaseConverter.convertBase("FF", 10, 16));
        // 255 = 2^8 − 1, which is eight ones in binary.
        assertEquals("11111111", NumberBaseConverter.convertBase("255", 2, 10));
        // 11111111 = 255 = 3·64 + 7·8 + 7, which is octal 377.
        assertEquals("377", NumberBaseConverter.convertBase("11111111", 8, 2));
    }

    /**
     * The fraction methods take and return only the digits after the point, so leading zeros in
     * input and output matter.
     */
    @Test
    public void baseConverterConvertsFractions() {
        // hex 0.A8 = 10/16 + 8/256 = 0.65625 = 1/2 + 1/8 + 1/32 = binary 0.10101
        assertEquals("10101", NumberBaseConverter.convertFraction("A8", 2, 16));
        // binary 0.101 = 0.625
        assertEquals("625", NumberBaseConverter.convertFraction("101", 10, 2));
        // decimal 0.5 = octal 0.4
        assertEquals("4", NumberBaseConverter.fractionToBase("5", 8, 10));
        // decimal 0.1 = hex 0.1999... , cut at 18 digits
        assertEquals("199999999999999999", NumberBaseConverter.fractionToBase("1", 16, 10));
        // hex 0.00001 = 16^-5 = 0.00000095367431640625 (small enough for exponent notation)
        assertEquals("00000095367431640625", NumberBaseConverter.convertFraction("00001", 10, 16));
    }

    /**
     * The last argument of calculateMonthlyPayment picks the method: 0 here for equal instalments,
     * and 1 in the next test for equal principal. The 1e-9 tolerance shows the payment is rounded
     * to cents.
     */
    @Test
    public void equalInstalmentPaymentFollowsAnnuityFormula() {
        // P = 1,000,000, r = 0.049/12, n = 360: (1+r)^n = 4.33623688645504,
        // M = P·r·(1+r)^n / ((1+r)^n − 1) = 5307.2672 → 5307.27.
        assertEquals(5307.27, FinanceMath.calculateMonthlyPayment(1000000, 0.049, 360, 0), 1e-9);
        // Period 1: M − P·r = 5307.2672 − 4083.3333 = 1223.9339 principal.
        assertEquals(1223.9339, FinanceMath.calculatePrincipalPart(1000000, 0.049, 360, 1, 0), 1e-4);
        // Balance after one period P·(1+r) − M = 998776.0661; after the last one 0.
        assertEquals(998776.0661, FinanceMath.calculateRemainingBalance(1000000, 0.049, 360, 1), 1e-4);
        // The final period leaves nothing owing, within 1e-4.
        assertEquals(0, FinanceMath.calculateRemainingBalance(1000000, 0.049, 360, 360), 1e-4);
    }

    @Test
    public void equalPrincipalPaymentFallsWithTheBalance() {
        // P/n = 2777.7778. Period 1: 2777.7778 + 1,000,000·0.049/12 (4083.3333) = 6861.11.
        assertEquals(6861.11, FinanceMath.calculateMonthlyPayment(1000000, 0.049, 360, 1), 1e-9);
        // Period 360: 2777.7778·(1 + 0.049/12) = 2789.1204 → 2789.12.
        assertEquals(2789.12, FinanceMath.calculatePaymentRounded(1000000, 0.049, 360, 360), 1e-9);
        // After 12 periods: 1,000,000 − 12·2777.7778 = 966666.6667.
        assertEquals(966666.6667, FinanceMath.calculateRemaining(1000000, 360, 12), 1e-4);
        // Under equal principal, the principal part stays P/n whatever the period; here it is
        // period 12.
        assertEquals(2777.7778, FinanceMath.calculatePrincipalPart(1000000, 0.049, 360, 12, 1), 1e-4);
    }
}
