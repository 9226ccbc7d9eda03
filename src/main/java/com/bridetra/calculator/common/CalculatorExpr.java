/*
 * Keeps a calculator input line as an ordered list of tokens: NumberToken holds one number's
 * integer digits, fraction digits, point flag and exponent, and KeyToken holds the id of any other
 * key. Every edit takes a caret position counted in characters of the rendered text.
 * findTokenIndex and getOffsetOfToken turn that position into a token index plus an offset inside
 * that token, which NumberToken.insertKey and deleteAt then use. inputKey edits or creates a
 * number, inserts a key token, or splits a number around a new key, while deleteAtPosition and
 * removeAroundPosition shrink or drop tokens. clone copies the number tokens so the copy can be
 * edited alone.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.bridetra.calculator.R;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * 计算器输入表达式内部表示
 */
public class CalculatorExpr implements Cloneable {
    public ArrayList<Token> tokens = new ArrayList<>();
    private static TokenKind[] tokenKinds = TokenKind.values();
    private static int[] sIndexMap;

    /**
     * The private constructor leaves NumberToken and KeyToken as the only subclasses; render gives
     * the text a token adds to the display.
     */
    public static abstract class Token {
        private Token() {}

        abstract CharSequence render(Context context);
    }

    /**
     * 数字类型
     */
    public static class NumberToken extends Token implements Cloneable {
        public String intPart;
        public String fractionPart;
        /**
         * Set once a point exists, even with an empty fraction, so "12." keeps its point and
         * isBlank does not count the token as empty.
         */
        public boolean hasDecimal;
        /**
         * Zero means no exponent: toString omits the 'E' part, and the edit methods never treat
         * the caret as inside an exponent.
         */
        public int exponent = 0;
        public String missingResult;

        public NumberToken(){
            super();
            intPart = "";
            fractionPart = "";
            hasDecimal = false;
            exponent = 0;
            missingResult = "";
        }

        /**
         * Splits a result string at its '.' and 'E': "1.25E-3" gives "1", "25" and -3, "12.5"
         * gives "12" and "5", and an empty string gives a blank token. With an exponent, missRes
         * is cut at its first '.' and is cleared when the exponent is negative.
         */
        public NumberToken(String result,String missRes){
            super();
            Log.d("CalculatorExpr","   result="+result+"  missRes="+missRes);
            intPart = "";
            fractionPart = "";
            hasDecimal = false;
            exponent = 0;
            missingResult = missRes;
            if(TextUtils.isEmpty(result)){}
            else{
                if(result.contains("E")){
                    hasDecimal = true;

                    int index = result.indexOf(".");
                    intPart =   result.substring(0,index);
                    fractionPart =   result.substring(index+1,result.indexOf("E"));
                    exponent = Integer.parseInt(result.substring(result.indexOf("E")+1,result.length()));
                    if(missingResult.contains(".")){
                        missingResult = missingResult.substring(0,missingResult.indexOf("."));
                    }
                    if(exponent<0){
                        missingResult = "";//什么都不显示
                        return;//不在处理下边的东西
                    }
                }else{
                    if(result.contains(".")){
                        hasDecimal = true;
                        int index = result.indexOf(".");
                        intPart =   result.substring(0,index);
                        fractionPart =   result.substring(index+1,result.length());
                    }else{
                        intPart =   result;
                    }
                }
            }

        }

        private String getGroupingSeparator() {
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            return String.valueOf(symbols.getGroupingSeparator());
        }
        private String getDecimalSeparator() {
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            return String.valueOf(symbols.getDecimalSeparator());
        }

        @Override
        public CharSequence render(Context context) {
            return toString();
        }

