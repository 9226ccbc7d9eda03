/*
 * Adds, subtracts, multiplies and divides numeric strings with BigDecimal and returns the exact
 * result as BigDecimal text. Like DoubleArithmetic, each method first replaces an operand with "0"
 * when the text from its "E-" onward is longer than seven characters, so "2E-1000000" counts as
 * zero.
 */
package com.bridetra.calculator.common.evaluator;

import java.math.BigDecimal;

public class StringArithmetic {

	public static String addStrings(String d1, String d2) {
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.add(b2).toString();
	}

	public static String subtractStrings(String d1, String d2) {
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.subtract(b2).toString();
	}

	public static String multiplyStrings(String d1, String d2) {

		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.multiply(b2).toString();

	}

	public static String divideStrings(String d1, String d2) {
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		// Quotients carry 80 decimal places rounded half up, with trailing zeros kept, so "1"
		// divided by "4" gives "0.25" followed by 78 zeros; a zero divisor throws
		// ArithmeticException.
		return b1.divide(b2, 80, BigDecimal.ROUND_HALF_UP).toString();

	}

}
