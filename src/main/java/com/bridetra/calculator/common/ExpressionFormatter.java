/*
 * Prepares calculator strings for display and speech. The format methods strip commas and split
 * the text into tokens with a regular expression. They regroup plain number tokens in threes
 * through addGroupingCommas, rejoin the tokens, and return error or exponent text untouched.
 * toChineseChars turns a number into one-character strings, and the error getters supply a message
 * text that the other methods pass through.
 */
package com.bridetra.calculator.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bridetra.calculator.common.math.ChineseAmount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionFormatter {
    
    /**
     * Formats one typed number. Exponent text and a leading "0." are kept, and other leading zeros
     * are removed before grouping, so "007" gives "7" and "1234567" gives "1,234,567". An input
     * such as "00" loses every digit and comes back empty.
     */
    public static String formatInput(String input) {

        if (input.contains("E")) return input;

        // Checked before the zero stripping below, which would turn "0.5" into ".5".
        if (input.startsWith("0.")) {
            return addGroupingCommas(input);
        }

        if ("0".equals(input)) {
            return "0";
        }

        if (input.startsWith("0")) {
            while (input.startsWith("0"))
                input = input.substring(1);
        }
        return addGroupingCommas(input);
    }

    /**
     * For example "1234+5×6789" gives "1,234+5×6,789". Characters that no alternative of the
     * pattern matches are dropped from the output.
     */
    public static String formatExpression(String str) {
        str = str.replaceAll(",", "");

        StringBuilder sb = new StringBuilder();

        String[] parts = new String[0];

        // The exponent alternative comes first so that "1.5E-7" stays one token; it then fails the
        // plain-number test below and is copied without commas.
        Pattern p = Pattern.compile("\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*|\\+|-|×|÷|\\(|\\)|\n=");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String[] old = parts;
            parts = new String[parts.length + 1];
            System.arraycopy(old, 0, parts, 0, parts.length - 1);

            parts[parts.length - 1] = m.group();
        }

        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i]))
                sb.append(parts[i].matches("\\d+\\.?\\d*") ? formatWithCommas(parts[i]) : parts[i]);
        }
        return sb.toString();
    }

    public static String formatFunctionExpression(String str) {
        if (str.contains("零不能") || str.contains("值太大") || str.contains("错误") || str.contains("表达式错误")
                ||str.contains("error_form")) return str;
        if(str.contains("表达式错误")) return str;
        str = str.replaceAll(",", "");

        StringBuilder sb = new StringBuilder();

        String[] parts = new String[0];

        // A lone "." becomes its own token only where no digit precedes it, since a number
        // alternative otherwise takes it. So ".5" splits into "." and "5" and is written "0.5",
        // and number tokens go through formatInput.
        Pattern p = Pattern.compile("\\.|\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*|\\+|-|×|÷|\\(|\\)|\n=|!|\\^|sin|cos|tan|ln|lg|√|π|cot|arcsin|arccos|arctan|arccot|e|log|mod");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String[] old = parts;
            parts = new String[parts.length + 1];
            System.arraycopy(old, 0, parts, 0, parts.length - 1);

            parts[parts.length - 1] = m.group();
        }

        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i]))
                sb.append(parts[i].matches("\\d+\\.?\\d*") ? formatInput(parts[i]) :
                        (parts[i].matches("\\.") ? "0." : parts[i]));
        }
        return sb.toString();
    }

    public static String formatResult(String str) {
        // The pattern below has no exponent alternative, so E text returns here; tokenizing would
        // otherwise drop the E and split the mantissa from the exponent.
        if (str.contains("E") || str.contains("表达式错误") || str.contains("表达式错误")) return str;
        if (str.contains("error_form")) return str;
        str = str.replaceAll(",", "");

        StringBuilder sb = new StringBuilder();

        String[] parts = new String[0];

        Pattern p = Pattern.compile("\\d+\\.?\\d*|\\+|-|×|÷|\\(|\\)|\n=");
        Matcher m = p.matcher(str);
        while (m.find()) {
            String[] old = parts;
            parts = new String[parts.length + 1];
            System.arraycopy(old, 0, parts, 0, parts.length - 1);

            parts[parts.length - 1] = m.group();
        }

        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i]))
                sb.append(parts[i].matches("\\d+\\.?\\d*") ? formatWithCommas(parts[i]) : parts[i]);
        }

        return sb.toString();
    }

    /**
     * Returns null for error text, exponent text or too large a magnitude; otherwise str must
     * parse as a double once commas are removed. For "-12.5", 负 comes first, "12" goes through
     * ChineseAmount, and ".5" is appended unchanged, with one character per array element.
     */
    public static String[] toChineseChars(String str){
        str = str.replaceAll(",", "");
        if(str.contains("E") || str.contains("格式") || str.contains("错误")
                || str.contains("表达式错误") || str.contains("error_form")) return null;
        if(str.contains("表达式错误")) return null;
        if(Math.abs(Double.parseDouble(str))>9.99999999999E11) return null; // 绝对值超过 999999999999 时不支持
        StringBuilder sb = new StringBuilder();
        String right = "";
        if(str.startsWith("-")){
            sb.append("负");
            str = str.substring(1);
        }
        boolean hasPoint = str.contains(".");
        if(hasPoint){
            right = str.substring(str.indexOf(".") + 1);
            str=str.substring(0,str.indexOf("."));
        }
        String left = ChineseAmount.toChineseDigits(str);
        // Maps the capital digits back to ASCII digits and drops 元整, leaving any other characters
        // of the converted text in place.
        left = left.replaceAll("零", "0");
        left = left.replaceAll("壹", "1");
        left = left.replaceAll("贰", "2");
        left = left.replaceAll("叁", "3");
        left = left.replaceAll("肆", "4");
        left = left.replaceAll("伍", "5");
        left = left.replaceAll("陆", "6");
        left = left.replaceAll("柒", "7");
        left = left.replaceAll("捌", "8");
        left = left.replaceAll("玖", "9");
        left = left.replaceAll("元整","");
        sb.append(left);
        if(hasPoint){
            sb.append(".").append(right);
        }
        String[] result = new String[sb.length()];
        for (int i = 0; i < sb.length(); i++) {
            result[i] = String.valueOf(sb.charAt(i));
        }
        return result;
    }

    /**
     * Requires "E-" in str; without it, indexOf gives -1 and substring throws. Only the mantissa
     * goes to round; the exponent is reattached unchanged.
     */
    public static String formatScientificNotation(String str){
        int start = str.indexOf("E-");
        String exponentPart = str.substring(start);
        str = ClipboardUtil.round(str.substring(0, start), 10);

        return str + exponentPart;
    }

    /**
     * Groups by reversing the integer part, cutting three characters at a time and reversing back.
     * "1234567.89" reverses to "7654321", becomes "765,432,1", then turns back into "1,234,567",
     * and ".89" is appended.
     */
    @NonNull
    private static String addGroupingCommas(String str) {
        String intPart = "";
        String fractionPart = "";
        if (str.contains(".")) {
            intPart = str.split("\\.")[0];
            // split drops trailing empty strings, so "12." has no element at index 1; the bare
            // point is kept instead.
            fractionPart = str.endsWith(".") ? "." : ("." + str.split("\\.")[1]);
        } else {
            intPart = str;
        }

        intPart = new StringBuilder(intPart).reverse().toString();
        String result = "";

        for (int i = 0; i < intPart.length(); i++) {
            if (i * 3 + 3 > intPart.length()) {
                result += intPart.substring(i * 3, intPart.length());
                break;
            }
            result += intPart.substring(i * 3, i * 3 + 3) + ",";
        }

        // For "123456" the loop yields "654,321,", whose last comma would otherwise lead the
        // reversed result.
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }

        result = new StringBuilder(result).reverse().toString();

        result += fractionPart;
        return result;
    }

    public static String formatWithCommas(String str) {
        return addGroupingCommas(str);
    }

    public static String getBracketError() {
        return "括号数目不匹配";
    }

    /**
     * formatFunctionExpression and formatResult return text containing this message unchanged, and
     * toChineseChars answers it with null.
     */
    public static String getExpressionError(){
        return "表达式错误";
    }
}