        /**
         * Reduces the token to its rendered text before index, as when a key splits a number.
         * Grouping separators are removed and the rest is reparsed with the default locale's
         * decimal separator, so where ',' is the grouping separator, "1,234" cut at 3 keeps "1,2"
         * and becomes intPart "12". An exponent that does not parse is logged and left at 0.
         */
        public void keepPrefix(int index) {
            String string = toString();
            String prefix;
            prefix = string.substring(0, index);

            prefix = prefix.replace(getGroupingSeparator(),"");
            intPart = "";
            fractionPart = "";
            hasDecimal = false;
            exponent = 0;

            if (prefix.contains("E")) {
                hasDecimal = true;
                int pointIndex = prefix.indexOf(getDecimalSeparator());
                intPart = prefix
                        .substring(0, pointIndex);
                fractionPart = prefix.substring(
                        pointIndex + 1, prefix.indexOf("E"));
                try {
                    exponent = Integer.parseInt(prefix.substring(
                            prefix.indexOf("E") + 1, prefix.length()));
                } catch (NumberFormatException nfe) {
                    Log.d("CalculatorExpr", "NumberFormatException in prefixToken");
                }
            } else if (prefix.contains(getDecimalSeparator())) {
                hasDecimal = true;
                int pointIndex = prefix.indexOf(getDecimalSeparator());
                intPart = prefix.substring(
                        0, pointIndex);
                fractionPart = prefix.substring(
                        pointIndex + 1, prefix.length());
            } else {
                intPart = prefix;
            }
        }

        /**
         * Blank means no integer digits and no point. Deletions drop a number token once it is
         * blank, while a lone "." still counts as content.
         */
        public boolean isBlank() {
            return (!hasDecimal && intPart.isEmpty());
        }

        /**
         * 方法用来插入数字到 NumberToken 指定位置，对于有效数字和指数部分（exponent part
         * ）应该是都可以添加的 对于无效位置, 该方法直接返回 false
         */

        public boolean insertKey(int keyId, int index) {
            // index is the caret offset within this token's rendered text; a negative offset acts
            // as 0.
            if (index < 0) {
                index = 0;
            }

            // Offsets in the integer part count its display form, which may hold ',' characters;
            // every write back to intPart strips them.
            String int_str = CalcKeyMapper.formatDisplayText(intPart);
            int intlen = int_str.length();

            if (keyId == R.id.dec_point) {
                if (!hasDecimal) {

                    if (exponent != 0)
                        return false;

                    hasDecimal = true;
                    // A point placed inside the digits moves the digits after the caret into the
                    // fraction, so "123" at index 1 becomes "1.23". At or past the end only the
                    // flag is set, giving "123.".
                    if (index < intlen) {
                        intPart = int_str.substring(0, index);
                        fractionPart = int_str.substring(index, intlen);
                        intPart = intPart.replaceAll(",", "");
                        fractionPart = fractionPart.replaceAll(",", "");
                    }
                    return true;
                } else {
                    return false;
                }
            }else{
                int digit = CalcKeyMapper.digitValueOf(keyId);

                int expPos = toString().indexOf("E");

                // The caret is in the exponent only when one is set and the caret lies after the
                // 'E'; exIndex then counts the exponent characters before it. For a token rendered
                // as "1.5E12", expPos is 3, so index 5 gives exIndex 1 and digit 7 makes the
                // exponent 172. Exponents above 10000 in magnitude take no more digits.
                if (exponent != 0 && index > expPos) {
                    if (Math.abs(exponent) > 10000)
                        return false;

                    int exIndex = index - expPos - 1;
                    String exponent_str = exponent + "";

                    int explen = exponent_str.length();
                    try {
                        if (exIndex < explen) {
                            exponent_str = exponent_str.substring(0, exIndex) + digit
                                    + exponent_str.substring(exIndex, explen);
                        } else
                            exponent_str += digit;

                        // Text that is no int, such as an overflow or a digit before the "-", is
                        // logged and the key is refused.
                        exponent = Integer.parseInt(exponent_str);
                        return true;
                    } catch (NumberFormatException ne) {
                        Log.d("CalculatorExpr", "NumberFormatException" + ne);
                        return false;
                    }
                }

                // After the point, fracIndex skips the point itself: in "12.34", index 4 gives
                // fracIndex 1, so the digit lands between 3 and 4. A caret at intlen, just before
                // the point, goes to the integer branch instead.
                if (hasDecimal && index > intlen) {

                    int fracIndex = index - intlen - 1;
                    String fractionPart_str = fractionPart;
                    int fraclen = fractionPart_str.length();

                    if (fracIndex < fraclen) {
                        fractionPart_str = fractionPart_str.substring(0, fracIndex) + digit
                                + fractionPart_str.substring(fracIndex, fraclen);
                    } else
                        fractionPart_str += digit;

                    fractionPart = fractionPart_str;
                    return true;
                }else{
                    // Digits are inserted into the display string and the commas are stripped
                    // afterwards, so a caret counted on the formatted text still hits the right
                    // digit. At or past the end, the digit is appended to the raw digits.
                    if (index < intlen) {
                        int_str = int_str.substring(0, index) + digit
                                + int_str.substring(index, intlen);
                    } else
                        int_str = intPart + digit;
                    intPart = int_str;
                    intPart = intPart.replaceAll(",", "");
                    return true;
                }
            }
        }

