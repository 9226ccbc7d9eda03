/*
 * Does decimal arithmetic on doubles or numeric strings through BigDecimal, then returns a double,
 * or text from the two-place formatter. Double inputs go through Double.toString first, so their
 * short decimal form is used. The string methods turn an operand into "0" when the text from its
 * "E-" onward is longer than seven characters, and division rounds half up to a fixed or given
 * scale.
 */
package com.bridetra.calculator.common.evaluator;

import java.math.BigDecimal;

public class DoubleArithmetic {
	public static double multiplyDoubles(double d1, double d2) {
		// Double.toString gives the shortest decimal that maps back to the double, so 0.1 times 3
		// multiplies exactly 0.1 by 3 and returns 0.3.
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));

		return bd1.multiply(bd2).doubleValue();

	}

	public static double divideWithScale(double v1, double v2, int scale) {

		// Only a negative scale is rejected; scale zero rounds to a whole number, so 7 divided by
		// 2 gives 3.5, which rounds half up to 4.0.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The   scale   must   be   a   positive   integer   or   zero");
		}

		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));

		return b1.divide(b2, scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	public static double addStrings(String d1, String d2) {
		// The substring includes "E-" itself, so "1E-123456" (suffix length 8) becomes "0" while
		// "1.5E-10" (length 4) is kept.
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.add(b2).doubleValue();
	}

	public static double sumAll(String... nums) {
		// An empty argument list throws ArrayIndexOutOfBoundsException here.
		BigDecimal b = new BigDecimal(nums[0]);
		for (int i = 1; i < nums.length; i++) {
			b = b.add(new BigDecimal(nums[i]));
		}

		return b.doubleValue();
	}

	public static String formatTwoDecimals(double value) {

		// new BigDecimal(double) takes the exact binary value, so 2.675, stored just below that,
		// rounds to "2.67".
		BigDecimal b = new BigDecimal(value);
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP);

		return b.toString();
	}

	public static double divideDefault(double v1, double v2) {
		return divideWithScale(v1, v2, 16);
	}

	public static double subtractStrings(String d1, String d2) {
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.subtract(b2).doubleValue();
	}

	public static double multiplyStrings(String d1, String d2) {

		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);

		return b1.multiply(b2).doubleValue();

	}

	public static double divideStrings(String d1, String d2) {
		if (d1.contains("E-") && d1.substring(d1.indexOf("E-")).length() > 7) {
			d1 = "0";
		}
		if (d2.contains("E-") && d2.substring(d2.indexOf("E-")).length() > 7) {
			d2 = "0";
		}

		BigDecimal b1 = new BigDecimal(d1);

		BigDecimal b2 = new BigDecimal(d2);

		return b1.divide(b2, 16, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

}
