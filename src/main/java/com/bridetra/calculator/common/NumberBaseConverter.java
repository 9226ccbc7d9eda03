/*
 * Converts number strings between radixes 2 to 16 using uppercase digits only. Integer parts go
 * through convertBase, which first sums the source digits into a decimal BigInteger and then calls
 * integerToBase, which divides repeatedly. Fraction parts go through fractionPart, which yields
 * decimal fraction digits, and then through convertFraction or fractionToBase, which multiply by
 * the target radix to produce up to 18 digits. The static sum and base fields are shared by
 * convertBase and integerToBase, and each call overwrites them.
 */
package com.bridetra.calculator.common;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 二进制、八进制、十进制、十六进制之间的相互转换.
 */
public class NumberBaseConverter {

	/**
	 * A character's index in this string is its digit value; lowercase letters give -1.
	 */
	private static String digitChars = "0123456789ABCDEF";

	private static BigInteger sum, base;

	/**
	 * 获取小数点后的分数值
	 */
	public static String fractionPart(String sourceValue, int sourceRadix) {
		char[] sourceArray = sourceValue.toCharArray();
		// Digit i is weighted radix^-(i+1), e.g. "1" in radix 2 sums to 0.5, which returns "5"; a
		// zero sum has no '.', so the exception path gives "0".
		BigDecimal sum = new BigDecimal("0");
		for (int i = 0; i < sourceValue.length(); i++) {
			double d = digitChars.indexOf(sourceArray[i])
					* Math.pow(sourceRadix, -i - 1);
			sum = sum.add(new BigDecimal(d));
		}
		String[] parts = sum.toPlainString().split("\\.");
		try {
			return parts[1];
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 将sourceRadix进制的小数部分转换为targetRadix进制，最多18位
	 */
	public static String convertFraction(String value, int targetRadix,
			int sourceRadix) {
		if (targetRadix == sourceRadix)
			return value;
		String sourceValue = fractionPart(value, sourceRadix);
		if (targetRadix == 10)
			return sourceValue;
		char[] digitArray = digitChars.toCharArray();
		// E.g. the decimal fraction "5" to radix 2: 0.5 * 2 = 1.0 emits '1', and the remaining
		// fraction 0.0 stops the loop, giving "1".
		BigDecimal result = new BigDecimal("0." + sourceValue);
		String s = "";
		do {
			if (result.compareTo(new BigDecimal("0")) == 0) {
				break;
			}
			result = result.multiply(new BigDecimal(targetRadix));
			s += digitArray[result.intValue()];
			// Rebuilds the value from the text after '.' to drop the integer digit just emitted;
			// multiply keeps a scale of at least 1, so a '.' is always present.
			result = new BigDecimal("0." + result.toPlainString().split("\\.")[1]);
		} while (s.length() < 18);
		return s.length() == 0 ? "0" : s;
	}


	/**
	 * 整数部分的进制转化
	 */
	public static String integerToBase(BigInteger sourceValue, int targetRadix) {
		// Repeated division with remainders prepended, e.g. 10 to radix 2 gives "1010", and -10
		// gives "-1010"; zero or any exception yields "0".
		String targetValue = "";

		base = new BigInteger(String.valueOf(targetRadix));
		try {
			BigInteger value = sourceValue.abs();
			while (!value.toString().equals("0")) {
				targetValue = digitChars.charAt(value.remainder(base).intValue())
						+ targetValue;
				value = value.divide(base);
			}
		} catch (Exception ex) {
			targetValue = "";
			ex.printStackTrace();
		}
		return "".equals(targetValue) ? "0" : (sourceValue.signum() < 0 ? "-" : "") + targetValue;
	}

	/**
	 * 小数部分的进制转换
	 */
	public static String fractionToBase(String value, int targetRadix,
										int sourceRadix) {
		if (targetRadix == sourceRadix)
			return value;
		if (targetRadix == 10)
			return value;
		char[] digitArray = digitChars.toCharArray();
		// Same loop as convertFraction, but value must already be decimal fraction digits.
		BigDecimal result = new BigDecimal("0." + value);
		String s = "";
		do {
			if (result.compareTo(new BigDecimal("0")) == 0) {
				break;
			}
			result = result.multiply(new BigDecimal(targetRadix));
			s += digitArray[result.intValue()];
			result = new BigDecimal("0." + result.toPlainString().split("\\.")[1]);
		} while (s.length() < 18);
		return s.length() == 0 ? "0" : s;
	}

	/**
	 * 存储的是整数.非整数位不存储，所以该函数实际上作用是是整数处理
	 */
	public static String convertBase(String sourceValue, int targetRadix,
										int sourceRadix) {
		if (sourceRadix == targetRadix){
			return sourceValue;
		}
		// A non-decimal target recurses to decimal first, e.g. "FF" from radix 16 gives 15*16 + 15
		// = 255, and integerToBase then yields "11111111" in radix 2.
		char[] sourceArray = sourceValue.toCharArray();
		int length = sourceArray.length;
		//先转为十进制，再转为其他
		if (targetRadix != 10) {
			return integerToBase(new BigInteger(
					convertBase(sourceValue, 10, sourceRadix)), targetRadix);
		} else {
			sum = new BigInteger("0");
			for (int i = length - 1; i >= 0; i--) {
				double d = digitChars.indexOf(sourceArray[i])
						* Math.pow(sourceRadix, length - i - 1);
				base = new BigDecimal(d).toBigInteger();
				sum = sum.add(base);
			}
			return sum.toString();
		}
	}
}