        /**
         * 删除指定位置的字符。如果 index 大于输入字符的物理长度，在不存在指数部分
         * 的情况下，不论多大，都是删除最低有效位的输入字符。
         */


        public void deleteAt(int index) {

            // The character just before caret offset index is the one removed; offsets follow the
            // same display form as insertKey.
            String int_str = CalcKeyMapper.formatDisplayText(intPart);
            int intlen = int_str.length();

            Log.d("CalculatorExpr", " length=" + intlen + " index=" + index);



            int expPos = toString().indexOf("E");

            String exponent_str = null;

            // In the exponent, the character before the caret is removed, or the last one when the
            // caret is at or past its end; a caret right after the 'E' deletes nothing. Text that
            // no longer parses sets the exponent to 0, which drops the 'E' part: -5 becomes "-"
            // and so 0.
            if (exponent != 0 && index > expPos) {
                if (index == expPos + 1)
                    return; // 紧跟在 E 之后的位置不做删除
                exponent_str = exponent + "";
                int exIndex = index - expPos - 1;

                int expLen = exponent_str.length();

                try {

                    if (exIndex < expLen && exIndex > 0 ) {
                        exponent_str = exponent_str.substring(0, exIndex - 1) +
                                exponent_str.substring(exIndex, expLen);
                    } else
                        exponent_str = exponent_str.substring(0, expLen - 1);

                    exponent = Integer.parseInt(exponent_str);
                } catch (NumberFormatException ne) {
                    exponent = 0;
                }
                return;
            }

            // A caret past at least one fraction digit removes the digit before it, so "12.345" at
            // index 4 gives fracIndex 1 and leaves "12.45". A caret at or past the end removes the
            // last fraction digit.
            if (!fractionPart.isEmpty() && index > intlen + 1) {
                String fractionPart_str = fractionPart;
                int fraclen = fractionPart_str.length();
                int fracIndex = index - intlen - 1;

                if (fracIndex > 0 && fracIndex < fraclen) {
                    fractionPart_str = fractionPart_str.substring(0, fracIndex - 1)
                            + fractionPart_str.substring(fracIndex, fraclen);
                } else
                    fractionPart_str = fractionPart_str.substring(0, fraclen - 1);

                fractionPart = fractionPart_str;

                return;

            }

            // A caret just after the point deletes the point and joins the fraction onto the
            // integer, so "12.5" at index 3 becomes "125".
            if (hasDecimal && index == intlen + 1) {
                hasDecimal = false;
                intPart = intPart + fractionPart;
                fractionPart = "";
                return;
            }

            String remainingInt = null;
            if (index <= intlen) {
                if (index == 0)
                    return; // 整数最前面不可删除
                // When a ',' precedes the caret, the digit before that comma is removed instead,
                // so an integer shown as "1,234" with the caret at index 2 loses the 1 and becomes
                // "234".
                if (int_str.charAt(index - 1) == ',') {
                    remainingInt = int_str.substring(0, index - 2)
                            + int_str.substring(index - 1, intlen);
                } else if (index < intlen) {
                    remainingInt = int_str.substring(0, index - 1)
                            + int_str.substring(index, intlen);
                } else {
                    remainingInt = int_str.substring(0, index - 1);
                }
                intPart = remainingInt;
                intPart = intPart.replaceAll(",", "");
                return ;
            } else if (intPart.length() > 0) {
                intPart = intPart.substring(0, intPart.length() - 1);
            } else
                return;

        }

