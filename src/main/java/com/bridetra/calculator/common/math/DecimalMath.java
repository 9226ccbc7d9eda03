/*
 * String-in, string-out BigDecimal arithmetic: add, subtract and multiply are exact, while divide
 * rounds half up to the given scale and divideDefault fixes that scale at 10. Every method writes
 * its operands into the static left and right fields before computing.
 */
package com.bridetra.calculator.common.math;

import java.math.BigDecimal;

public class DecimalMath {

    private static BigDecimal left;
    private static BigDecimal right;

    public static String add(String augend, String addend) {
        left = new BigDecimal(augend);
        right = new BigDecimal(addend);
        return left.add(right).toString();
    }

    public static String divide(String dividend, String divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("零不能作除数");
        }

        // Only the exact text "0" takes this early return, without parsing the divisor; "0.0" goes
        // on to the division.
        if (dividend.equals("0")) {
            return "0";
        }

        left = new BigDecimal(dividend);
        right = new BigDecimal(divisor);
        // divide("2", "3", 2) gives "0.67"; a zero divisor makes BigDecimal throw
        // ArithmeticException.
        return left.divide(right, scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String subtract(String minuend, String subtrahend) {
        left = new BigDecimal(minuend);
        right = new BigDecimal(subtrahend);
        return left.subtract(right).toString();
    }

    public static String multiply(String multiplicand, String multiplier) {
        left = new BigDecimal(multiplicand);
        right = new BigDecimal(multiplier);
        return left.multiply(right).toString();
    }

    public static String divideDefault(String dividend, String divisor) {
        return divide(dividend, divisor, 10);
    }
}
