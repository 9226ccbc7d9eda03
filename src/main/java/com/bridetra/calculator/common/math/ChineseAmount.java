/*
 * Converts numeric text, optionally after an "=" and with thousands commas, into Chinese
 * capital-numeral money wording. toChineseAmount checks the text, keeps a leading minus as 负 and
 * cuts the fraction to two digits. toChineseDigits then turns the value into a whole number of fen
 * and walks its digits from the lowest, inserting digit and unit at the front of one static
 * StringBuilder reused by every call. Rejected input returns one of the app's string resources
 * instead of wording.
 */
package com.bridetra.calculator.common.math;

import com.bridetra.calculator.CalculatorApplication;
import com.bridetra.calculator.R;

public class ChineseAmount {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟",
            "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟", "顺"};
    private static StringBuilder buffer = new StringBuilder();

    public static String toChineseDigits(String numberString) {
        if (numberString.endsWith(".")) {
            numberString = numberString.substring(0, numberString.length() - 1);
        }

        buffer.delete(0, buffer.length()); // Clear buffer

        boolean isNonZero = Double.parseDouble(numberString) != 0;
        if (!isNonZero) {
            return "零元整";
        }

        String fenDigits;
        if (numberString.contains(".")) {
            String[] parts = numberString.split("\\.");
            // Scales to fen: "12.5" becomes "1250", "12.34" stays "1234" and "12" becomes "1200";
            // toChineseAmount's cut keeps the fraction to at most two digits.
            if (parts[1].length() == 1) {
                fenDigits = parts[0] + parts[1] + "0";
            } else {
                fenDigits = parts[0] + parts[1];
            }
        } else {
            fenDigits = numberString + "00";
        }

        long value = Long.parseLong(fenDigits);
        int unitIndex;
        boolean zeroFlag;
        long remainder = value % 100;
        // Trailing zero fen or jiao digits are dropped before the loop: 1200 starts at 元 with
        // value 12 and a trailing 整, while 1250 starts at 角 with value 125.
        if (remainder == 0) {
            unitIndex = 2; // Start with '元'
            value /= 100;
            buffer.append("整");
            zeroFlag = true;
        } else if (remainder % 10 == 0) {
            unitIndex = 1; // Start with '角'
            value /= 10;
            zeroFlag = true;
        } else {
            unitIndex = 0; // Start with '分'
            zeroFlag = false;
        }

        // Trace for 1234: 肆分, 叁角, 贰元, 壹拾, giving 壹拾贰元叁角肆分.
        while (value > 0) {
            int digit = (int) (value % 10);
            if (digit != 0) {
                buffer.insert(0, UNITS[unitIndex]);
                buffer.insert(0, DIGITS[digit]);
                zeroFlag = false;
            } else {
                // zeroFlag keeps a run of zeros to one 零 and drops it when only zeros follow: 1005
                // yuan gives 壹仟零伍元整.
                if (!zeroFlag) {
                    buffer.insert(0, DIGITS[digit]);
                }

                // A zero digit still writes '元' and the '万'/'亿'/'兆' group units
                if (unitIndex == 2) {
                    if (value > 0) {
                        buffer.insert(0, UNITS[unitIndex]);
                    }
                } else if ((unitIndex - 2) % 4 == 0) {
                    buffer.insert(0, UNITS[unitIndex]);
                }

                zeroFlag = true;
            }

            value /= 10;
            unitIndex++;
        }

        // Zero has already returned above, so this never applies
        if (!isNonZero) {
            buffer.insert(0, "负");
        }

        // Longest run first, so 壹亿万元整 becomes 壹亿元整 and a 兆亿万 run collapses to one 兆.
        return buffer.toString()
                .replaceAll("兆亿万", "兆")
                .replaceAll("兆亿", "兆")
                .replaceAll("亿万", "亿");
    }

    public static String toChineseAmount(String text) {
        String idigital;
        if (text.contains("=")) {
            idigital = text.substring(text.indexOf("=") + 1).replaceAll(",", "");
            if (idigital.contains("E")) {
                return CalculatorApplication.getInstance().getString(R.string.cannot_chang);
            }
        } else {
            idigital = text.replaceAll(",", "");
            if (idigital.contains("E")) {
                return CalculatorApplication.getInstance().getString(R.string.cannot_chang);
            }

            // Only this plain path is pattern-checked: "1,234.5" passes once its commas go, while
            // text after "=" relies on the parse below failing instead.
            if (!idigital.matches("-?\\d+\\.?\\d*")) {
                return "不是数字";
            }
        }

        String result = "";

        try {
            double digital = Double.valueOf(idigital);

            // The limit keeps at most 15 whole digits, so with two fen digits unitIndex reaches at
            // most 16 and the fen count fits in a long.
            if (Math.abs(digital) >= 1E15) {
                return CalculatorApplication.getInstance().getString(R.string.big_cannot_chang);
            }

            if (digital < 0.0) {// 如果是负数，结果加上负，把负号留下来，然后把负号过滤后就直接当成正数处理
                result = "负";
                idigital = idigital.substring(1, idigital.length());
            }

            if (idigital.contains(".")) {
                int dianindex = idigital.indexOf(".");
                if (idigital.length() - 1 - dianindex > 2) {

                    // Truncates rather than rounds: "12.349" becomes "12.34".
                    idigital = idigital.substring(0, dianindex + 3);
                }
            }

            result = result + toChineseDigits(idigital);
        } catch (Exception e) {
            return CalculatorApplication.getInstance().getString(R.string.cannot_chang);
        }

        return result;
    }
}