        /**
         * Counterpart of keepPrefix that keeps the rendered text from index on. If the kept text
         * has an 'E' but no point after its first character, everything before the 'E' becomes the
         * fraction with an empty integer part: "5E3" gives fraction "5" and exponent 3.
         */
        public void keepSuffix(int index) {
            String string = toString();

            String suffix = string.substring(index, string.length());
            suffix = suffix.replace(getGroupingSeparator(), "");
            intPart = "";
            fractionPart = "";
            hasDecimal = false;
            exponent = 0;

            if (suffix.contains("E")) {
                hasDecimal = true;
                int pointIndex = suffix.indexOf(getDecimalSeparator());
                if (pointIndex > 0) {
                    intPart = suffix
                            .substring(0, pointIndex);
                    fractionPart = suffix.substring(
                            pointIndex + 1, suffix.indexOf("E"));
                } else {
                    fractionPart = suffix.substring(
                            0, suffix.indexOf("E"));
                }

                try {
                    exponent = Integer.parseInt(suffix.substring(
                            suffix.indexOf("E") + 1, suffix.length()));
                } catch (NumberFormatException nfe) {
                    Log.d("CalculatorExpr", "NumberFormatException in sufixToken");
                }
            } else if (suffix.contains(getDecimalSeparator())) {
                hasDecimal = true;
                int pointIndex = suffix.indexOf(getDecimalSeparator());
                intPart = suffix.substring(
                        0, pointIndex);
                fractionPart = suffix.substring(
                        pointIndex + 1, suffix.length());
            } else {
                intPart = suffix;
            }

        }

        /**
         * Returns a separate token with equal fields. The strings are immutable, so inputKey can
         * cut two clones into a prefix and a suffix without either edit touching the other.
         */
        @Override
        public Object clone() {
            NumberToken o = new NumberToken();

            o.intPart = this.intPart;
            o.fractionPart = this.fractionPart;
            o.hasDecimal = this.hasDecimal;
            o.exponent = this.exponent;
            o.missingResult = this.missingResult;


            return o;
        }

        @Override
        public String toString() {

            String string = CalcKeyMapper.formatDisplayText(intPart);

            if (hasDecimal) {
                string = string + "." + fractionPart;
            }
            if (exponent != 0) {
                string = string + "E" + exponent;
            }
            return CalcKeyMapper.translateExpression(string);
        }
    }

    /**
     * Token for any non-number key; its button label is both what is shown and its length in caret
     * arithmetic.
     */
    public static class KeyToken extends Token {
        public final int keyId;

        public KeyToken(int keyId) {
            this.keyId = keyId;
        }

        @Override
        public CharSequence render(Context context) {
            return CalcKeyMapper.getButtonLabel(context, keyId);
        }
    }

    private enum TokenKind {
        CONSTANT,
        OPERATOR;
    }

    public CalculatorExpr() {
    }

    /**
     * Turns the caret token's index into the list index for a new key token. A caret at the very
     * start inserts at 0; otherwise the insert goes after that token. An index that is still 0
     * then becomes 1 when prevKeyId is not a binary operator, or when it is one but isBinOp is
     * false and startPos is 1. For example, index 2 gives 3.
     */
    public int adjustPosition(int startPos, boolean isBinOp, int index,
                              int prevKeyId) {

        if (index == 0 && startPos == 0) {
            return index;
        } else if (index != 0) {
            index++;
        }

        if (!CalcKeyMapper.isBinaryOperator(prevKeyId) && index == 0)
            index++;


        if (CalcKeyMapper.isBinaryOperator(prevKeyId) && !isBinOp
                && index == 0 && startPos == 1)
            index++;


        return index;
    }

    /**
     * Returns 0 for an empty list whatever pos is; otherwise pos must be a valid index.
     */
    public int tokenLength(Context context, int pos) {

        if (tokens.size() == 0)
            return 0;

        Token token = tokens.get(pos);

        if (token instanceof NumberToken) {
            return token.toString().length();
        }

        return token.render(context).length();
    }

    public SpannableStringBuilder toDisplayText(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        int size = tokens.size();
        for (int i = 0; i < size; i++) {
            Token t = tokens.get(i);
            text.append(t.render(context));
        }

        return text;
    }

    public void clear() {
        tokens.clear();
    }

