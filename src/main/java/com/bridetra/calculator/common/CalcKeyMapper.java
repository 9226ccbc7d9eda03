/*
 * Maps calculator key ids to digit values, labels and input characters, and rewrites expression
 * strings into locale-specific display text. The separators, pi symbol, keySymbols and functionIds
 * are static state built lazily by initLocaleMappings and rebuilt only when the default locale
 * string changes. setActivity must be called before the first build, because the build reads the
 * pi label from the activity's resources. keyIdForChar and translateExpression trigger that build,
 * while groupThousands and formatDisplayText work on plain strings that use '.' as the decimal
 * point and ',' for grouping.
 */
package com.bridetra.calculator.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bridetra.calculator.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class CalcKeyMapper {

    /**
     * Set by setActivity; initLocaleMappings dereferences it whenever the locale changes, so it
     * must be non-null before any call that builds the mappings.
     */
    private static Activity activity;
    private static char groupingSeparator;
    private static char decimalSeparator;
    /**
     * Stays 0 when the pi string resource is longer than one character.
     */
    private static char piSymbol;

    // Display symbol for each input character.
    private static HashMap<Character, String> keySymbols;
    /**
     * A mismatch with Locale.getDefault().toString() triggers a rebuild, so this initial value
     * makes the first call build the tables unless the locale string is literally "none".
     */
    private static String currentLocale = "none";    // Last locale used for init.

    /**
     * Function names to key ids; both the "arcsin" and "asin" spellings share one id, and "sqrt"
     * maps to the square-root operator id.
     */
    private static HashMap<String, Integer> functionIds;

    public static boolean isBinaryOperator(int id) {
        return id == R.id.op_add || id == R.id.op_div || id == R.id.op_mul || id == R.id.op_sub;
    }

    public static boolean isPrefixOperator(int id) {
        // op_sub is both a prefix and a binary operator here, so a minus key satisfies both this
        // check and isBinaryOperator.
        return id == R.id.op_sqrt || id == R.id.op_sub;
    }

    public static boolean isPowerOperator(int id) {
        return id == R.id.op_pow;
    }

    public static boolean isFunctionKey(int id) {
        // Covers the eleven trigonometric and logarithm ids only; fun_mod has a label but is not
        // treated as a function key.
        switch (id) {
        case R.id.fun_arccos:
        case R.id.fun_arccot:
        case R.id.fun_arcsin:
        case R.id.fun_arctan:
        case R.id.fun_cos:
        case R.id.fun_cot:
        case R.id.fun_lg:
        case R.id.fun_ln:
        case R.id.fun_log:
        case R.id.fun_sin:
        case R.id.fun_tan:
            return true;
        default:
            return false;
        }
    }

    public static int digitValueOf(int id) {
        switch (id) {
        case (R.id.digit_0):
            return 0;
        case (R.id.digit_1):
            return 1;
        case (R.id.digit_2):
            return 2;
        case (R.id.digit_3):
            return 3;
        case (R.id.digit_4):
            return 4;
        case (R.id.digit_5):
            return 5;
        case (R.id.digit_6):
            return 6;
        case (R.id.digit_7):
            return 7;
        case (R.id.digit_8):
            return 8;
        case (R.id.digit_9):
            return 9;
        default:
            // 10 lies outside 0..9, so callers can test the result against 10 to reject non-digit
            // keys.
            return 10;  // Not a digit
        }
    }

    public static int digitIdOf(int val) {
        switch (val) {
        // Inverse of digitValueOf for 0..9; any other value gives -1.
        case (0):
            return R.id.digit_0;
        case (1):
            return R.id.digit_1;
        case (2):
            return R.id.digit_2;
        case (3):
            return R.id.digit_3;
        case (4):
            return R.id.digit_4;
        case (5):
            return R.id.digit_5;
        case (6):
            return R.id.digit_6;
        case (7):
            return R.id.digit_7;
        case (8):
            return R.id.digit_8;
        case (9):
            return R.id.digit_9;
        default:
            return -1;  // Not a digit
        }
    }

    public static int keyIdForChar(char c) {
        // Runs first so decimalSeparator and piSymbol reflect the current locale before they are
        // compared below.
        initLocaleMappings();
        // Character.isDigit also accepts non-ASCII decimal digits, and Character.digit converts
        // them to 0..9, so they reach the same digit keys.
        if (Character.isDigit(c)) {
            return digitIdOf(Character.digit(c, 10));
        } else {
            // Several characters share one key, e.g. '*' and the times sign both give op_mul, and
            // both '.' and ',' give dec_point whatever the locale.
            switch(c) {
            case '+':
                return R.id.op_add;
            case '-':
                return R.id.op_sub;
            case '*':
                return R.id.op_mul;
            case '\u00d7':  // times sign
                return R.id.op_mul;
            case '/':
                return R.id.op_div;
            case '\u00f7':  // divide sign
                return R.id.op_div;
            case '\u2212':  // minus sign
                return R.id.op_sub;
            case '(':
                return R.id.lparen;
            case ')':
                return R.id.rparen;
            case '!':
                return R.id.op_fact;
            case '^':
                return R.id.op_pow;
            case 'E':
            case 'e':
                return R.id.const_e;
            case 'P':
            case 'p':
                return R.id.const_pi;
            case '%':
                return R.id.op_pct;
            case '.':
            case ',':
                return R.id.dec_point;
            }
            // Reached only for characters the switch did not handle, such as a locale decimal
            // separator other than '.' or ',' or a one-character pi label; anything else gives -1.
            if(c == decimalSeparator) {
                return R.id.dec_point;
            } else if (c == piSymbol) {
                return R.id.const_pi;
            } else {
                return -1;
            }
        }
    }

    public static String getButtonLabel(Context context, int buttonId) {
        // Labels come from string resources, except the percent key, which uses the locale's
        // percent sign; unknown ids give an empty string.
        switch (buttonId) {
        case R.id.const_pi:
            return context.getString(R.string.const_pi);
        case R.id.const_e:
            return context.getString(R.string.const_e);
        case R.id.lparen:
            return context.getString(R.string.lparen);
        case R.id.rparen:
            return context.getString(R.string.rparen);
        case R.id.op_sqrt:
            return context.getString(R.string.op_sqrt);
        case R.id.op_add:
            return context.getString(R.string.op_add);
        case R.id.op_sub:
            return context.getString(R.string.op_sub);
        case R.id.op_pow:
            return context.getString(R.string.op_pow);
        case R.id.op_mul:
            return context.getString(R.string.op_mul);
        case R.id.op_div:
            return context.getString(R.string.op_div);
        case R.id.op_fact:
            return context.getString(R.string.op_fact);
        case R.id.dec_point:
            return context.getString(R.string.dec_point);
        case R.id.digit_0:
            return context.getString(R.string.digit_0);
        case R.id.digit_1:
            return context.getString(R.string.digit_1);
        case R.id.digit_2:
            return context.getString(R.string.digit_2);
        case R.id.digit_3:
            return context.getString(R.string.digit_3);
        case R.id.digit_4:
            return context.getString(R.string.digit_4);
        case R.id.digit_5:
            return context.getString(R.string.digit_5);
        case R.id.digit_6:
            return context.getString(R.string.digit_6);
        case R.id.digit_7:
            return context.getString(R.string.digit_7);
        case R.id.digit_8:
            return context.getString(R.string.digit_8);
        case R.id.digit_9:
            return context.getString(R.string.digit_9);
        case R.id.fun_sin:
            return context.getString(R.string.fun_sin);
        case R.id.fun_cos:
            return context.getString(R.string.fun_cos);
        case R.id.fun_tan:
            return context.getString(R.string.fun_tan);
        case R.id.fun_cot:
            return context.getString(R.string.fun_cot);
        case R.id.fun_lg:
            return context.getString(R.string.fun_lg);
        case R.id.fun_ln:
            return context.getString(R.string.fun_ln);
        case R.id.fun_arcsin:
            return context.getString(R.string.fun_arcsin);
        case R.id.fun_arccos:
            return context.getString(R.string.fun_arccos);
        case R.id.fun_arctan:
            return context.getString(R.string.fun_arctan);
        case R.id.fun_arccot:
            return context.getString(R.string.fun_arccot);
        case R.id.fun_log:
            return context.getString(R.string.fun_log);
        case R.id.fun_mod:
            return context.getString(R.string.fun_mod);
        case R.id.op_pct:
            return String.valueOf(DecimalFormatSymbols.getInstance().getPercent());

        }
        return "";
    }


    /**
     * 添加标签做数学运算式转换
     */
    public static String translateExpression(String in) {
        // Each character is looked up in keySymbols, and unmapped characters are logged and copied
        // unchanged; e.g. "1.5" in a locale whose decimal separator is ',' becomes "1,5", and 'e'
        // becomes "E".
        StringBuilder out = new StringBuilder();

        int length = in.length();
        // Must precede the loop, because keySymbols stays null until the first build.
        initLocaleMappings();
        for (int i=0; i < length; i++) {
            char c = in.charAt(i);
            String translatedChar = keySymbols.get(c);

            if (translatedChar == null) {
              Log.d("KeyMaps", "Bad character:" + c);
              out.append(String.valueOf(c));
            } else {
                out.append(translatedChar);
            }
        }
        return out.toString();
    }

    /**
     * 语言变化的时候重建映射关系
     */
    static void initLocaleMappings() {
        // The full locale string, language plus country, is the cache key, so switching only the
        // country also rebuilds.
        String loc = Locale.getDefault().toString();

        // Dynamically toggle between latin and native digits.
        if (!currentLocale.equals(loc)) {
            // Key press symbol for a function. Doesn't change by locale.
            functionIds = new HashMap<String, Integer>();
            functionIds.put("sin", R.id.fun_sin);
            functionIds.put("cos", R.id.fun_cos);
            functionIds.put("tan", R.id.fun_tan);
            functionIds.put("cot", R.id.fun_cot);
            functionIds.put("arcsin", R.id.fun_arcsin);
            functionIds.put("arccos", R.id.fun_arccos);
            functionIds.put("arctan", R.id.fun_arctan);
            functionIds.put("arccot", R.id.fun_arccot);
            functionIds.put("asin", R.id.fun_arcsin);
            functionIds.put("acos", R.id.fun_arccos);
            functionIds.put("atan", R.id.fun_arctan);
            functionIds.put("acot", R.id.fun_arccot);
            functionIds.put("ln", R.id.fun_ln);
            functionIds.put("log", R.id.fun_log);
            functionIds.put("lg", R.id.fun_lg);
            functionIds.put("sqrt", R.id.op_sqrt);
            functionIds.put("mod", R.id.fun_mod);

            // Separators: ',' and '.' swap in some European languages.
            groupingSeparator
                = DecimalFormatSymbols.getInstance().getGroupingSeparator();
            decimalSeparator
                = DecimalFormatSymbols.getInstance().getDecimalSeparator();

            // Throws if setActivity was never called; currentLocale is then left unchanged, so the
            // next call retries the build.
            Resources res = activity.getResources();
            piSymbol = 0;    // No symbol for pi by default.
            // Only a single-character pi label can be matched in keyIdForChar; longer labels leave
            // piSymbol at 0.
            String piRep = res.getString(R.string.const_pi);

            // Only support single characterreplacement for pi initially.
            if (piRep.length() == 1) {
                piSymbol = piRep.charAt(0);
            }

            // A new map replaces the old one, so entries from a previous locale never linger.
            keySymbols = new HashMap<Character, String>();

            keySymbols.put('e', "E");
            keySymbols.put('E', "E");
            // A space is shown as a fixed replacement character instead of an ordinary space.
            keySymbols.put(' ',String.valueOf((char) 8199));
            keySymbols.put('\u2026', "\u2026");
            keySymbols.put('/', "/");
            keySymbols.put('-', "-");
            // Map the latin separators to the locale's ones.
            keySymbols.put('.', String.valueOf(decimalSeparator));
            // Latin ',' becomes the locale grouping separator, so in a locale that groups with '.'
            // the text "1,000" displays as "1.000".
            keySymbols.put(',', String.valueOf(groupingSeparator));

            // Add the digits to our mapping of keys
            for (int i = 0; i <= 9; i++) {
                // Each ASCII digit maps to the locale's rendering of that digit, e.g. '7' is
                // parsed to 7.0 by formatNumber and formatted by NumberFormat, giving "7" in an
                // English locale.
                keySymbols.put(
                        (char)('0' + i),
                        formatNumber(String.valueOf(i)));
            }
            // Stored only after every table is built, so an exception above leaves the old key and
            // forces another attempt later.
            currentLocale = loc;
        }
    }

    public static void setActivity(Activity a) {
        // Does not reset currentLocale, so a new activity's pi label is read only after the locale
        // changes.
        activity = a;
    }

    /**
     * Format a number string as per the locale
     */
    public static String formatNumber(String num) {
        // Lone separator and percent tokens map directly to the locale symbols, because
        // parseDouble would reject them.
        if (".".equals(num)) {
            return String.valueOf(DecimalFormatSymbols.getInstance()
                    .getDecimalSeparator());
        } else if (",".equals(num)) {
            return String.valueOf(DecimalFormatSymbols.getInstance()
                    .getGroupingSeparator());
        } else if ("%".equals(num)) {
            return String.valueOf(DecimalFormatSymbols.getInstance()
                    .getPercent());
        }

        // Anything else is parsed as a double and formatted with the default-locale NumberFormat,
        // which adds grouping, e.g. "1234.5" becomes "1,234.5" in an English locale; unparseable
        // input gives "".
        try {
            double d = Double.parseDouble(num);
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            return nf.format(d);
        } catch (NumberFormatException e) {
            Log.d("KeyMaps", "NumberFormatException : ", e);
            return "";
        } catch (ArithmeticException e) {
            Log.d("KeyMaps", "ArithmeticException: ", e);
            return "";
        }

    }

    /**
     * Add grouping separators (',') for display.
     * @param num   The number string
     * @return The number string with ',' grouping separators added.
     */
    public static String groupThousands(String num) {
        if (num == null) return null;
        if (num.length() == 0) return "";

        // The sign is stripped and added back afterwards, so the loop groups only the remaining
        // characters; every character is treated as a digit, so the input should be an integer
        // part only.
        boolean isNeg = (num.charAt(0) == '-');
        if (isNeg) {
            num = num.substring(1, num.length());
        }

        int numLen = num.length();
        if (numLen <= 3) {
            return isNeg ? "-" + num : num;
        }

        StringBuilder sb = new StringBuilder();
        // Walks right to left, inserting ',' before every third character, e.g. "-1234567" becomes
        // "1234567", gets commas at counts 3 and 6 to form "1,234,567", and is returned as
        // "-1,234,567".
        for(int i=(numLen - 1),count=0; i>=0; i--,count++) {
            if ((count != 0) && ((count % 3) == 0)) {
                sb.insert(0, ',');
            }
            sb.insert(0, num.charAt(i));
        }
        return isNeg ? "-" + sb.toString() : sb.toString();
    }

    /**
     * Format display format number by:
     * (1) keep the original format when input is scientific notation.
     * (2) keep the original format when input contains an ellipsis.
     * (3) otherwise group the integer part into thousands.
     */
    public static String formatDisplayText(String result) {
        int decimalSepIndex = result.indexOf('.');
        int ellipsisIndex = result.indexOf('\u2026');
        // not scientific notation.
        if (result.indexOf('E') == -1) {
            // This number is an ellipsis result
            if (ellipsisIndex != -1) {
                return result;
            }

            // not an ellipsis result
            if (decimalSepIndex  == -1) {
                return groupThousands(result);
            }
            // Only the integer part is grouped and the fraction is appended as is, e.g.
            // "12345.678" becomes "12,345" + ".678".
            result = groupThousands(result.substring(0, decimalSepIndex))
                    + result.substring(decimalSepIndex);
        }
        return result;
    }

}