    /**
     * Returns false unless prevKeyId is a binary operator. Otherwise it compares the offset inside
     * the token that findTokenIndex picks with that token's length, which for a non-empty list
     * fails only when exprPos lies past the end of the whole text.
     */
    public boolean isPositionEditable(Context context, int prevKeyId,
                                      int exprPos) {


        if(!CalcKeyMapper.isBinaryOperator(prevKeyId))
            return false;

        int posTokenIndex = findTokenIndex(context,exprPos);
        int offset =  getOffsetOfToken(context, posTokenIndex);
        offset =  exprPos - offset;
        int posTokenLen = tokenLength(context, posTokenIndex);

        if(offset<=posTokenLen){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 先删除,然后才判断
     */

    public void deleteAtPosition(Context context, int pos) {
        // A number token loses one character and stays unless it is now blank; a key token is
        // removed whole at any offset.
        if (tokens.size() == 0)
            return;

        int posTokenIndex = findTokenIndex(context, pos);

        Token token = tokens.get(posTokenIndex);

        if (token instanceof NumberToken) {
            NumberToken n = (NumberToken) token;
            n.deleteAt(pos - getOffsetOfToken(context, posTokenIndex));
            if (!n.isBlank())
                return;
        }
        tokens.remove(posTokenIndex);
    }

    public boolean isEmpty() {
        return tokens.isEmpty();
    }

    /**
     * Applies one key press at caret position add_pos and returns whether it was accepted. Binary
     * operators first pass several refusals and replace any operators at the caret. Digits and the
     * point then go into a NumberToken, and other keys become KeyTokens, splitting a number when
     * the caret is inside it.
     */
    public boolean inputKey(Context context, int keyId, int add_pos) {

        Token posToken = null;/*当前光标所在位置的token*/
        Token preToken = null;

        int posTokenKeyId = 0;
        int posTokenIndex = 0;/*当前光标所在位置token在列表中的位置 下面同*/
        int preTokenIndex = 0;
        int index = add_pos;
        int size = tokens.size();
        int digit = CalcKeyMapper.digitValueOf(keyId);

        boolean isKeyIdBinaryOp = CalcKeyMapper.isBinaryOperator(keyId);

        posTokenIndex = findTokenIndex(context, index);/*得到当前光标位于token的位置 position*/

        if (size == 0) {
            posToken = null;
        } else {
            posToken = tokens.get(posTokenIndex);
        }

        // preToken is only looked up from index 2 on and stays null for the first two tokens.
        if (posTokenIndex > 1) {
            preTokenIndex = posTokenIndex - 1;
            preToken = tokens.get(preTokenIndex);
        }

        if (posToken instanceof KeyToken) {
            KeyToken keyToken = (KeyToken) posToken;
            posTokenKeyId = keyToken.keyId;
        }

        // Such a key is refused on an empty line, after an opening parenthesis or a function key,
        // and after any prefix operator other than op_sub.
        if (isKeyIdBinaryOp && !CalcKeyMapper.isPrefixOperator(keyId)) {

            if (size == 0 || posTokenKeyId == R.id.lparen) {
                return false;
            }

            if (CalcKeyMapper.isFunctionKey(posTokenKeyId)) {
                return false;
            }

            if (CalcKeyMapper.isPrefixOperator(posTokenKeyId)) {
                if (posTokenKeyId != R.id.op_sub)
                    return false;

            }

            // Removes the run of binary operator tokens that ends at the caret, stepping the token
            // index and the caret back by one each time, so the new operator replaces a trailing
            // one rather than following it.
            int tokenIndex = posTokenIndex;
            int caretPos = index;
            while (isOperatorAt(tokenIndex)) {
                deleteAtPosition(context, caretPos);
                tokenIndex--;
                caretPos--;
            }
        }

        // digit becomes a flag: a digitValueOf result of 10 on any key other than the decimal
        // point marks non-number input (-1), and anything else marks number input (1).
        if (digit == 10 && keyId != R.id.dec_point)
            digit = -1;
        else
            digit = 1;

        if (digit != -1) //是数字
        {
            // Number input needs a NumberToken at posTokenIndex. When the caret is on the last
            // token and that token is a key, a caret at 0 puts a new number in front of it and any
            // other caret appends one after it. When the key token is not last and add_pos is
            // above 0, the next token is used.
            if (size == 0) {
                tokens.add(new NumberToken());
            } else {
                posToken = tokens.get(posTokenIndex);
                if (!(posToken instanceof NumberToken)) {
                    if (posTokenIndex == size - 1) {
                        if (posTokenIndex == 0 && add_pos == 0) {
                            tokens.add(posTokenIndex, new NumberToken());
                            return ((NumberToken) tokens.get(posTokenIndex))
                                    .insertKey(keyId, add_pos
                                            - getOffsetOfToken(context, posTokenIndex));
                        } else {
                            // For tokens "12" and a one-character "+", a caret at 3 picks the "+",
                            // so a number is appended at index 2 and the digit goes in at offset 3
                            // - 3 = 0.
                            tokens.add(new NumberToken());
                            posTokenIndex++;
                        }
                    } else if (posToken instanceof KeyToken && add_pos != 0) {
                        posTokenIndex++;
                    }
                }
            }

            if (!(tokens.get(posTokenIndex) instanceof NumberToken)) {
                tokens.add(posTokenIndex, new NumberToken());
            }

            return ((NumberToken) tokens.get(posTokenIndex)).insertKey(keyId,
                    add_pos - getOffsetOfToken(context, posTokenIndex));
        } else {
            if (size == 0) {
                tokens.add(new KeyToken(keyId));
                return true;
            }

            Log.d("CalculatorExpr", " add index = " + add_pos+"  pos="+posTokenIndex);



            // The caret token is a number here. At or past its end, the key goes after it. Inside
            // it, two clones keep the text before and after the caret and replace the number with
            // prefix, key and suffix, so "123" split at 1 gives "1", the key, then "23".
            if (!(posToken instanceof KeyToken)) {
                int exprPos = add_pos
                        - getOffsetOfToken(context, posTokenIndex);

                int posTokenSize = tokenLength(context, posTokenIndex);

                Log.d("CalculatorExpr", " exprPos= "+exprPos+"   posTokenSize=" +posTokenSize);


                if (exprPos >= posTokenSize) {
                    insertToken(posTokenIndex + 1, new KeyToken(keyId));
                    return true;
                }


                int splitPos = exprPos;

                if (posToken instanceof NumberToken) {
                    if (splitPos < 0)
                        splitPos = 0;

                    NumberToken num = (NumberToken) posToken;

                    NumberToken prefixToken = (NumberToken) num.clone();
                    NumberToken suffixToken = (NumberToken) num.clone();

                    prefixToken.keepPrefix(splitPos);
                    suffixToken.keepSuffix(splitPos);

                    Log.d("CalculatorExpr", " preToken = "+prefixToken.toString()+" sufToken="+suffixToken.toString()+"  pos="+posTokenIndex);

                    tokens.remove(posTokenIndex);
                    insertTokenPair(keyId, posTokenIndex, prefixToken, suffixToken);
                }
                return true;
            }

            if (posTokenKeyId == R.id.op_sub && keyId == R.id.op_sub)
            {
                return false;
            }

            // A minus typed on op_add, op_div or op_mul replaces that token in place.
            if (posTokenKeyId == R.id.op_add || posTokenKeyId == R.id.op_div || posTokenKeyId == R.id.op_mul) {
                if (keyId == R.id.op_sub) //当前输入的是负号　符号的情形
                {
                    tokens.remove(posTokenIndex);
                    tokens.add(posTokenIndex, new KeyToken(keyId));
                    return true;
                }
            }

            // adjustPosition is skipped only when a binary key other than minus meets a binary
            // operator token; the key then goes in at posTokenIndex itself.
            if (keyId == R.id.op_sub || !CalcKeyMapper.isBinaryOperator(posTokenKeyId)
                    || !isKeyIdBinaryOp) {
                posTokenIndex = adjustPosition(add_pos, isKeyIdBinaryOp,
                        posTokenIndex, posTokenKeyId);
            }

            // Two binary operator tokens in a row at the caret move the insert index one to the
            // left.
            if (CalcKeyMapper.isBinaryOperator(posTokenKeyId) && preToken != null && preToken instanceof KeyToken) {
                KeyToken preKeyToken = (KeyToken) preToken;
                if (CalcKeyMapper.isBinaryOperator(preKeyToken.keyId)) {
                    posTokenIndex--;
                }
            }

            insertToken(posTokenIndex, new KeyToken(keyId));
        }

        return true;
    }

    /**
     * Out-of-range indexes give false, which ends the deletion loop in inputKey at the start of
     * the list; only a KeyToken whose key is a binary operator gives true.
     */
    private boolean isOperatorAt(int tokenIndex) {
        if (tokenIndex < 0)
            return false;

        if (tokenIndex >= tokens.size())
            return false;

        Token token = tokens.get(tokenIndex);
        if (token instanceof KeyToken) {
            KeyToken tk = (KeyToken) token;
            return CalcKeyMapper.isBinaryOperator(tk.keyId);
        }
        return false;
    }

    /**
     * When the caret token has a number on each side, it and the following number are removed and
     * that number's text is returned: "12", "+", "34" with the caret on "+" leaves "12" and
     * returns "34". Otherwise it deletes as deleteAtPosition does and returns null.
     */
    public String removeAroundPosition(Context context, int pos) {

        if (tokens.size() == 0)
            return null;

        int posTokenIndex = findTokenIndex(context, pos);

        String response = null;
        Token token = tokens.get(posTokenIndex);

        int lastIndex = tokens.size();
        lastIndex--;

        if (posTokenIndex < lastIndex && posTokenIndex > 0) {

            Token nextToken = tokens.get(posTokenIndex + 1);
            Token preToken = tokens.get(posTokenIndex - 1);

            if (preToken instanceof NumberToken && nextToken instanceof NumberToken) {

                response = nextToken.toString();

                tokens.remove(posTokenIndex + 1);
                tokens.remove(posTokenIndex);

                return response;
            }

        }

        if (token instanceof NumberToken) {
            NumberToken n = (NumberToken) token;

            n.deleteAt(pos - getOffsetOfToken(context, posTokenIndex));
            if (!n.isBlank())
                return null;
        }
        tokens.remove(posTokenIndex);

        return response;
    }

    /**
     * Number tokens are cloned so edits to the copy stay there; key tokens are shared, since their
     * only field is final.
     */
    @Override
    public Object clone() {
        CalculatorExpr o = new CalculatorExpr();
        int len = tokens.size();

        for (int i = 0; i < len; i++) {

            if (tokens.get(i) instanceof NumberToken)
                o.tokens.add((Token) ((NumberToken) tokens.get(i)).clone());
            else
                o.tokens.add(tokens.get(i));

        }

        return o;
    }

    private void insertToken(int index, Token token) {
        if (index >= tokens.size()) {
            tokens.add(token);
        } else {

            tokens.add(index, token);
        }
    }

    /**
     * An empty prefix, as when the caret was at the number's start, is left out so no empty number
     * enters the list; the suffix is always added.
     */
    private void insertTokenPair(int prevKeyId, int index, NumberToken prefix,
                                 NumberToken suffix) {
        if (TextUtils.isEmpty(prefix.toString())) {
            tokens.add(index, new KeyToken(prevKeyId));
            tokens.add(index + 1, suffix);
        } else {
            tokens.add(index, prefix);
            tokens.add(index + 1, new KeyToken(prevKeyId));
            tokens.add(index + 2, suffix);
        }
    }

    public int getTokenStart(Context context, int exprPos) {
        int tokenIndex = findTokenIndex(context, exprPos);
        return getOffsetOfToken(context, tokenIndex);
    }

    /**
     * Sum of the rendered lengths of the tokens before tokenIndex, which is 0 for the first token;
     * each call renders all of them again.
     */
    public int getOffsetOfToken(Context context, int tokenIndex) {
        int offset = 0;

        for (int i = 0; i < tokenIndex; i++) {
            offset += tokenLength(context, i);
        }

        return offset;
    }

    /**
     * Returns the first token whose cumulative end reaches expPos, so a caret on a boundary
     * belongs to the token on its left. For lengths 2, 1 and 1, positions 0 to 2 give 0, 3 gives
     * 1, 4 gives 2, larger positions give the last token, and an empty list gives 0.
     */
    public int findTokenIndex(Context context, int expPos) {
        int posTokenSize = tokens.size();
        int offset = 0;
        int res = 0;
        for (int i = 0; i < posTokenSize; i++) {
            offset += tokenLength(context, i);
            if (expPos <= offset) {
                return i;
            }
        }
        if (posTokenSize > 0)
            res = posTokenSize - 1;

        return res;
    }

}
