/*
 * A scientific calculator screen. Key presses edit a token list held in a CalculatorExpr, and each
 * edit is re-rendered into the display field. The equals key rewrites the displayed text into a
 * compact form with one letter per function, and the inner ExpressionEvaluator computes it using
 * operator and value stacks. The display text also marks the state: text that starts with "="
 * means a result is shown, and most keys then either restart from that result or keep it as the
 * first operand. onPause saves "equation=result" or the bare input to preferences, and initViews
 * and restoreState rebuild the screen from it, so onCreateView must run initViews before
 * bindListeners and restoreState.
 */
package com.bridetra.calculator.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.CalcKeyMapper;
import com.bridetra.calculator.common.CalculatorExpr;
import com.bridetra.calculator.common.CalculatorExpr.KeyToken;
import com.bridetra.calculator.common.CalculatorExpr.NumberToken;
import com.bridetra.calculator.common.CalculatorExpr.Token;
import com.bridetra.calculator.common.ClipboardUtil;
import com.bridetra.calculator.common.DensityUtil;
import com.bridetra.calculator.common.ExpressionFormatter;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.SoundPlayer;
import com.bridetra.calculator.common.TimeUtils;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.common.math.DecimalMath;
import com.bridetra.calculator.common.evaluator.DoubleArithmetic;
import com.bridetra.calculator.common.evaluator.StringExpressionEvaluator;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.SciResult;
import com.bridetra.calculator.view.BigNumDialog;
import com.bridetra.calculator.view.HistoryPopup;
import com.bridetra.calculator.view.MyEdittext;
import com.bridetra.calculator.view.NewHandDialog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SciCalcuFragment extends BaseFragment implements View.OnLongClickListener {

    private View                       constEKey;
    private View                       percentKey;
    private TextView                   digit0Key;
    private View                       constPiKey;
    private Vibrator                   vibrator;
    private View                       dividerLine;
    private ViewPager                  viewPager;
    /**
     * Main editable field. It shows the rendered token list, or "=" followed by the result after
     * evaluation. Almost every key handler tests it for "=" to tell these two states apart.
     */
    private MyEdittext                 display;
    /**
     * X coordinate of the last finger-down on topEquation. On finger-up it is compared with the
     * new X to tell a tap (under 20 px of movement) from a horizontal scroll of a long equation.
     */
    private float                      touchDownX;
    private TextView                   copyButton;
    private TextView                   bigNumButton;
    private TextView                   historyButton;
    private RelativeLayout             bottomLayout;
    private View                       rootView;
    /**
     * The token list being edited. onCreateView creates it before initViews, because the restore
     * code and every listener read it.
     */
    private CalculatorExpr             expression;
    /**
     * Set by insertKey and removeTokenAt. insertKey never sets it back to false once it is true.
     */
    private boolean                    inputNeedsRefresh;
    /**
     * Upper field holding the expression that produced the shown result or error. Tapping it loads
     * that expression back into the editable token list.
     */
    private EditText                   topEquation;
    private TextView                   modButton;
    private TextView                   lparenButton;
    private TextView                   rparenButton;
    private TextView                   arcsinButton;
    private TextView                   arccosButton;
    private TextView                   arctanButton;
    private TextView                   arccotButton;
    private TextView                   cubeButton;
    private TextView                   squareButton;
    private TextView                   sqrt2Button;
    private TextView                   sqrt3Button;
    /**
     * Value of KEY_SHOW_GUIDE as read by showGuideIfNeeded: 0 leads to the first-run dialog, and 1
     * may lead to the long-press help dialog.
     */
    private int                        showGuide;
    private Class<EditText>            editTextClass;
    /**
     * Holds whichever soft-keyboard focus setter disableSoftInput last looked up by reflection on
     * EditText.
     */
    private Method                     softInputMethod;
    private TextView                   angleModeButton;
    private View                       divButton;
    private View                       mulButton;
    private View                       subButton;
    private View                       addButton;
    private View                       equalsButton;
    private View                       sinButton;
    private View                       cosButton;
    private View                       tanButton;
    private View                       lgButton;
    private View                       lnButton;
    private View                       sqrtButton;
    private View                       powButton;
    private View                       factButton;
    private View                       deleteButton;
    private View                       cotButton;
    private View                       decimalButton;
    private View                       clearButton;
    private View                       fxButton;
    private View                       reciprocalButton;
    /**
     * Keys for digits 1 to 9 in order, so index 0 is digit 1 and index 8 is digit 9. The 0 key is
     * kept separately in digit0Key, and bindListeners relies on exactly nine entries.
     */
    private TextView[]                 digitButtons           = new TextView[9];
    /**
     * Angle mode read by every trigonometric case in ExpressionEvaluator. When true, sin, cos, tan
     * and cot convert their argument with /180·piValue, and the inverse functions return degrees.
     * The angle-mode key toggles it, and the new mode applies from the next evaluation.
     */
    public boolean                     useDegrees             = true;
    /**
     * The π value used for degree-to-radian conversion and for the radian-mode multiple-of-π
     * checks of tan and cot.
     */
    public double                      piValue                = Math.PI;
    private boolean                    soundEnabled           = true;
    private boolean                    vibrateEnabled         = true;
    /**
     * Number of decimals for results when positive. At 0, evaluate picks the count from the
     * magnitude of the result.
     */
    private int                        decimalPlaces          = 0;
    private boolean                    guideShown             = true;
    /**
     * When true, both evaluation paths format results through double strings instead of the
     * ten-decimal BigDecimal form.
     */
    private boolean                    useDoublePrecision     = false;
    private String                     pendingText            = "";
    private boolean                    allowNegative          = true;
    private boolean                    allowDecimal           = true;

    /**
     * Single click handler for all calculator keys. It first fixes where the key applies, then the
     * switch either finishes the work itself and returns, or breaks to the shared insertKey call
     * at the end. Result-state handling goes to restartFromResult, restartWithFunction or
     * continueFromResult, depending on whether the key starts a new operand, opens a function or
     * continues with an operator.
     */
    private final View.OnClickListener clickListener          = new View.OnClickListener() {
        @Override
        public void onClick(View buttonPressed) {
            // Error text from a previous evaluation is wiped before any key acts, so the key works
            // on a fresh "0" instead of on the message.
            if (isErrorText(display.getText().toString())) {
                clearAll();
            }
            // A hidden cursor means input always goes at the end of the text. With a visible
            // cursor it goes at the selection start. For "=12" with a hidden cursor the position
            // is 3.
            int cursorPos = display.isCursorVisible() ? display.getSelectionStart() : display
                    .getText().length();
            // 在列表中找到选中（光标左边，无选中）的token的下标
            final int tokenIndex = expression.findTokenIndex(getActivity(), cursorPos);
            // token的个数
            final int numToken = expression.tokens.size();
            // Only the decimal-point case fills nextToken, to look at the number that follows the
            // cursor.
            Token nextToken = null;
            Token curToken = null;
            // curToken stays null on an empty expression. The instanceof checks below then fail,
            // and those cases rely on their own empty-expression branches.
            if (numToken > 0) {
                curToken = expression.tokens.get(tokenIndex);
            }
            // Every key vibrates for 100 ms when vibration is on, before any case can return
            // early, so ignored keys still give feedback.
            if (vibrateEnabled) {
                vibrator.vibrate(100);
            }
            // 按下按钮之后看看要添加什么字符
            switch (buttonPressed.getId()) {
                // For e and π, restartFromResult keeps or drops a shown result depending on the
                // cursor. Otherwise the constant reaches the shared insertKey at the cursor.
                case R.id.const_e:
                case R.id.const_pi:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                // Typing 0 while the display shows only "0" is ignored, so leading zeros never
                // pile up.
                case R.id.digit_0:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("0");
                    }
                    if (display.getText().toString().equals("0")) {
                        return;
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                // Digits 1 to 9 follow the same pattern. Each plays its own digit sound, restarts
                // from a shown result, and otherwise breaks to the shared insertKey at the cursor.
                case R.id.digit_1:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("1");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_2:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("2");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_3:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("3");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_4:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("4");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_5:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("5");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_6:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("6");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_7:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("7");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_8:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("8");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                case R.id.digit_9:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("9");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                // Trigonometric and logarithm keys are entered together with an opening
                // parenthesis, so sin becomes "sin(" and the argument is typed inside it. The
                // evaluator depends on that parenthesis to know where the argument ends.
                case R.id.fun_arccos:
                case R.id.fun_arccot:
                case R.id.fun_arcsin:
                case R.id.fun_arctan:
                case R.id.fun_cos:
                case R.id.fun_cot:
                case R.id.fun_lg:
                case R.id.fun_ln:
                case R.id.fun_sin:
                case R.id.fun_tan:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartWithFunction(buttonPressed, cursorPos);
                        return;
                    }
                    // A function cannot directly follow another function, a root sign or a power
                    // sign. canInsertFunction rejects those cases.
                    if (!canInsertFunction(curToken)) {
                        return;
                    }
                    // 函数后自动补左括号
                    insertKey(buttonPressed.getId(), cursorPos);
                    // The parenthesis goes at cursorPos + 1, right after the function key that was
                    // just placed at cursorPos.
                    insertKey(R.id.lparen, cursorPos + 1);
                    return;
                // mod acts as a binary operator. After a result, it keeps the result as the left
                // operand. A lone minus or an empty expression gets an implicit 0 in front of it.
                // It is refused after any operator, function, root, power or opening parenthesis,
                // since it would have no left operand there.
                case R.id.fun_mod: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    // A display holding only "-" is treated as an empty start and replaced by 0
                    // followed by the operator. This happens only when input is at the end of the
                    // text, so a cursor placed before the minus does nothing.
                    if (display.getText().toString().equals("-")) {
                        if (display.isCursorVisible()
                                && cursorPos != display.getText().toString().length()) {
                            return;
                        }
                        expression.clear();
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    // With no tokens the operator needs a left operand, so a 0 token is added
                    // first. Pressing + on an empty screen gives "0+".
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                || keyToken.keyId == R.id.fun_mod
                                || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                || keyToken.render(getContext()).equals("(")) {
                            return;
                        }
                    }
                    break;
                }
                // Addition is refused only after a power or mod sign. After other tokens it falls
                // through to insertKey, and the expression handles the rest.
                case R.id.op_add: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("+");
                    }
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (display.getText().toString().equals("-")) {
                        if (display.isCursorVisible()
                                && cursorPos != display.getText().toString().length()) {
                            return;
                        }
                        expression.clear();
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.fun_mod) {
                            return;
                        }
                    }
                    break;
                }
                // C resets the token list, sets the display to a hidden-cursor "0" and clears the
                // upper equation.
                case R.id.op_clr:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("C");
                    }
                    clearAll();
                    return;
                // Division follows the same rules as addition: continue from a result, put 0 in
                // front of a lone minus or an empty expression, and refuse it after a power or mod
                // sign.
                case R.id.op_div: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u00f7");
                    }
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (display.getText().toString().equals("-")) {
                        if (display.isCursorVisible()
                                && cursorPos != display.getText().toString().length()) {
                            return;
                        }
                        expression.clear();
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.fun_mod) {
                            return;
                        }
                    }
                    break;
                }
                // Factorial after a result applies to that result. On an empty expression it
                // becomes "0!". It is refused after any operator, function, root or opening
                // parenthesis. Unlike the arithmetic keys it has no lone-minus branch.
                case R.id.op_fact: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                || keyToken.keyId == R.id.fun_mod
                                || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                || keyToken.render(getContext()).equals("(")) {
                            return;
                        }
                    }
                    break;
                }
                // Multiplication uses the same result, lone-minus, empty and power/mod checks as
                // addition and division.
                case R.id.op_mul: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u00d7");
                    }
                    String curText = display.getText().toString();
                    if (curText.contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, curText);
                        return;
                    }
                    if (display.getText().toString().equals("-")) {
                        if (display.isCursorVisible()
                                && cursorPos != display.getText().toString().length()) {
                            return;
                        }
                        expression.clear();
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.fun_mod) {
                            return;
                        }
                    }
                    break;
                }
                // Percent divides a number by 100 in place instead of inserting a key. After a
                // result, the whole token list becomes that result divided by 100. Otherwise the
                // number token at the cursor is replaced by its hundredth.
                case R.id.op_pct: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        // The text after "=" is the result. The U+2212 minus sign and the grouping
                        // commas are normalised so BigDecimal can parse the text. Dividing by 100
                        // always gives a terminating decimal, so divide needs no scale or rounding
                        // mode.
                        display.setText(display.getText().toString().split("=")[1]);
                        // 因为SpannbleString转化为String的时候，减号显示问题，所以统一替换处理下
                        String percent = new BigDecimal(display.getText().toString()
                                .replaceAll("\u2212", "-").replaceAll(",", ""))
                                .divide(new BigDecimal("100")).toString();
                        // BigDecimal prints very small values in exponent form, and a one-digit
                        // mantissa gets ".0" added. For example, 0.00005 divided by 100 prints as
                        // 5E-7 and becomes 5.0E-7.
                        if (percent.matches("\\dE-?\\d+")) {
                            String mantissa = percent.substring(0, percent.indexOf("E")) + ".0";
                            percent = mantissa + percent.substring(percent.indexOf("E"));
                        }
                        expression.clear();
                        NumberToken token = new NumberToken(percent, "");
                        expression.tokens.add(token);
                        refreshDisplay();
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        return;
                    }
                    // Percent applies only to numbers. It does nothing when the cursor sits on a
                    // key token such as an operator, function or constant.
                    if (curToken instanceof KeyToken) {
                        return;
                    }
                    String percent = new BigDecimal(curToken.toString()
                            .replaceAll("\u2212", "-").replaceAll(",", "")).divide(new BigDecimal("100"))
                            .toString();
                    if (percent.matches("\\dE-?\\d+")) {
                        String mantissa = percent.substring(0, percent.indexOf("E")) + ".0";
                        percent = mantissa + percent.substring(percent.indexOf("E"));
                    }
                    NumberToken token = new NumberToken(percent, "");
                    expression.tokens.set(tokenIndex, token);
                    refreshDisplay();
                    return;
                }
                // A power sign needs a base. After a result the result becomes the base, and an
                // empty expression or a lone minus gets base 0. It is refused after any operator,
                // function, root, power or opening parenthesis.
                case R.id.op_pow: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (display.getText().toString().equals("-")) {
                        if (display.isCursorVisible()
                                && cursorPos != display.getText().toString().length()) {
                            return;
                        }
                        expression.clear();
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                        insertKey(buttonPressed.getId(), cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                || keyToken.keyId == R.id.fun_mod
                                || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                || keyToken.render(getContext()).equals("(")) {
                            return;
                        }
                    }
                    break;
                }
                // x² enters a power sign followed by the digit 2. After a result,
                // continueFromResultWithDigit inserts both with the result as the base. A new View
                // is created only to carry the power key's id.
                case R.id.op_pow2: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        final View powView = new View(getContext());
                        powView.setId(R.id.op_pow);
                        continueFromResultWithDigit(powView, cursorPos, curToken, display.getText()
                                .toString(), R.id.digit_2);
                        return;
                    }
                    // Unlike the plain power key, the empty case does not return here. A 0 token
                    // is added, and the power sign and 2 are inserted after it by the steps below.
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                || keyToken.keyId == R.id.fun_mod
                                || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                || keyToken.render(getContext()).equals("(")) {
                            return;
                        }
                    }
                    // Inserting the power sign can regroup the thousands separators left of the
                    // cursor, which moves where the digit belongs. With "1,234" and the cursor at
                    // 5: if the text left of position 5 afterwards is "1234^", it has one comma
                    // fewer, so 2 goes at 5. If it is still "1,234", 2 goes at 6, after the new
                    // sign.
                    String leftBefore = display.getText().toString().substring(0, cursorPos);
                    // 判断输入之前的,个数
                    int beforeCount = countOccurrences(leftBefore, ",");
                    insertKey(R.id.op_pow, cursorPos);
                    String left = display.getText().toString().substring(0, cursorPos);
                    // 判断输入之后的,是否和之前一致
                    int commaCount = countOccurrences(left, ",");
                    if (commaCount < beforeCount) {
                        insertKey(R.id.digit_2, cursorPos);
                    } else {
                        insertKey(R.id.digit_2, cursorPos + 1);
                    }
                    return;
                }
                // x³ works like x²: a power sign, then the digit 3, with the same empty, refusal
                // and separator handling.
                case R.id.op_pow3: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (display.getText().toString().contains("=")) {
                        final View powView = new View(getContext());
                        powView.setId(R.id.op_pow);
                        continueFromResultWithDigit(powView, cursorPos, curToken, display.getText()
                                .toString(), R.id.digit_3);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        NumberToken token = new NumberToken("0", "");
                        expression.tokens.add(token);
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                || keyToken.keyId == R.id.fun_mod
                                || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                || keyToken.render(getContext()).equals("(")) {
                            return;
                        }
                    }
                    String leftBefore = display.getText().toString().substring(0, cursorPos);
                    // 判断输入之前的,个数
                    int beforeNum = countOccurrences(leftBefore, ",");
                    insertKey(R.id.op_pow, cursorPos);
                    String afterClick = display.getText().toString().substring(0, cursorPos);
                    // 判断输入之后的,是否和之前一致
                    int numAfter = countOccurrences(afterClick, ",");
                    if (numAfter < beforeNum) {
                        insertKey(R.id.digit_3, cursorPos);
                    } else {
                        insertKey(R.id.digit_3, cursorPos + 1);
                    }
                    return;
                }
                // The reciprocal key only plays its sound and never changes the token list.
                case R.id.op_reciprocal:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    return;
                // A root after a result applies to the result. The key is refused right after a
                // power sign or another root sign. The new view keeps the op_sqrt id, so the
                // shared insertKey still inserts a root sign.
                case R.id.op_sqrt: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    buttonPressed = new View(getContext());
                    buttonPressed.setId(R.id.op_sqrt);
                    if (display.getText().toString().contains("=")) {
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt) {
                            return;
                        }
                    }
                    break;
                }
                // The square-root key inserts the same bare root sign as op_sqrt. The evaluator
                // treats a root with no index in front of it as index 2. After a result it goes
                // through restartFromResult, so with a hidden cursor the result is dropped.
                case R.id.op_sqrt2: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    buttonPressed = new View(getContext());
                    buttonPressed.setId(R.id.op_sqrt);
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt) {
                            return;
                        }
                    }
                    break;
                }
                // Cube root is typed as the digit 3 followed by a root sign. The evaluator reads
                // this as the index-3 root of whatever follows.
                case R.id.op_sqrt3: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    View digitView = new View(getContext());
                    digitView.setId(R.id.digit_3);
                    if (display.getText().toString().contains("=")) {
                        // With a visible cursor, the result stays as a number token and "3√" is
                        // inserted at the cursor, shifted left by one for the removed "=". With a
                        // hidden cursor, the result is dropped and the expression starts with
                        // "3√".
                        if (display.isCursorVisible()) {
                            display.setText(display.getText().toString().split("=")[1]);
                            NumberToken token = new NumberToken(display.getText().toString()
                                    .replace(",", ""), "");
                            expression.clear();
                            expression.tokens.add(token);
                            refreshDisplay();
                            int pos = cursorPos - 1;
                            if (pos < 0) {
                                pos = 0;
                            }
                            String before = display.getText().toString().substring(0, pos);
                            int curCommaCount = countOccurrences(before, ",");
                            try {
                                insertKey(digitView.getId(), pos);
                                String current = display.getText().toString();
                                int next = pos + 1;
                                // If placing the 3 created a new thousands separator left of it,
                                // the text grew by two characters, so the root sign goes one
                                // position further.
                                String checkSeperatorStr = current.substring(0, next);
                                // 插入数字后若多出千分位分隔符，光标需多移一位
                                if (countOccurrences(checkSeperatorStr, ",") > curCommaCount) {
                                    insertKey(R.id.op_sqrt, pos + 2);
                                    return;
                                }
                                insertKey(R.id.op_sqrt, next);
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        expression.clear();
                        insertKey(R.id.digit_3, cursorPos);
                        insertKey(R.id.op_sqrt, cursorPos + 1);
                        return;
                    }
                    // Same separator check outside the result state. The length test keeps
                    // substring in range when regrouping has shortened the text.
                    String before = display.getText().toString().substring(0, cursorPos);
                    int curCommaCount = countOccurrences(before, ",");
                    insertKey(R.id.digit_3, cursorPos);
                    int length = display.getText().toString().length();
                    int next = cursorPos + 1;
                    if (length >= next) {
                        String checkSeperatorStr = display.getText().toString().substring(0, next);
                        // 插入数字后若多出千分位分隔符，光标需多移一位
                        if (countOccurrences(checkSeperatorStr, ",") > curCommaCount) {
                            insertKey(R.id.op_sqrt, cursorPos + 2);
                            return;
                        }
                    }
                    insertKey(R.id.op_sqrt, next);
                    return;
                }
                // Minus is also the sign key. It plays one sound when it starts the expression or
                // follows "(", where the evaluator reads it as a sign, and another sound
                // elsewhere. It is refused right after a function, power, root or mod sign.
                case R.id.op_sub: {
                    if (display.getText().toString().contains("=")) {
                        if (soundEnabled) {
                            SoundPlayer.getInstance().playKeySound("\u51cf");
                        }
                        continueFromResult(buttonPressed, cursorPos, curToken, display.getText()
                                .toString());
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        if (soundEnabled) {
                            SoundPlayer.getInstance().playKeySound("\u8d1f");
                        }
                        break;
                    }
                    if (curToken instanceof KeyToken) {
                        KeyToken keyToken = (KeyToken) curToken;
                        if (CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                || keyToken.keyId == R.id.op_pow
                                || keyToken.keyId == R.id.op_sqrt) {
                            return;
                        }
                        if (keyToken.keyId == R.id.fun_mod) {
                            return;
                        }
                        // 左括号的时候-当成负号
                        if (keyToken.render(getActivity()).equals("(")) {
                            if (soundEnabled) {
                                SoundPlayer.getInstance().playKeySound("\u8d1f");
                            }
                        } else {
                            if (soundEnabled) {
                                SoundPlayer.getInstance().playKeySound("\u51cf");
                            }
                        }
                    } else {
                        if (soundEnabled) {
                            SoundPlayer.getInstance().playKeySound("\u51cf");
                        }
                    }
                    break;
                }
                // The angle-mode key flips useDegrees, switches its own label between two fixed
                // texts and shows a toast. The token list does not change, and the new mode is
                // used at the next evaluation.
                case R.id._drg:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("\u901a");
                    }
                    if (useDegrees) {
                        useDegrees = false;
                        angleModeButton.setText("\u5f27\u5ea6\u5236");
                        ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.hudu));
                    } else {
                        useDegrees = true;
                        angleModeButton.setText("\u89d2\u5ea6\u5236");
                        ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.jiaodu));
                    }
                    return;
                // Decimal point. After a result with a visible cursor, the point is added into the
                // result at the cursor. With a hidden cursor a new "0." is started. On an empty
                // expression "0." is entered.
                case R.id.dec_point: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound(".");
                    }
                    if (display.getText().toString().contains("=")) {
                        if (display.isCursorVisible()) {
                            display.setText(display.getText().toString().split("=")[1]);
                            NumberToken token = new NumberToken(display.getText().toString()
                                    .replace(",", ""), "");
                            expression.clear();
                            expression.tokens.add(token);
                            refreshDisplay();
                            int pos = cursorPos - 1 < 0 ? 0 : cursorPos - 1;
                            try {
                                insertKey(buttonPressed.getId(), pos);
                            } catch (Exception e) {
                            }
                            return;
                        }
                        expression.clear();
                        insertKey(R.id.digit_0, 0);
                        insertKey(R.id.dec_point, 1);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        insertKey(R.id.digit_0, cursorPos);
                        insertKey(buttonPressed.getId(), cursorPos + 1);
                        return;
                    }
                    // The token after the cursor exists only when the list holds at least
                    // tokenIndex + 2 entries.
                    if (expression.tokens.size() >= tokenIndex + 2) {
                        nextToken = expression.tokens.get(tokenIndex + 1);
                    }
                    // After an operator or other key token, a leading 0 is supplied, so "5+"
                    // becomes "5+0.". After e or π nothing is inserted. If the number right after
                    // the cursor already has a point, the key is ignored. After a number token the
                    // case breaks and insertKey adds the point.
                    if (curToken instanceof KeyToken) {
                        CharSequence keyText = ((KeyToken) curToken).render(getActivity());
                        if (!keyText.equals("e") && !keyText.equals("\u03c0")) {
                            // 判断后面的数字是否已有小数点，有则不输入
                            if (nextToken instanceof NumberToken
                                    && ((NumberToken) nextToken).hasDecimal) {
                                return;
                            }
                            insertKey(R.id.digit_0, cursorPos);
                            insertKey(buttonPressed.getId(), cursorPos + 1);
                        }
                        return;
                    }
                    break;
                }
                // Delete. After a result with a hidden cursor, it clears everything. With a
                // visible cursor, the result becomes an editable number and the part at the cursor
                // is removed with the same steps as deleteAtCursor, after shifting the position
                // for the removed "=".
                case R.id.del: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("D");
                    }
                    if (display.getText().toString().contains("=")) {
                        if (!display.isCursorVisible()) {
                            clearAll();
                            return;
                        }
                        display.setText(display.getText().toString().split("=")[1]);
                        NumberToken token = new NumberToken(display.getText().toString()
                                .replace(",", ""), "");
                        expression.clear();
                        expression.tokens.add(token);
                        refreshDisplay();
                        // pos is shifted left by one for the removed "=" and clamped at 0, so a
                        // cursor placed before the result does not give -1.
                        int pos = cursorPos - 1;
                        if (pos < 0) {
                            pos = 0;
                        }
                        try {
                            int start = getTokenStart(pos);
                            final String leftStr = removeTokenAt(pos);
                            String seperatorToDeleteFromLeft = String
                                    .valueOf(DecimalFormatSymbols.getInstance()
                                            .getGroupingSeparator());
                            // replaceAll takes a regular expression, where "." matches any
                            // character. A point used as the grouping separator therefore has to
                            // be escaped, or every digit would be stripped.
                            if (".".equals(seperatorToDeleteFromLeft)) {
                                seperatorToDeleteFromLeft = "\\.";
                            }
                            if (!TextUtils.isEmpty(leftStr)) {
                                refreshDisplay();
                                display.setSelectionClamped(start, display.length());
                                String withoutSep = leftStr.replaceAll(
                                        seperatorToDeleteFromLeft, "");
                                if (isNumber(withoutSep)) {
                                    int numDigits = withoutSep.length();
                                    for (int i = 0; i < numDigits; i++) {
                                        insertKey(CalcKeyMapper.keyIdForChar(withoutSep.charAt(i)), display.getSelectionStart());
                                        refreshDisplay();
                                    }
                                    display.moveCursorToEnd(expression
                                            .toDisplayText(getActivity()));
                                    refreshDisplay();
                                }
                            }
                            refreshDisplay();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // Outside the result state, deleteAtCursor removes at the selection. If that
                    // empties the list, the display goes back to a hidden-cursor "0".
                    deleteAtCursor();
                    refreshDisplay();
                    if (expression.tokens.size() == 0) {
                        display.setText("0");
                        display.setCursorVisible(false);
                        display.setSelection(display.getText().toString().length());
                    }
                    return;
                }
                // Equals is ignored while a result is shown, when the display is just "-", and
                // when the text ends in "(" or "(-", since no operand follows those.
                case R.id.eq:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound("=");
                    }
                    if (display.getText().toString().contains("=")) {
                        return;
                    }
                    if (display.getText().toString().equals("-")) {
                        return;
                    }
                    if (display.getText().toString().endsWith("(-")) {
                        return;
                    }
                    if (display.getText().toString().endsWith("(")) {
                        return;
                    }
                    evaluateExpression();
                    return;
                // An opening parenthesis after a result goes through restartFromResult. Otherwise
                // it is always inserted at the cursor.
                case R.id.lparen:
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound(")");
                    }
                    if (display.getText().toString().contains("=")) {
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    break;
                // Closing parenthesis. With a hidden cursor, it is appended only after a number,
                // constant, factorial or ")" and only if an earlier "(" is still open. With a
                // visible cursor it is inserted without these checks. After a result with a hidden
                // cursor it clears everything.
                case R.id.rparen: {
                    if (soundEnabled) {
                        SoundPlayer.getInstance().playKeySound(")");
                    }
                    if (display.getText().toString().contains("=")) {
                        if (!display.isCursorVisible()) {
                            clearAll();
                            return;
                        }
                        restartFromResult(buttonPressed, cursorPos);
                        return;
                    }
                    if (expression.tokens.size() == 0) {
                        return;
                    }
                    if (!display.isCursorVisible()) {
                        if (curToken instanceof KeyToken) {
                            KeyToken keyToken = (KeyToken) curToken;
                            if (keyToken.keyId == R.id.op_pow || keyToken.keyId == R.id.op_sqrt
                                    || keyToken.keyId == R.id.fun_mod
                                    || CalcKeyMapper.isFunctionKey(keyToken.keyId)
                                    || CalcKeyMapper.isBinaryOperator(keyToken.keyId)
                                    || keyToken.render(getContext()).equals("(")) {
                                return;
                            }
                        }
                        // 判断之前token里面是否有未闭合的左括号，有才有必要加右括号
                        int leftBracketCount = 0;
                        for (int i = 0; i < expression.tokens.size(); i++) {
                            Token token = expression.tokens.get(i);
                            if (token instanceof KeyToken) {
                                if (((KeyToken) token).render(getActivity()).equals("(")) {
                                    leftBracketCount++;
                                } else if (((KeyToken) token).render(getActivity()).equals(")")) {
                                    leftBracketCount--;
                                }
                            }
                        }
                        if (leftBracketCount <= 0) {
                            return;
                        }
                    }
                    break;
                }
                // Any other id that reaches this listener is ignored.
                default:
                    return;
            }
            // Cases that break instead of returning end here, and the pressed key's id is inserted
            // at the computed position.
            insertKey(buttonPressed.getId(), cursorPos);
        }
    };
    boolean                            editing                = false;

    // 从按钮中插入新的操作符
    private void insertKey(int buttonId, int cursorPos) {
        // Every key that reaches the token list goes through here. The key id goes to
        // expression.inputKey at the given position, and the display is re-rendered right away, so
        // the next position a caller computes is measured on current text. Once inputNeedsRefresh
        // is true it stays true. Otherwise it turns true for any key that is not a binary
        // operator, or when expression.isPositionEditable holds.
        inputNeedsRefresh = inputNeedsRefresh ? true : !CalcKeyMapper
                .isBinaryOperator(buttonId);
        if (expression.isPositionEditable(getActivity(), buttonId, cursorPos)) {
            inputNeedsRefresh = true;
        }
        expression.inputKey(getActivity(), buttonId, cursorPos);
        refreshDisplay();
    }

    /**
     * Looks up every view and applies the asset font. Attaches the watchers for the display and
     * the upper field, and builds the two-page key pager. Wires the copy, big-number and history
     * buttons and shows the last saved text. Most calculator keys get their click listeners later
     * in bindListeners. The second-page keys and the parentheses are wired here instead.
     */
    private void initViews(View contentView) {
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "my_font.ttf");

        display = contentView.findViewById(R.id.edittext);

        display.addTextChangedListener(new TextWatcher() {

            private String prevText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.prevText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // If the text before this change was "00", the display is set back to "0".
                if ("00".equals(prevText)) {
                    display.setText("0");
                }
                onDisplayTextChanged();
                // While the cursor is hidden, the caret is kept at the end, so appended input and
                // deletion act on the last character.
                if (!display.isCursorVisible()) {
                    display.setSelection(display.getText().length());
                }
            }
        });
        topEquation = contentView.findViewById(R.id.top_equation);
        topEquation.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 显示长字符时显示靠后的内容
                if (!TextUtils.isEmpty(topEquation.getText())) {
                    topEquation.setSelection(topEquation.getText().length());
                }
            }
        });
        // A tap on the upper equation moves it back into the editor. A horizontal drag is left to
        // the field so a long equation can be scrolled.
        topEquation.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 点击（非滑动）上方算式时，把算式重新载入编辑区
                        if (Math.abs(event.getX() - touchDownX) < 20) {
                            if (!TextUtils.isEmpty(topEquation.getText())) {
                                expression.clear();
                                // Commas are stripped because parseExpression matches no
                                // alternative for them. The equation is rebuilt as tokens, the
                                // upper field is cleared, and the cursor is shown at the end,
                                // ready for editing.
                                String equation = topEquation.getText().toString().replaceAll(",", "");
                                parseExpression(equation);
                                topEquation.setText("");
                                display.setSelection(display.getText().toString().length());
                                display.requestFocus();
                                display.setCursorVisible(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the field's own touch handling, such as scrolling, still
                // run.
                return false;
            }
        });

        viewPager = contentView.findViewById(R.id.view_pager);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Both key pages are inflated without a parent and kept in pages. The adapter attaches and
        // detaches these same two view objects, so isViewFromObject can compare by identity.
        View sciView1 = inflater.inflate(R.layout.view_sci_page1, null);
        View sciView2 = inflater.inflate(R.layout.view_sci_page2, null);
        final List<View> pages = new ArrayList<>();
        pages.add(sciView1);
        pages.add(sciView2);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pages.get(position));
                return pages.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        rootView = contentView.findViewById(R.id.root_view);
        angleModeButton = contentView.findViewById(R.id._drg);

        digit0Key = contentView.findViewById(R.id.digit_0);
        digit0Key.setTypeface(tf);
        digitButtons[0] = contentView.findViewById(R.id.digit_1);
        digitButtons[0].setTypeface(tf);
        digitButtons[1] = contentView.findViewById(R.id.digit_2);
        digitButtons[1].setTypeface(tf);
        digitButtons[2] = contentView.findViewById(R.id.digit_3);
        digitButtons[2].setTypeface(tf);
        digitButtons[3] = contentView.findViewById(R.id.digit_4);
        digitButtons[3].setTypeface(tf);
        digitButtons[4] = contentView.findViewById(R.id.digit_5);
        digitButtons[4].setTypeface(tf);
        digitButtons[5] = contentView.findViewById(R.id.digit_6);
        digitButtons[5].setTypeface(tf);
        digitButtons[6] = contentView.findViewById(R.id.digit_7);
        digitButtons[6].setTypeface(tf);
        digitButtons[7] = contentView.findViewById(R.id.digit_8);
        digitButtons[7].setTypeface(tf);
        digitButtons[8] = contentView.findViewById(R.id.digit_9);
        digitButtons[8].setTypeface(tf);

        divButton = contentView.findViewById(R.id.op_div);
        mulButton = contentView.findViewById(R.id.op_mul);
        subButton = contentView.findViewById(R.id.op_sub);
        addButton = contentView.findViewById(R.id.op_add);
        equalsButton = contentView.findViewById(R.id.eq);

        // Keys on the pager pages are looked up on the page views themselves. Those pages are not
        // yet attached under contentView when initViews runs.
        sinButton = sciView1.findViewById(R.id.fun_sin);
        ((TextView)sinButton).setTypeface(tf);
        cosButton = sciView1.findViewById(R.id.fun_cos);
        ((TextView)cosButton).setTypeface(tf);
        tanButton = sciView1.findViewById(R.id.fun_tan);
        ((TextView)tanButton).setTypeface(tf);
        cotButton = sciView1.findViewById(R.id.fun_cot);
        ((TextView)cotButton).setTypeface(tf);

        bigNumButton = sciView1.findViewById(R.id.bignum);

        powButton = sciView1.findViewById(R.id.op_pow);
        ((TextView)powButton).setTypeface(tf);
        sqrtButton = sciView1.findViewById(R.id.op_sqrt);
        ((TextView)sqrtButton).setTypeface(tf);
        lgButton = sciView1.findViewById(R.id.fun_lg);
        ((TextView)lgButton).setTypeface(tf);
        lparenButton = sciView1.findViewById(R.id.lparen);
        lparenButton.setTypeface(tf);
        rparenButton = sciView1.findViewById(R.id.rparen);
        rparenButton.setTypeface(tf);
        arcsinButton = sciView2.findViewById(R.id.fun_arcsin);
        arcsinButton.setTypeface(tf);
        arccosButton = sciView2.findViewById(R.id.fun_arccos);
        arccosButton.setTypeface(tf);
        arctanButton = sciView2.findViewById(R.id.fun_arctan);
        arctanButton.setTypeface(tf);
        arccotButton = sciView2.findViewById(R.id.fun_arccot);
        arccotButton.setTypeface(tf);
        modButton = sciView2.findViewById(R.id.fun_mod);
        modButton.setTypeface(tf);
        lnButton = sciView2.findViewById(R.id.fun_ln);
        ((TextView)lnButton).setTypeface(tf);
        squareButton = sciView2.findViewById(R.id.op_pow2);
        squareButton.setTypeface(tf);
        cubeButton = sciView2.findViewById(R.id.op_pow3);
        cubeButton.setTypeface(tf);
        sqrt2Button = sciView2.findViewById(R.id.op_sqrt2);
        sqrt2Button.setTypeface(tf);
        sqrt3Button = sciView2.findViewById(R.id.op_sqrt3);
        sqrt3Button.setTypeface(tf);
        // Second-page keys and the parentheses get the shared click listener here. bindListeners
        // covers the remaining keys.
        modButton.setOnClickListener(clickListener);
        arcsinButton.setOnClickListener(clickListener);
        arccosButton.setOnClickListener(clickListener);
        arctanButton.setOnClickListener(clickListener);
        arccotButton.setOnClickListener(clickListener);
        squareButton.setOnClickListener(clickListener);
        cubeButton.setOnClickListener(clickListener);
        sqrt2Button.setOnClickListener(clickListener);
        sqrt3Button.setOnClickListener(clickListener);
        lparenButton.setOnClickListener(clickListener);
        rparenButton.setOnClickListener(clickListener);
        deleteButton = contentView.findViewById(R.id.del);
        initDeleteIcon();

        decimalButton = contentView.findViewById(R.id.dec_point);
        ((TextView)decimalButton).setTypeface(tf);
        clearButton = contentView.findViewById(R.id.op_clr);
        percentKey = contentView.findViewById(R.id.op_pct);
        factButton = contentView.findViewById(R.id.op_fact);
        ((TextView)factButton).setTypeface(tf);
        reciprocalButton = contentView.findViewById(R.id.op_reciprocal);
        ((TextView)reciprocalButton).setTypeface(tf);
        constEKey = contentView.findViewById(R.id.const_e);
        ((TextView)constEKey).setTypeface(tf);
        constPiKey = contentView.findViewById(R.id.const_pi);
        ((TextView)constPiKey).setTypeface(tf);

        copyButton = contentView.findViewById(R.id.copy);

        historyButton = contentView.findViewById(R.id.history);

        // The display starts with a hidden cursor, which the click listener reads as "append at
        // the end".
        display.setCursorVisible(false);
        topEquation.setTypeface(tf);
        display.setTypeface(tf);

        disableSoftInput(display);

        bottomLayout = contentView.findViewById(R.id.rl_bottom);

        // Copies the display text, with the "=" removed if a result is shown, or "0" when the
        // display is empty. The toast text differs between copying a result and copying input.
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context;
                String message;
                // 字符串里面就不要用逗号的千分位
                if (!TextUtils.isEmpty(display.getText())) {
                    String strToCopy = display.getText().toString();
                    if (strToCopy.contains("=")) {
                        // 结果复制，显示结果复制成功
                        ClipboardUtil.copy(getContext(), strToCopy.replaceAll("=", ""));
                        context = getContext();
                        message = getString(R.string.resultcopysuccess);
                    } else {
                        // 数字复制，显示复制成功
                        ClipboardUtil.copy(getContext(), strToCopy);
                        context = getContext();
                        message = getString(R.string.copysuccess);
                    }
                } else {
                    ClipboardUtil.copy(getContext(), "0");
                    context = getContext();
                    message = getString(R.string.copysuccess);
                }
                ToastUtils.showLongToast(context, message);
            }
        });

        // Opens the big-number dialog on the display text, with the "=" of a result removed, or on
        // "0" when empty.
        bigNumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(display.getText())) {
                    String text = display.getText().toString();
                    if (text.contains("=")) {
                        new BigNumDialog(getContext(), text.replaceAll("=", "")).show();
                    } else {
                        new BigNumDialog(getContext(), text).show();
                    }
                    return;
                }
                new BigNumDialog(getContext(), "0").show();
            }
        });

        // Opens the history popup above the bottom key area, offset by that area's height plus 50
        // dp. A chosen entry has the form evaluate stores: an optional angle-mode label, the
        // equation, "\n=", then the result. The label is removed, the equation goes to the upper
        // field and "=" plus the result goes to the display, so the screen returns to result state
        // with a hidden cursor.
        historyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HistoryPopup historyPopup = new HistoryPopup(getContext(),
                        bottomLayout.getHeight() + DensityUtil.dpToPx(getContext(), 50.0F), false);
                historyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                historyPopup.setItemSelectListener(new HistoryPopup.ItemSelectListener() {

                    @Override
                    public void onItemSelected(Object object) {
                        String str = ((SciResult) object).getResult();
                        str = str.replaceAll("角度制", "");
                        str = str.replaceAll("弧度制", "");
                        String topEquationStr = str.split("\n=")[0];
                        topEquation.setText(topEquationStr);
                        display.setText("=" + str.split("\n=")[1]);
                        historyPopup.dismiss();
                        // 显示长字符时显示靠后的内容
                        display.setSelection(display.getText().toString().length());
                        display.setCursorVisible(false);
                    }
                });
            }
        });

        // Shows the text saved by onPause. A saved "equation=result" ends up as just "=result" in
        // the display. restoreState, which runs later from onCreateView, also fills the upper
        // field from the same value.
        String preResult = PreferenceUtils.get("KEY_SC_RESULT", "0");
        if (!TextUtils.isEmpty(preResult) && !preResult.equals("0")) {
            if (preResult.contains("=")) {
                display.setText(preResult.split("=")[0]);
                preResult = "=" + preResult.split("=")[1];
                display.setText(preResult);
            } else {
                display.setText(preResult);
            }
        } else {
            display.setText("0");
        }

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        dividerLine = contentView.findViewById(R.id.line);

        // Clicking or touching the display shows the cursor. This switches key handling from
        // appending at the end to inserting at the selection.
        display.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                display.requestFocus();
                display.setCursorVisible(true);
            }
        });
        display.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    display.requestFocus();
                    display.setCursorVisible(true);
                }
                // Returning false keeps the field's own touch handling, so the tap still moves the
                // caret.
                return false;
            }
        });
        // First-use dialogs are chosen from preferences. tintOperatorIcons then colours the
        // operator keys.
        showGuideIfNeeded();
        tintOperatorIcons();
    }

    // 在结果状态下输入函数：以结果为起点插入函数和左括号
    private void restartWithFunction(View buttonPressed, int cursorPos) {
        // With a visible cursor, the result becomes a number token, and the function plus "(" go
        // at the cursor shifted left by one for the removed "=". For "=12" with the cursor at 3,
        // "sin(" lands at 2, after 12. With a hidden cursor, the result is dropped and the
        // expression starts with the function and "(".
        if (display.isCursorVisible()) {
            display.setText(display.getText().toString().split("=")[1]);
            NumberToken token = new NumberToken(display.getText().toString().replace(",", ""), "");
            expression.clear();
            expression.tokens.add(token);
            refreshDisplay();
            int pos = cursorPos - 1;
            if (pos < 0) {
                pos = 0;
            }
            try {
                insertKey(buttonPressed.getId(), pos);
                insertKey(R.id.lparen, pos + 1);
            } catch (Exception e) {
            }
            return;
        }
        expression.clear();
        insertKey(buttonPressed.getId(), 0);
        insertKey(R.id.lparen, 1);
    }

    /**
     * Keeps the on-screen keyboard from opening for the display while the display still shows a
     * caret. Old platforms get a null input type. Newer ones hide soft input for the window, then
     * call by reflection whichever of the two focus setters exists. Each call has its own try, so
     * a failed lookup of one does not skip the other.
     */
    private void disableSoftInput(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
            return;
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editTextClass = EditText.class;
        try {
            softInputMethod = editTextClass.getMethod("setShowSoftInputOnFocus", boolean.class);
            softInputMethod.setAccessible(true);
            softInputMethod.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            softInputMethod = editTextClass.getMethod("setSoftInputShownOnFocus", boolean.class);
            softInputMethod.setAccessible(true);
            softInputMethod.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 以上次的结果作为第一个数继续输入运算符
    private void continueFromResult(View buttonPressed, int cursorPos, Token curToken, String curText) {
        // The text after "=" becomes the only token, with grouping commas removed. The operator
        // goes at the cursor shifted left by one for the removed "=": for "=12" with a hidden
        // cursor, position 3 becomes 2, giving "12+".
        display.setText(curText.split("=")[1]);
        final NumberToken token = new NumberToken(
                display.getText().toString().replace(",", ""), "");
        expression.clear();
        expression.tokens.add(token);
        refreshDisplay();
        int pos = cursorPos - 1 < 0 ? 0 : cursorPos - 1;
        try {
            insertKey(buttonPressed.getId(), pos);
        } catch (Exception e) {

        }
    }

    /**
     * Same as continueFromResult, but it inserts a second key right after the first. x² and x³ use
     * it to turn "=5" into "5^2" or "5^3".
     */
    private void continueFromResultWithDigit(View buttonPressed, int cursorPos, Token curToken,
                                             String curText, int nextId) {
        display.setText(curText.split("=")[1]);
        final NumberToken token = new NumberToken(
                display.getText().toString().replace(",", ""), "");
        expression.clear();
        expression.tokens.add(token);
        refreshDisplay();
        int pos = cursorPos - 1;
        if (pos < 0) {
            pos = 0;
        }
        try {
            insertKey(buttonPressed.getId(), pos);
            insertKey(nextId, pos + 1);
        } catch (Exception e) {

        }
    }

    /**
     * True unless the token before the cursor is a function, a root sign or a power sign. A null
     * token (empty expression), a number or another operator allows the function.
     */
    private boolean canInsertFunction(Token token) {
        if (token instanceof KeyToken) {
            int keyId = ((KeyToken) token).keyId;
            if (CalcKeyMapper.isFunctionKey(keyId) || keyId == R.id.op_sqrt || keyId == R.id.op_pow) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fallback for isNumber. It parses text with the default locale's NumberFormat and accepts it
     * only if the parsed Number prints at the same length as the input. In a locale whose decimal
     * separator is a comma, "1,5" parses to 1.5, and "1.5" has three characters like the input, so
     * it passes. In a US locale, "1,234" parses to 1234, which is shorter, so it fails.
     */
    private boolean parsedLengthMatches(String text, int lengthOld) {
        try {
            Number number = NumberFormat.getInstance(Locale.getDefault()).parse(text);
            if (number != null) {
                String s = number.toString();
                return s.length() == lengthOld;
            }
            return false;
        } catch (ParseException e) {
            Log.d("Evaluator", "ParseException " + e);
        } catch (NumberFormatException e) {
            Log.d("Evaluator", "NumberFormatException " + e);
        }
        return false;
    }

    /**
     * For keys that start a new operand after a result. With a visible cursor, the result stays as
     * a number token and the key goes in at the cursor shifted left by one for the removed "=".
     * With a hidden cursor, the result is discarded and the key becomes the first token.
     */
    private void restartFromResult(View buttonPressed, int cursorPos) {
        if (display.isCursorVisible()) {
            display.setText(display.getText().toString().split("=")[1]);
            NumberToken token = new NumberToken(display.getText().toString().replace(",", ""), "");
            expression.clear();
            expression.tokens.add(token);
            refreshDisplay();
            int pos = cursorPos - 1 < 0 ? 0 : cursorPos - 1;
            try {
                insertKey(buttonPressed.getId(), pos);
            } catch (Exception e) {

            }
        } else {
            expression.clear();
            insertKey(buttonPressed.getId(), 0);
        }
    }

    /**
     * Runs after initViews from onCreateView. A saved "equation=result" puts the equation in the
     * upper field and "=result" in the display. Saved input without "=" is parsed back into
     * tokens. "0" or an empty value resets everything through clearAll.
     */
    private void restoreState() {
        String preResult = PreferenceUtils.get("KEY_SC_RESULT", "0");
        if (!TextUtils.isEmpty(preResult) && !preResult.equals("0")) {
            if (preResult.contains("=")) {
                topEquation.setText(preResult.split("=")[0]);
                display.setText("=" + preResult.split("=")[1]);
            } else {
                parseExpression(preResult.replaceAll(",", ""));
            }
        } else {
            clearAll();
        }
    }

    // 把算式字符串拆成数字和运算符，重新填入表达式
    private void parseExpression(String text) {
        // At each position the alternatives are tried left to right. Scientific numbers such as
        // 1.5E-3 therefore match before plain numbers, and arcsin and the superscript inverse
        // forms match before sin. Characters that match no alternative are skipped, which is why
        // callers remove grouping commas first.
        String regEx = "\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*|\\+|-|\u00D7|\u00F7|\\(|\\)|\n=|!|\\^|arcsin|sin\u207B\u00B9|arccos|cos\u207B\u00B9|arctan|tan\u207B\u00B9|arccot|cot\u207B\u00B9|sin|cos|tan|ln|lg|√|π|cot|e|log|mod";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        String[] splitStringArray = new String[0];
        // Each match grows the array by one through a copy, so the array ends up holding the
        // matched pieces in text order.
        while (m.find()) {
            String[] tempSplitStringArray = new String[splitStringArray.length + 1];
            System.arraycopy(splitStringArray, 0, tempSplitStringArray, 0,
                    tempSplitStringArray.length - 1);
            tempSplitStringArray[tempSplitStringArray.length - 1] = m.group();
            splitStringArray = tempSplitStringArray;
        }
        for (int i = 0; i < splitStringArray.length; i++) {
            if (!TextUtils.isEmpty(splitStringArray[i])) {
                // Pieces that are numbers become NumberTokens holding the matched text. Every
                // other piece becomes a KeyToken with the id from keyIdForToken, which is 0 for
                // pieces it does not map.
                if (splitStringArray[i].matches("\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*")) {
                    NumberToken numberToken = new NumberToken(splitStringArray[i], "");
                    expression.tokens.add(numberToken);
                } else {
                    int keyId = keyIdForToken(splitStringArray[i]);
                    KeyToken token = new KeyToken(keyId);
                    expression.tokens.add(token);
                }
            }
        }
        refreshDisplay();
    }

    /**
     * 返回运算符字符串对应的按键id
     */
    private int keyIdForToken(String string) {
        // The superscript inverse forms and the arc names map to the same inverse keys. Every test
        // is an exact match, so the order of the tests does not change the result. Strings with no
        // mapping, including the "\n=" piece the parse pattern can match, give 0.
        if (string.equals("sin⁻¹") || string.equals("arcsin")) {
            return R.id.fun_arcsin;
        } else if (string.equals("cos⁻¹") || string.equals("arccos")) {
            return R.id.fun_arccos;
        } else if (string.equals("tan⁻¹") || string.equals("arctan")) {
            return R.id.fun_arctan;
        }  else if (string.equals("cot⁻¹")||string.equals("arccot")) {
            return R.id.fun_arccot;
        } else if (string.equals("sin")) {
            return R.id.fun_sin;
        } else if (string.equals("cos")) {
            return R.id.fun_cos;
        } else if (string.equals("cot")) {
            return R.id.fun_cot;
        } else if (string.equals("tan")) {
            return R.id.fun_tan;
        } else if (string.equals("ln")) {
            return R.id.fun_ln;
        } else if (string.equals("lg")) {
            return R.id.fun_lg;
        } else if (string.equals("log")) {
            return R.id.fun_log;
        } else if (string.equals("+")) {
            return R.id.op_add;
        } else if (string.equals("-")) {
            return R.id.op_sub;
        } else if (string.equals("×")) {
            return R.id.op_mul;
        } else if (string.equals("÷")) {
            return R.id.op_div;
        } else if (string.equals("√")) {
            return R.id.op_sqrt;
        } else if (string.equals("^")) {
            return R.id.op_pow;
        } else if (string.equals("mod")) {
            return R.id.fun_mod;
        } else if (string.equals("π")) {
            return R.id.const_pi;
        } else if (string.equals("e")) {
            return R.id.const_e;
        } else if (string.equals("!")) {
            return R.id.op_fact;
        } else if (string.equals("(")) {
            return R.id.lparen;
        } else if (string.equals(")")) {
            return R.id.rparen;
        }
        return 0;
    }

    /**
     * On Lollipop and later, tints the four arithmetic operator icons and the clear key with the
     * theme's colorAccent. The resolved attribute is turned into text and parsed as a colour. If
     * the attribute is not a plain colour, or one of those views is not an ImageView, the
     * exception is printed and the icons keep their default look.
     */
    private void tintOperatorIcons() {
        // 如果是lollipop以上，做ImageView的tint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
                String accentColor = String.valueOf(typedValue.coerceToString());
                ((ImageView) divButton).setImageTintList(ColorStateList.valueOf(Color
                        .parseColor(accentColor)));
                ((ImageView) mulButton).setImageTintList(ColorStateList.valueOf(Color
                        .parseColor(accentColor)));
                ((ImageView) subButton).setImageTintList(ColorStateList.valueOf(Color
                        .parseColor(accentColor)));
                ((ImageView) addButton).setImageTintList(ColorStateList.valueOf(Color
                        .parseColor(accentColor)));
                ((ImageView) clearButton).setImageTintList(ColorStateList.valueOf(Color
                        .parseColor(accentColor)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initDeleteIcon() {
        PreferenceUtils.get("key_change_theme", 0);
        ((ImageButton) deleteButton).setImageResource(R.drawable.ic_sci_delete);
    }

    /**
     * Picks the first-use dialog from two preferences. On the first run, KEY_SHOW_GUIDE is 0 and
     * the new-hand dialog appears, which sets it to 1. On the next run it is 1, and while
     * KEY_SHOW_HELP_DIALOG is still 0 the long-press hint appears. Once that hint is dismissed,
     * neither dialog shows again.
     */
    private void showGuideIfNeeded() {
        showGuide = PreferenceUtils.get("KEY_SHOW_GUIDE", 0);
        if (showGuide == 1
                && (Integer) PreferenceUtils.get("KEY_SHOW_HELP_DIALOG", 0) == 0) {
            showHelpDialog();
        }
        if (showGuide == 0) {
            showNewHandDialog();
        }
    }

    /**
     * Both the button and any dismissal write KEY_SHOW_HELP_DIALOG = 1, so closing the hint with
     * back or an outside tap also stops it from returning. In night mode, the positive button gets
     * a fixed text colour after show().
     */
    private void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("温馨提示");
        builder.setMessage("长按功能按键，查看当前按键使用方法");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 永远不在显示
                PreferenceUtils.put("KEY_SHOW_HELP_DIALOG", 1);
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 永远不在显示
                PreferenceUtils.put("KEY_SHOW_HELP_DIALOG", 1);
            }
        });
        alertDialog.show();
        if ((Boolean) PreferenceUtils.get("key_is_night", false)) {
            // true 为夜间模式
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    Color.parseColor("#4597fa"));
        }
    }

    /**
     * Checks KEY_SHOW_GUIDE again so the dialog shows at most once. The preference is written
     * right after show(), not on dismissal, so leaving the screen while the dialog is open still
     * counts as shown.
     */
    private void showNewHandDialog() {
        // 如果已经显示过，则不再显示
        int guide = PreferenceUtils.get("KEY_SHOW_GUIDE", 0);
        if (guide != 0)
            return;
        NewHandDialog newHandDialog = new NewHandDialog(getContext());
        newHandDialog.setUseListener(new NewHandDialog.UseListener() {
            @Override
            public void onUse() {
                // 翻到第二页再翻回，演示可滑动的按键页
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The pager moves to page 1 on the next message-loop turn and back to page
                        // 0 after 800 ms.
                        viewPager.setCurrentItem(1);
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0);
                            }
                        }, 800);
                    }
                }, 0);
            }
        });
        newHandDialog.show();
        PreferenceUtils.put("KEY_SHOW_GUIDE", 1);
    }

    private void onDisplayTextChanged() {
    }

    /**
     * Gives the first-page and shared keys the common click listener. Gives the keys that have
     * help text this fragment as their long-click listener, and onLongClick shows that text. It
     * must run after initViews, which assigns all these fields.
     */
    private void bindListeners() {
        for (int i = 0; i < 9; ++i) {
            digitButtons[i].setOnClickListener(clickListener);
        }
        divButton.setOnClickListener(clickListener);
        mulButton.setOnClickListener(clickListener);
        subButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        equalsButton.setOnClickListener(clickListener);
        sinButton.setOnClickListener(clickListener);
        cosButton.setOnClickListener(clickListener);
        tanButton.setOnClickListener(clickListener);
        lgButton.setOnClickListener(clickListener);
        lnButton.setOnClickListener(clickListener);
        sqrtButton.setOnClickListener(clickListener);
        powButton.setOnClickListener(clickListener);
        factButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        cotButton.setOnClickListener(clickListener);
        decimalButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        angleModeButton.setOnClickListener(clickListener);
        constEKey.setOnClickListener(clickListener);
        percentKey.setOnClickListener(clickListener);

        angleModeButton.setOnLongClickListener(this);
        factButton.setOnLongClickListener(this);
        sqrtButton.setOnLongClickListener(this);
        powButton.setOnLongClickListener(this);
        sinButton.setOnLongClickListener(this);
        cosButton.setOnLongClickListener(this);
        tanButton.setOnLongClickListener(this);
        lgButton.setOnLongClickListener(this);
        lnButton.setOnLongClickListener(this);
        constPiKey.setOnLongClickListener(this);
        digit0Key.setOnClickListener(clickListener);
        constPiKey.setOnClickListener(clickListener);

        cotButton.setOnLongClickListener(this);
        arcsinButton.setOnLongClickListener(this);
        arccosButton.setOnLongClickListener(this);
        arctanButton.setOnLongClickListener(this);
        arccotButton.setOnLongClickListener(this);
        modButton.setOnLongClickListener(this);
        squareButton.setOnLongClickListener(this);
        cubeButton.setOnLongClickListener(this);
        sqrt2Button.setOnLongClickListener(this);
        sqrt3Button.setOnLongClickListener(this);
        reciprocalButton.setOnLongClickListener(this);
        constEKey.setOnLongClickListener(this);
        percentKey.setOnLongClickListener(this);
    }

    /**
     * Runs when equals is pressed. If the last token is a number, ")", "!", π or e, the expression
     * is complete. If it is ".", +, -, × or ÷, that trailing token is dropped first. After
     * anything else, such as a function or "(", nothing happens. Unclosed parentheses are then
     * closed, function names are shortened to single letters, and ExpressionEvaluator.evaluate
     * computes and shows the result.
     */
    private void evaluateExpression() {
        if (expression.tokens.size() == 0) {
            return;
        }
        // The token index at the end of the text gives the last token.
        final int length = display.getText().toString().length();
        int index = expression.findTokenIndex(getActivity(), length);
        final Token token = expression.tokens.get(index);
        if (token instanceof NumberToken) {
            if (!balanceParentheses()) {
                return;
            }
        } else {
            final KeyToken keyToken = (KeyToken) token;
            final CharSequence keyText = keyToken.render(getActivity());
            if (keyText.equals(")") || keyText.equals("!") || keyText.equals("π")
                    || keyText.equals("e")) {
                if (!balanceParentheses()) {
                    return;
                }
            } else if (keyText.equals(".") || keyText.equals("+") || keyText.equals("-")
                    || keyText.equals("×") || keyText.equals("÷")) {
                // 末尾是运算符时先去掉它
                removeTokenAt(getDisplayLength());
                refreshDisplay();
                if (!balanceParentheses()) {
                    return;
                }
            } else {
                return;
            }
        }
        // 把多字符函数名编码成单个字符，供计算器解析
        String newEquation = display.getText().toString();
        // Order matters here. The arc and superscript inverse names are replaced before sin, cos,
        // tan and cot; otherwise "arcsin" would become "arcs", and its "c" would then be read as
        // cos. The letters must match the codes the evaluator expects: z, y, q, p for the inverse
        // functions; s, c, t, o for sin, cos, tan, cot; g for lg; l for ln; m for mod; and h for
        // log.
        newEquation = newEquation.replaceAll("arcsin|sin⁻¹", "z");
        newEquation = newEquation.replaceAll("arccos|cos⁻¹", "y");
        newEquation = newEquation.replaceAll("arctan|tan⁻¹", "q");
        newEquation = newEquation.replaceAll("arccot|cot⁻¹", "p");
        newEquation = newEquation.replaceAll("sin", "s");
        newEquation = newEquation.replaceAll("cos", "c");
        newEquation = newEquation.replaceAll("tan", "t");
        newEquation = newEquation.replaceAll("lg", "g");
        newEquation = newEquation.replaceAll("ln", "l");
        newEquation = newEquation.replaceAll("cot", "o");
        newEquation = newEquation.replaceAll("mod", "m");
        newEquation = newEquation.replaceAll("log", "h");
        // Any exception from the evaluator, such as a malformed number or overrun stack arrays,
        // ends in the expression-error toast, and the display is left as it was.
        try {
            new ExpressionEvaluator().evaluate(newEquation);
        } catch (Exception e) {
            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
        }
    }

    /**
     * Counts "(" minus ")" over the tokens. More ")" than "(" shows the bracket-error toast and
     * returns false. Each unclosed "(" gets a ")" appended at the end, so "(2+3×(4" receives two.
     * A true result means evaluation may go on.
     */
    private boolean balanceParentheses() {
        int leftBracketCount = 0;
        for (int i = 0; i < expression.tokens.size(); i++) {
            Token token = expression.tokens.get(i);
            if (token instanceof KeyToken) {
                if (((KeyToken) token).render(getActivity()).equals("(")) {
                    leftBracketCount++;
                } else if (((KeyToken) token).render(getActivity()).equals(")")) {
                    leftBracketCount--;
                }
            }
        }
        if (leftBracketCount < 0) {
            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getBracketError());
            return false;
        } else if (leftBracketCount > 0) {
            for (int i = 0; i < leftBracketCount; i++) {
                // 添加右括号
                insertKey(R.id.rparen, getDisplayLength());
            }
        }
        return true;
    }

    // 清除所有数字
    private void clearAll() {
        // Leaves a hidden-cursor "0" with the caret at its end and an empty upper field, the same
        // state a fresh screen starts in.
        expression.clear();
        display.setText("0");
        display.setCursorVisible(false);
        display.setSelection(display.getText().toString().length());
        topEquation.setText("");
    }

    /**
     * Removes around the selection through removeTokenAt, which returns a leftover piece of text.
     * If that piece, with grouping separators removed, is a number, the selection is set from the
     * token's start to the end of the text. The leftover digits are then re-entered one key at a
     * time through insertKey at the selection start, each followed by a redraw. Finally the cursor
     * is moved with moveCursorToEnd.
     */
    private void deleteAtCursor() {
        int start = getTokenStart(display.getSelectionStart());
        final String leftStr = removeTokenAt(display.getSelectionStart());
        String seperatorToDeleteFromLeft = String.valueOf(DecimalFormatSymbols.getInstance()
                .getGroupingSeparator());
        // replaceAll takes a regular expression, so a point used as the grouping separator must be
        // escaped, or it would match every character.
        if (".".equals(seperatorToDeleteFromLeft)) {
            seperatorToDeleteFromLeft = "\\" + seperatorToDeleteFromLeft;
        }
        if (!TextUtils.isEmpty(leftStr)) {
            refreshDisplay();
            int end = display.length();
            display.setSelectionClamped(start, end);
            String withoutSep = leftStr.replaceAll(seperatorToDeleteFromLeft, "");
            if (isNumber(withoutSep)) {
                int numDigits = withoutSep.length();
                for (int i = 0; i < numDigits; i++) {
                    insertKey(CalcKeyMapper.keyIdForChar(withoutSep.charAt(i)), display.getSelectionStart());
                    refreshDisplay();
                }
                display.moveCursorToEnd(expression.toDisplayText(getActivity()));
                refreshDisplay();
            }
        }
    }

    /**
     * Counts matches by cutting the string one character past the start of each match found. For a
     * single character such as "," this counts every occurrence, so "1,234,567" gives 2. For
     * longer targets, overlapping matches also count: "aa" in "aaa" gives 2.
     */
    public int countOccurrences(String str, String target) {
        int num = 0;
        while (str.indexOf(target) != -1) {
            str = str.substring(str.indexOf(target) + 1, str.length());
            num++;
        }

        return num;
    }

    /**
     * Re-renders the whole token list into the display. Callers need this after every token
     * change, because cursor positions and token lookups are measured on the display text.
     */
    void refreshDisplay() {
        final SpannableStringBuilder text = expression.toDisplayText(getContext());
        display.setTextWithAnnounce(text);
    }

    public void setDecimalPlaces(int places) {
        decimalPlaces = places;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * Checks for the expression-error text from ExpressionFormatter and for two further fixed
     * fragments. The click listener uses it to clear the message on the next key.
     */
    public boolean isErrorText(String curText) {
        return curText.contains("\u8d85\u51fa\u8303\u56f4")
                || curText.contains(ExpressionFormatter.getExpressionError())
                || curText.contains("\u5b9a\u4e49\u57df")
                || curText.contains(ExpressionFormatter.getExpressionError());
    }

    public int getDisplayLength() {
        if (TextUtils.isEmpty(display.getText())) {
            return 0;
        }
        return display.getText().length();
    }

    public int getTokenStart(int position) {
        return expression.getTokenStart(getActivity(), position);
    }

    public void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    /**
     * Null is not a number. Anything Double.parseDouble accepts counts, including exponent forms
     * such as 1E5. Otherwise parsedLengthMatches gives the text a second, locale-based try.
     */
    boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        int lengthOld = text.length();
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            if (parsedLengthMatches(text, lengthOld)) {
                return true;
            }
            Log.d("Evaluator", "Error turning string to float. Ignoring paste.", e);
            return false;
        }
    }

    /**
     * Marks the input for refresh and returns what expression.removeAroundPosition removes around
     * the position, which may be null. Callers refresh the display themselves.
     */
    public String removeTokenAt(int index) {
        inputNeedsRefresh = true;
        String leftStr = expression.removeAroundPosition(getActivity(), index);
        expression.isEmpty();
        if (leftStr != null) {
            return leftStr;
        }
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // CalcKeyMapper.setActivity runs before any key mapping is used. The token list exists
        // before initViews, whose listeners and restore steps use it.
        CalcKeyMapper.setActivity(getActivity());
        View contentView = inflater.inflate(R.layout.fragment_kexue_calculator, container, false);

        expression = new CalculatorExpr();
        initViews(contentView);
        bindListeners();
        restoreState();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a help dialog with a title and text for the long-pressed key. Returning true consumes
     * the long press, so the key's click does not also fire. Views not listed get an empty title
     * and message. In night mode, the button gets a fixed colour after show().
     */
    @Override
    public boolean onLongClick(View v) {
        String message = "", title = "";
        if (v == angleModeButton) {
            message = getString(R.string._drg_toast);
            title = "切换弧度、角度";
        } else if (v == factButton) {
            message = getString(R.string.factorial);
            title = "阶乘";
        } else if (v == sqrtButton) {
            message = getString(R.string.sqrt);
            title = "开方";
        } else if (v == powButton) {
            message = getString(R.string.square);
            title = "乘方";
        } else if (v == sinButton) {
            message = getString(R.string.sin);
            title = "正弦";
        } else if (v == arcsinButton) {
            message = getString(R.string.arcsin);
            title = "反正弦";
        } else if (v == arccosButton) {
            message = getString(R.string.arccos);
            title = "反余弦";
        } else if (v == arctanButton) {
            message = getString(R.string.arctan);
            title = "反正切";
        } else if (v == arccotButton) {
            message = getString(R.string.arccot);
            title = "反余切";
        } else if (v == modButton) {
            message = getString(R.string.mod);
            title = "余数";
        } else if (v == squareButton) {
            message = getString(R.string.pow2);
            title = "平方";
        } else if (v == cubeButton) {
            message = getString(R.string.pow3);
            title = "立方";
        } else if (v == sqrt2Button) {
            message = getString(R.string.sqrt2);
            title = "开平方";
        } else if (v == sqrt3Button) {
            message = getString(R.string.sqrt3);
            title = "开立方";
        } else if (v == cosButton) {
            message = getString(R.string.cos);
            title = "余弦";
        } else if (v == cotButton) {
            message = getString(R.string.cot);
            title = "余切";
        } else if (v == tanButton) {
            message = getString(R.string.tan);
            title = "正切";
        } else if (v == lgButton) {
            message = getString(R.string.lg);
            title = "对数";
        } else if (v == lnButton) {
            message = getString(R.string.ln);
            title = "自然对数";
        } else if (v == constPiKey) {
            message = getString(R.string.pi);
            title = "圆周率π";
        } else if (v == fxButton) {
            message = getString(R.string.fx);
            title = "切换函数、反函数";
        } else if (v == reciprocalButton) {
            message = getString(R.string.sci1x);
            title = "分数";
        } else if (v == constEKey) {
            message = getString(R.string.scie);
            title = "自然常数";
        } else if (v == percentKey) {
            message = getString(R.string.sci_percent);
            title = "百分数";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        boolean isNight = PreferenceUtils.get("key_is_night", false);
        if (isNight) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4597fa"));
        }
        return true;

    }

    /**
     * Saves the state that initViews and restoreState read back. A result is stored as the upper
     * equation plus the display text, so "2+3" and "=5" give "2+3=5". Plain input is stored as
     * shown, and an empty or "0" display stores "0". A result shown with an empty upper field
     * saves nothing, leaving the previous value in place.
     */
    @Override
    public void onPause() {
        super.onPause();
        String result;
        if (!TextUtils.isEmpty(display.getText()) && !"0".equals(display.getText().toString())) {
            if (display.getText().toString().contains("=")) {
                if (TextUtils.isEmpty(topEquation.getText())) {
                    return;
                }
                result = topEquation.getText().toString() + display.getText().toString();
            } else {
                result = display.getText().toString();
            }
        } else {
            result = "0";
        }
        PreferenceUtils.put("KEY_SC_RESULT", result);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        SoundPlayer.isPlaying = true;
    }

    /**
     * Computes an encoded expression and writes the outcome. On success, the upper field gets the
     * display text, the display gets "=result", and the entry goes to history. On failure, either
     * a toast appears and nothing changes, or showError writes "=message". Text made only of
     * digits, +, -, ×, ÷, point, parentheses and E goes to StringExpressionEvaluator. Anything
     * else goes through a priority-stack pass over doubles that reads the outer fragment's angle
     * and precision settings.
     */
    public class ExpressionEvaluator {
        // 输入必须是已经把函数名编码成单个字符的算式：
        // z=arcsin y=arccos q=arctan p=arccot s=sin c=cos t=tan o=cot
        // g=lg l=ln h=log m=mod
        final int maxTokens;

        public ExpressionEvaluator() {
            maxTokens = 500;
        }

        public double roundValue(final double value) {
            // The number is rounded to at most 13 decimals through a DecimalFormat pattern with a
            // "." point, whatever the locale, and parsed back. A residue below that precision
            // disappears: 1.0000000000000002 becomes 1.0.
            final DecimalFormat df = new DecimalFormat("0.#############", DecimalFormatSymbols.getInstance(Locale.US));
            return Double.parseDouble(df.format(value));
        }

        /**
         * Codes 1 and 2 give the expression-error text from ExpressionFormatter. Codes 3, 4 and 5
         * give fixed messages, and any other code gives an empty one. As with a success, the
         * expression moves to the upper field and the display shows "=" plus the message.
         * isErrorText then detects it on the next key press.
         */
        public void showError(int errornum) {
            String errorString = "";
            switch (errornum) {
                case 1:
                case 2:
                    errorString = ExpressionFormatter.getExpressionError();
                    break;
                case 3:
                    errorString = "\u503c\u592a\u5927\u4e86\uff0c\u8d85\u51fa\u8303\u56f4";
                    break;
                case 4:
                    errorString = "arcsin\u7684\u5b9a\u4e49\u57df\u4e3a[-1\uff0c1]";
                    break;
                case 5:
                    errorString = "arccos\u7684\u5b9a\u4e49\u57df\u4e3a[-1\uff0c1]";
                    break;
                default:
                    break;
            }
            topEquation.setText(display.getText().toString());
            display.setText("=" + errorString);
        }

        /**
         * Runs two passes. The first checks whether the text uses plain arithmetic only. The
         * second either validates and sends that text to the high-precision evaluator, or rewrites
         * and computes it with stacks. Both branches end in the shared formatting, display and
         * history steps below. A rejected character placement shows a toast and returns before
         * anything is displayed.
         */
        public void evaluate(final String inputString) {
            // 预先处理掉千分位里的“,”
            String newInputString = inputString.replaceAll(",", "");
            // A single character outside the plain-arithmetic set, such as a function letter, π,
            // e, a root, ^ or !, sends the whole expression down the double path.
            char[] preTest = newInputString.toCharArray();
            boolean allSimple = true;
            for (int cind = 0; cind < preTest.length; cind++) {
                if (!String.valueOf(preTest[cind]).matches("[0-9]|\\+|-|\u00D7|\u00F7|\\.|\\(|\\)|E")) {
                    allSimple = false;
                    break;
                }
            }
            String finalResult;
            if (allSimple) {
                // 只含四则运算时交给高精度计算
                StringBuffer tempBuffer = new StringBuffer();
                // The simple path inserts the × that was left out between ")" and a digit, and
                // before a "(" that follows a digit, point or ")", so "2(3)4" becomes "2×(3)×4".
                // It rejects with a toast a point, ")", +, × or ÷ at the start or after a
                // character that cannot precede it, and a minus right after another operator.
                for (int cind = 0; cind < newInputString.length(); cind++) {
                    if ("0123456789".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind != 0 && ")".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + newInputString.charAt(cind));
                            continue;
                        }
                    } else if (".".indexOf(newInputString.charAt(cind)) != -1) {
                        // 第一个输入.，或者前一个输入怎么能是‘.()+-*/’
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else if (".()+-\u00D7\u00F7".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                    } else if ("(".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind != 0
                                && "0123456789.)".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + newInputString.charAt(cind));
                            continue;
                        }
                    } else if (")".indexOf(newInputString.charAt(cind)) != -1) {
                        // 第一个输入了) ，或者前面的字符不能是'(+-*/'
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else if ("(+-\u00D7\u00F7".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                    } else if ("+\u00D7\u00F7".indexOf(newInputString.charAt(cind)) != -1) {
                        // 第一个位置输入+*/ 或者前一个位置不能是 ‘(+-*/’
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else if ("(+-\u00D7\u00F7".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                    } else if ("-".indexOf(newInputString.charAt(cind)) != -1) {
                        // 前一个位置不能是 ‘+-*/’
                        if (cind != 0) {
                            if ("+-\u00D7\u00F7".indexOf(newInputString.charAt(cind - 1)) != -1) {
                                ToastUtils.showLongToast(getContext(),
                                        ExpressionFormatter.getExpressionError());
                                return;
                            }
                        }
                    }
                    tempBuffer.append(newInputString.charAt(cind));// 一个字符一个字符追加
                }
                // × and ÷ become * and / for StringExpressionEvaluator. A zero result printed as
                // "0E-80" is shown as "0". A returned value equal to the fixed text tested next
                // goes to showError(1).
                finalResult = StringExpressionEvaluator.evaluate(tempBuffer.toString()
                        .replaceAll("\u00D7", "*").replaceAll("\u00F7", "/"));
                if (finalResult.equals("0E-80")) {
                    finalResult = "0";
                }
                if (finalResult.equals("\u8868\u8fbe\u5f0f\u9519\u8bef")
                        || finalResult.equals("\u8868\u8fbe\u5f0f\u9519\u8bef")) {
                    this.showError(1);
                    return;
                }
                // In double mode a result without an exponent is reformatted through Double, so
                // "2.50" becomes "2.5".
                if (useDoublePrecision && !finalResult.contains("E")) {
                    finalResult = String.valueOf(Double.parseDouble(finalResult));
                }
            } else {
                // 补全省略的乘号、常数和根指数，并检查非法的字符组合
                StringBuffer tempBuffer = new StringBuffer();
                for (int cind = 0; cind < newInputString.length(); cind++) {
                    if (newInputString.charAt(cind) == '\u03c0') {
                        // After a number, ")", "!", π or e, a constant gets a × in front, so "2π"
                        // is computed as 2×3.14159….
                        if (cind != 0
                                && "0123456789.)!πe".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + String.valueOf(Math.PI));
                            continue;
                        } else {
                            tempBuffer.append(String.valueOf(Math.PI));
                        }

                    } else if (newInputString.charAt(cind) == 'e') {
                        if (cind != 0
                                && "0123456789.)!πe".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer
                                    .append("\u00D7" + String.valueOf(Math.E));
                            continue;
                        } else {
                            tempBuffer.append(String.valueOf(Math.E));
                        }
                    } else if (newInputString.charAt(cind) == '√') {
                        // 根号前没有根指数时默认为平方根
                        if (cind == 0
                                || "(zyqpsctglomh+-\u00D7\u00F7".indexOf(newInputString
                                .charAt(cind - 1)) != -1) {
                            // "√9" and "5+√9" get index 2 as "2√9". A root right after a power or
                            // another root is an error. A root right after a number keeps that
                            // number as its index, as in "3√8".
                            tempBuffer.append("2"
                                    + String.valueOf(newInputString.charAt(cind)));
                        } else if ("^√".indexOf(newInputString.charAt(cind - 1)) != -1) {

                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else {
                            tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                        }
                    } else if ("0123456789".indexOf(newInputString.charAt(cind)) != -1) {
                        // A digit after ")", "!", π or e gets a × in front, so "(3)2" becomes
                        // "(3)×2".
                        if (cind != 0
                                && ")!πe".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + newInputString.charAt(cind));
                            continue;
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if (".".indexOf(newInputString.charAt(cind)) != -1) {
                        // '.' 不能是第一个位置，并且前一个位置不能是 ".()zyqpsctgloh+-\u00D7\u00F7!^√πem"
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else {
                            if (".()zyqpsctgloh+-\u00D7\u00F7!^√πem"
                                    .indexOf(newInputString.charAt(cind - 1)) != -1) {
                                ToastUtils.showLongToast(getContext(),
                                        ExpressionFormatter.getExpressionError());
                                return;
                            }
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if ("(".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind != 0
                                && "0123456789.)!πe".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + String.valueOf(newInputString.charAt(cind)));
                        } else {
                            tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                        }
                    } else if (")".indexOf(newInputString.charAt(cind)) != -1) {
                        // ')' 不能是第一个位置，并且前一个位置不能是 "(zyqpsctglohm+-\u00D7\u00F7^√"
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        } else {
                            if ("(zyqpsctglohm+-\u00D7\u00F7^√"
                                    .indexOf(newInputString.charAt(cind - 1)) != -1) {
                                ToastUtils.showLongToast(getContext(),
                                        ExpressionFormatter.getExpressionError());
                                return;
                            }
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if ("zyqpsctgloh".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind == 0) {
                            tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                            continue;
                        }
                        if ("0123456789.)!πe".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            tempBuffer.append("\u00D7" + newInputString.charAt(cind));
                            continue;
                        }
                        if ("zyqpsctgloh^√".indexOf(newInputString.charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if ("m+\u00D7\u00F7^".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        if ("(zyqpsctglohm+-\u00D7\u00F7^√".indexOf(newInputString
                                .charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if ("-".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind == 0) {
                            tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                            continue;
                        }
                        if ("zyqpsctglohm+-\u00D7\u00F7^√".indexOf(newInputString
                                .charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else if ("!".indexOf(newInputString.charAt(cind)) != -1) {
                        if (cind == 0) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        if ("(zyqpsctglohm+-\u00D7\u00F7!^√".indexOf(newInputString
                                .charAt(cind - 1)) != -1) {
                            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                            return;
                        }
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    } else {
                        tempBuffer.append(String.valueOf(newInputString.charAt(cind)));
                    }
                }
                newInputString = tempBuffer.toString();
                // 减号改写为乘以-1，科学计数法的负指数改写为10的负次幂
                newInputString = newInputString.replaceAll("-", "-1\u00D7");
                // After the first replacement a negative exponent reads "E-1×5", so "2E-5" ends up
                // as "2×10^(-5)". Likewise "5-3" is now "5-1×3", which still gives 2, because × is
                // applied before the minus.
                newInputString = newInputString.replaceAll("E-1\u00D7(\\d+)", "\u00D710^(-$1)");

                // numberStack holds operand values, with nindex their count. tokenStack and
                // typeStack hold the priority and character of each pending operator, with tsindex
                // their count. Parentheses are never pushed; they only raise depth.
                double[] numberStack = new double[maxTokens];
                int[] tokenStack = new int[maxTokens];
                char[] typeStack = new char[maxTokens];
                // carrySign is -1 while a minus at the start or right after "(" waits for its
                // number. That minus is not pushed as an operator, because the operator test below
                // requires carrySign to be 1.
                int carrySign = 1;
                StringTokenizer st;
                // Splitting on every operator letter and symbol leaves only the number texts.
                // nextToken reads them in order, once each time a number starts in the scan.
                st = new StringTokenizer(newInputString, "+-\u00D7\u00F7()zyqpscotgl!\u221A^mh");
                char tempChar;
                int nindex = 0;
                int tsindex = 0;
                int depth = 0;
                for (int ind = 0; ind < newInputString.length(); ind++) {
                    tempChar = newInputString.charAt(ind);
                    // 开头或左括号后的负号作为数字的符号
                    if (ind == 0 ? tempChar == '-'
                            : newInputString.charAt(ind - 1) == '(' && tempChar == '-') {
                        carrySign = -1;
                    }
                    if ((tempChar <= '9' && tempChar >= '0') || tempChar == '.' || tempChar == 'E') {
                        String numberText = st.nextToken();
                        char scanChar = tempChar;
                        // 跳过当前数字的其余字符
                        while (ind < newInputString.length()
                                && (scanChar <= '9' && scanChar >= '0' || scanChar == '.' || scanChar == 'E')) {
                            scanChar = newInputString.charAt(ind++);
                        }
                        if (ind >= newInputString.length() && scanChar != '!') {
                            ind--;
                        } else {
                            ind = ind - 2;
                        }
                        // A lone "." counts as 0.
                        if (numberText.compareTo(".") == 0) {
                            numberStack[nindex] = 0;
                            nindex++;
                        } else {
                            // Applies a pending sign: "(-5" pushes -5, and carrySign returns to 1.
                            numberStack[nindex] = Double.parseDouble(numberText) * carrySign;
                            nindex++;
                            carrySign = 1;
                        }
                    }
                    // 括号通过抬高优先级（每层+4）来处理
                    if (tempChar == '(') {
                        depth = depth + 4;
                    }
                    if (tempChar == ')') {
                        depth = depth - 4;
                    }
                    if (tempChar == '-' && carrySign == 1 || tempChar == '+'
                            || tempChar == '\u00D7' || tempChar == '\u00F7' || tempChar == 's'
                            || tempChar == 'c' || tempChar == 't' || tempChar == 'g'
                            || tempChar == 'l' || tempChar == '!' || tempChar == '\u221A'
                            || tempChar == '^' || tempChar == 'o' || tempChar == 'z'
                            || tempChar == 'y' || tempChar == 'q' || tempChar == 'p'
                            || tempChar == 'm' || tempChar == 'h') {
                        // Priorities are + and - 1; ×, ÷ and mod 2; functions 3; and !, √ and ^ 4;
                        // each plus depth. Inside one parenthesis level, + gets 5 and so outranks
                        // a × outside it, which has 2.
                        int priority;
                        switch (tempChar) {
                            case '+':
                            case '-':
                                priority = depth + 1;
                                break;
                            case 's':
                            case 'c':
                            case 't':
                            case 'g':
                            case 'l':
                            case 'o':
                            case 'z':
                            case 'y':
                            case 'q':
                            case 'p':
                            case 'h':
                                priority = depth + 3;
                                break;
                            case '\u00D7':
                            case '\u00F7':
                            case 'm':
                                priority = depth + 2;
                                break;
                            default:
                                priority = depth + 4;
                                break;
                        }
                        // Before a new operator is pushed, every stacked operator with a priority
                        // at least as high is applied. This makes equal priorities
                        // left-associative. In "8-3-2", rewritten as "8-1×3-1×2", the second minus
                        // first applies 1×3 and then 8-3, so the final value is 3.
                        if (tsindex != 0 && tokenStack[tsindex - 1] >= priority) {
                            // 先计算栈中优先级不低于当前运算符的运算
                            for (; tsindex > 0; tsindex--) {
                                int top = tsindex - 1;
                                if (tokenStack[top] < priority) {
                                    break;
                                }
                                switch (typeStack[top]) {
                                    // ! works on the top value only. Above 170 the double result
                                    // would overflow, so it gives code 3. Negative values give
                                    // code 2.
                                    case '!':
                                        if (numberStack[nindex - 1] > 170) {
                                            showError(3);
                                            return;
                                        }
                                        if (numberStack[nindex - 1] < 0) {
                                            showError(2);
                                            return;
                                        }
                                        // Unary operators overwrite the top value and then raise
                                        // nindex, so the shared nindex-- after the switch leaves
                                        // the count unchanged. Binary operators combine the top
                                        // two values and let that decrement drop one.
                                        numberStack[nindex - 1] = factorial(numberStack[nindex - 1]);
                                        nindex++;
                                        break;
                                    case '+':
                                        numberStack[nindex - 2] += numberStack[nindex - 1];
                                        break;
                                    case '-':
                                        numberStack[nindex - 2] -= numberStack[nindex - 1];
                                        break;
                                    // An infinite power is reported as out of range with code 3.
                                    case '^':
                                        numberStack[nindex - 2] = Math.pow(numberStack[nindex - 2],
                                                numberStack[nindex - 1]);
                                        if (Double.isInfinite(numberStack[nindex - 2])) {
                                            showError(3);
                                            return;
                                        }
                                        break;
                                    case 'c':
                                        // In degree mode the argument is converted with piValue,
                                        // so cos 60 computes cos(60/180·π).
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.cos(numberStack[nindex - 1]
                                                    / 180 * piValue);
                                        } else {
                                            numberStack[nindex - 1] = Math
                                                    .cos(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    // lg, log (h) and ln need a positive argument. Zero or a
                                    // negative value gives code 2.
                                    case 'g':
                                        if (numberStack[nindex - 1] <= 0) {
                                            showError(2);
                                            return;
                                        }
                                        numberStack[nindex - 1] = Math.log10(numberStack[nindex - 1]);
                                        nindex++;
                                        break;
                                    case 'h':
                                        if (numberStack[nindex - 1] <= 0) {
                                            showError(2);
                                            return;
                                        }
                                        // h is the base-2 logarithm, computed by change of base:
                                        // log 8 is ln 8 / ln 2, about 3.
                                        numberStack[nindex - 1] = Math.log(numberStack[nindex - 1])
                                                / Math.log(2);
                                        nindex++;
                                        break;
                                    case 'l':
                                        if (numberStack[nindex - 1] <= 0) {
                                            showError(2);
                                            return;
                                        }
                                        numberStack[nindex - 1] = Math.log(numberStack[nindex - 1]);
                                        nindex++;
                                        break;
                                    case 'm':
                                        // mod by 0 gives code 1. Otherwise Java's % keeps the sign
                                        // of the left operand, so -7 mod 3 gives -1.
                                        if (numberStack[nindex - 1] == 0) {
                                            showError(1);
                                            return;
                                        }
                                        numberStack[nindex - 2] %= numberStack[nindex - 1];
                                        break;
                                    case 'o':
                                        if (useDegrees) {
                                            // In degrees, cot of a multiple of 180 gives code 2.
                                            // When |x|/90 is odd, as for 90 or 270, the value is
                                            // set to exactly 0 instead of being computed as 1/tan.
                                            if (Math.abs(numberStack[nindex - 1]) % 180 == 0) {
                                                showError(2);
                                                return;
                                            }
                                            if (Math.abs(numberStack[nindex - 1]) / 90 % 2 == 1) {
                                                numberStack[nindex - 1] = 0;
                                                nindex++;
                                                break;
                                            }
                                            numberStack[nindex - 1] = 1 / Math.tan(numberStack[nindex - 1]
                                                    / 180 * piValue);
                                            nindex++;
                                        } else {
                                            // In radians, both |x| and piValue are rounded to 10
                                            // decimals as text, so an argument typed as π still
                                            // counts as a multiple of π and gives code 2. If |x|
                                            // divided by π/2 is odd, cot is set to 0.
                                            String roundedArg = ClipboardUtil.round(
                                                    String.valueOf(Math.abs(numberStack[nindex - 1])), 10);
                                            String roundedPi = ClipboardUtil.round(
                                                    String.valueOf(piValue), 10);
                                            if (Double.parseDouble(roundedArg) % Double.parseDouble(roundedPi) == 0) {
                                                showError(2);
                                                return;
                                            }
                                            double d = DoubleArithmetic.divideStrings(
                                                    roundedArg,
                                                    ClipboardUtil.round(
                                                            String.valueOf(piValue / 2), 10));
                                            if (d % 2 == 1) {
                                                numberStack[nindex - 1] = 0;
                                                nindex++;
                                                break;
                                            }
                                            numberStack[nindex - 1] = 1 / Math
                                                    .tan(numberStack[nindex - 1]);
                                            nindex++;
                                        }
                                        break;
                                    // arccot is π/2 minus arctan, converted to degrees in degree
                                    // mode, so arccot 1 gives 45.
                                    case 'p':
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.toDegrees(Math.PI / 2
                                                    - Math.atan(numberStack[nindex - 1]));
                                        } else {
                                            numberStack[nindex - 1] = Math.PI / 2
                                                    - Math.atan(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    case 'q':
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.toDegrees(Math
                                                    .atan(numberStack[nindex - 1]));
                                        } else {
                                            numberStack[nindex - 1] = Math.atan(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    case 's':
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.sin(numberStack[nindex - 1]
                                                    / 180 * piValue);
                                        } else {
                                            numberStack[nindex - 1] = Math
                                                    .sin(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    case 't':
                                        if (useDegrees) {
                                            // In degrees, an odd multiple of 90 gives code 2. tan
                                            // 90 gives 90/90 = 1, which is odd, so code 2, while
                                            // tan 180 goes on to Math.tan.
                                            if (Math.abs(numberStack[nindex - 1]) / 90 % 2 == 1) {
                                                showError(2);
                                                return;
                                            }
                                            numberStack[nindex - 1] = Math.tan(numberStack[nindex - 1]
                                                    / 180 * piValue);
                                            nindex++;
                                        } else {
                                            double d = DoubleArithmetic.divideStrings(
                                                    ClipboardUtil.round(
                                                            String.valueOf(Math
                                                                    .abs(numberStack[nindex - 1])),
                                                            10),
                                                    ClipboardUtil.round(
                                                            String.valueOf(piValue / 2), 10));
                                            if (d % 2 == 1) {
                                                showError(2);
                                                return;
                                            }
                                            numberStack[nindex - 1] = Math
                                                    .tan(numberStack[nindex - 1]);
                                            nindex++;
                                        }
                                        break;
                                    // arccos and arcsin accept only [-1, 1]. Outside it, arccos
                                    // gives code 5 and arcsin code 4.
                                    case 'y':
                                        if (numberStack[nindex - 1] > 1
                                                || numberStack[nindex - 1] < -1) {
                                            showError(5);
                                            return;
                                        }
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.toDegrees(Math
                                                    .acos(numberStack[nindex - 1]));
                                        } else {
                                            numberStack[nindex - 1] = Math.acos(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    case 'z':
                                        if (numberStack[nindex - 1] > 1
                                                || numberStack[nindex - 1] < -1) {
                                            showError(4);
                                            return;
                                        }
                                        if (useDegrees) {
                                            numberStack[nindex - 1] = Math.toDegrees(Math
                                                    .asin(numberStack[nindex - 1]));
                                        } else {
                                            numberStack[nindex - 1] = Math.asin(numberStack[nindex - 1]);
                                        }
                                        nindex++;
                                        break;
                                    case '\u00D7':
                                        numberStack[nindex - 2] *= numberStack[nindex - 1];
                                        break;
                                    case '\u00F7':
                                        // Division by 0 gives code 1 before any value changes.
                                        if (numberStack[nindex - 1] == 0) {
                                            showError(1);
                                            return;
                                        }
                                        numberStack[nindex - 2] /= numberStack[nindex - 1];
                                        break;
                                    case '√':
                                        // numberStack[nindex - 2] is the index and
                                        // numberStack[nindex - 1] the radicand. A non-positive
                                        // index, or a negative radicand under an even index, gives
                                        // code 2. A negative radicand under an odd index gives
                                        // minus the root of its absolute value, so 3√-8 gives -2.
                                        if (numberStack[nindex - 2] <= 0
                                                || numberStack[nindex - 1] < 0
                                                && numberStack[nindex - 2] % 2 == 0) {
                                            showError(2);
                                            return;
                                        }
                                        if (numberStack[nindex - 1] < 0) {
                                            numberStack[nindex - 2] = -1
                                                    * Math.pow(Math.abs(numberStack[nindex - 1]),
                                                    1 / numberStack[nindex - 2]);
                                        } else {
                                            numberStack[nindex - 2] = Math.pow(
                                                    numberStack[nindex - 1],
                                                    1 / numberStack[nindex - 2]);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                nindex--;
                            }
                        }
                        // The operator is pushed with its priority after any higher or equal ones
                        // have been applied.
                        tokenStack[tsindex] = priority;
                        typeStack[tsindex] = tempChar;
                        tsindex++;
                    }
                }
                // 计算栈中剩余的运算
                for (; tsindex > 0; tsindex--) {
                    // Remaining operators are applied from the top of the stack down. Here +, -, ×
                    // and ÷ go through DecimalMath on the string forms of the doubles, unlike the
                    // double arithmetic used inside the loop. The other operators repeat the
                    // loop's checks, and a root here also reports an infinite result with code 3.
                    switch (typeStack[tsindex - 1]) {
                        case '+':
                            numberStack[nindex - 2] = Double.parseDouble(DecimalMath
                                    .add(String.valueOf(numberStack[nindex - 1]),
                                            String.valueOf(numberStack[nindex - 2])));
                            break;
                        case '-':
                            numberStack[nindex - 2] = Double.parseDouble(DecimalMath.subtract(
                                    String.valueOf(numberStack[nindex - 2]),
                                    String.valueOf(numberStack[nindex - 1])));
                            break;
                        case '\u00D7':
                            numberStack[nindex - 2] = Double.parseDouble(DecimalMath.multiply(
                                    String.valueOf(numberStack[nindex - 2]),
                                    String.valueOf(numberStack[nindex - 1])));
                            break;
                        case '\u00F7':
                            if (numberStack[nindex - 1] == 0) {
                                showError(1);
                                return;
                            }
                            numberStack[nindex - 2] = Double.parseDouble(DecimalMath
                                    .divideDefault(
                                            String.valueOf(numberStack[nindex - 2]),
                                            String.valueOf(numberStack[nindex - 1])));
                            break;
                        case 'm':
                            if (numberStack[nindex - 1] == 0) {
                                showError(1);
                                return;
                            }
                            numberStack[nindex - 2] %= numberStack[nindex - 1];
                            break;
                        case '^':
                            numberStack[nindex - 2] = Math.pow(numberStack[nindex - 2],
                                    numberStack[nindex - 1]);
                            if (Double.isInfinite(numberStack[nindex - 2])) {
                                showError(3);
                                return;
                            }
                            break;
                        case '√':
                            if (numberStack[nindex - 2] <= 0
                                    || numberStack[nindex - 1] < 0
                                    && numberStack[nindex - 2] % 2 == 0) {
                                showError(2);
                                return;
                            }
                            if (numberStack[nindex - 1] < 0) {
                                numberStack[nindex - 2] = -1
                                        * Math.pow(Math.abs(numberStack[nindex - 1]),
                                        1 / numberStack[nindex - 2]);
                            } else {
                                numberStack[nindex - 2] = Math.pow(numberStack[nindex - 1],
                                        1 / numberStack[nindex - 2]);
                                if (new Double(numberStack[nindex - 2]).isInfinite()) {
                                    showError(3);
                                    return;
                                }
                            }
                            break;
                        case '!':
                            if (numberStack[nindex - 1] > 170) {
                                showError(3);
                                return;
                            }
                            if (numberStack[nindex - 1] < 0) {
                                showError(2);
                                return;
                            }
                            numberStack[nindex - 1] = factorial(numberStack[nindex - 1]);
                            nindex++;
                            break;
                        case 's':
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.sin(numberStack[nindex - 1] / 180
                                        * piValue);
                            } else {
                                numberStack[nindex - 1] = Math.sin(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 'o':
                            if (useDegrees) {
                                if (Math.abs(numberStack[nindex - 1]) % 180 == 0) {
                                    showError(2);
                                    return;
                                }
                                if (Math.abs(numberStack[nindex - 1]) / 90 % 2 == 1) {
                                    numberStack[nindex - 1] = 0;
                                    nindex++;
                                    break;
                                }
                                numberStack[nindex - 1] = 1 / Math.tan(numberStack[nindex - 1] / 180
                                        * piValue);
                                nindex++;
                            } else {
                                String roundedArg = ClipboardUtil.round(
                                        String.valueOf(Math.abs(numberStack[nindex - 1])), 10);
                                String roundedPi = ClipboardUtil.round(String.valueOf(piValue), 10);
                                if (Double.parseDouble(roundedArg) % Double.parseDouble(roundedPi) == 0) {
                                    showError(2);
                                    return;
                                }
                                double d = DoubleArithmetic.divideStrings(roundedArg, ClipboardUtil
                                        .round(String.valueOf(piValue / 2), 10));
                                if (d % 2 == 1) {
                                    numberStack[nindex - 1] = 0;
                                    nindex++;
                                    break;
                                }
                                numberStack[nindex - 1] = 1 / Math.tan(numberStack[nindex - 1]);
                                nindex++;
                            }
                            break;
                        case 'p':
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.toDegrees(Math.PI / 2
                                        - Math.atan(numberStack[nindex - 1]));
                            } else {
                                numberStack[nindex - 1] = Math.PI / 2
                                        - Math.atan(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 'z':
                            if (numberStack[nindex - 1] > 1 || numberStack[nindex - 1] < -1) {
                                showError(4);
                                return;
                            }
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.toDegrees(Math
                                        .asin(numberStack[nindex - 1]));
                            } else {
                                numberStack[nindex - 1] = Math.asin(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 'y':
                            if (numberStack[nindex - 1] > 1 || numberStack[nindex - 1] < -1) {
                                showError(5);
                                return;
                            }
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.toDegrees(Math
                                        .acos(numberStack[nindex - 1]));
                            } else {
                                numberStack[nindex - 1] = Math.acos(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 'q':
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.toDegrees(Math
                                        .atan(numberStack[nindex - 1]));
                            } else {
                                numberStack[nindex - 1] = Math.atan(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 'c':
                            if (useDegrees) {
                                numberStack[nindex - 1] = Math.cos(numberStack[nindex - 1] / 180
                                        * piValue);
                            } else {
                                numberStack[nindex - 1] = Math.cos(numberStack[nindex - 1]);
                            }
                            nindex++;
                            break;
                        case 't':
                            if (useDegrees) {
                                if (Math.abs(numberStack[nindex - 1]) / 90 % 2 == 1) {
                                    showError(2);
                                    return;
                                }
                                numberStack[nindex - 1] = Math.tan(numberStack[nindex - 1] / 180
                                        * piValue);
                                nindex++;
                            } else {
                                double d = DoubleArithmetic.divideStrings(
                                        ClipboardUtil.round(
                                                String.valueOf(Math.abs(numberStack[nindex - 1])),
                                                10),
                                        ClipboardUtil.round(String.valueOf(piValue / 2), 10));
                                if (d % 2 == 1) {
                                    showError(2);
                                    return;
                                }
                                numberStack[nindex - 1] = Math.tan(numberStack[nindex - 1]);
                                nindex++;
                            }
                            break;
                        case 'g':
                            if (numberStack[nindex - 1] <= 0) {
                                showError(2);
                                return;
                            }
                            numberStack[nindex - 1] = Math.log10(numberStack[nindex - 1]);
                            nindex++;
                            break;
                        case 'h':
                            if (numberStack[nindex - 1] <= 0) {
                                showError(2);
                                return;
                            }
                            // 换底公式
                            numberStack[nindex - 1] = Math.log(numberStack[nindex - 1])
                                    / Math.log(2);
                            nindex++;
                            break;
                        case 'l':
                            if (numberStack[nindex - 1] <= 0) {
                                showError(2);
                                return;
                            }
                            numberStack[nindex - 1] = Math.log(numberStack[nindex - 1]);
                            nindex++;
                            break;
                        default:
                            break;
                    }
                    nindex--;
                }
                // A final value above 7.3e306 is reported as out of range.
                if (numberStack[0] > 7.3e306) {
                    showError(3);
                    return;
                }
                // Outside double mode, the value is rounded by roundValue and then given exactly
                // ten decimals with half-up rounding, so 2.5 becomes "2.5000000000".
                if (!useDoublePrecision) {
                    finalResult = (new BigDecimal(Double.toString(roundValue(numberStack[0])))
                            .divide(new BigDecimal(Integer.toString(1)), 10, BigDecimal.ROUND_HALF_UP))
                            .toString();
                } else {
                    finalResult = String.valueOf(roundValue(numberStack[0]));
                }
            }
            // A result in exponent form with a negative exponent goes to
            // ExpressionFormatter.formatScientificNotation.
            if (finalResult.contains("E-")) {
                finalResult = ExpressionFormatter.formatScientificNotation(finalResult);
            }
            // Results without an exponent or error text are rounded to decimalPlaces when that is
            // set. Otherwise the number of decimals shrinks as the integer part grows, which keeps
            // the total digit count bounded: 12345.678 gets 7 decimals and 123.4 gets 9.
            if (!finalResult.contains("E") && !finalResult.contains("零不能") && !finalResult.contains("值太大")
                    && !finalResult.equals("\u8868\u8fbe\u5f0f\u9519\u8bef")
                    && !finalResult.equals("\u8868\u8fbe\u5f0f\u9519\u8bef")) {
                int decimals;// 显示精度、小数点后的位数
                if (decimalPlaces > 0) {
                    decimals = decimalPlaces;
                } else {
                    if (Double.parseDouble(finalResult) > 0) {
                        // 保留小数点后面的位数计算方式
                        if (Double.parseDouble(finalResult) >= 100000000000l) {
                            decimals = 0;
                        } else if (Double.parseDouble(finalResult) >= 10000000000l) {
                            decimals = 1;
                        } else if (Double.parseDouble(finalResult) >= 1000000000) {
                            decimals = 2;
                        } else if (Double.parseDouble(finalResult) >= 100000000) {
                            decimals = 3;
                        } else if (Double.parseDouble(finalResult) >= 10000000) {
                            decimals = 4;
                        } else if (Double.parseDouble(finalResult) >= 1000000) {
                            decimals = 5;
                        } else if (Double.parseDouble(finalResult) >= 100000) {
                            decimals = 6;
                        } else if (Double.parseDouble(finalResult) >= 10000) {
                            decimals = 7;
                        } else if (Double.parseDouble(finalResult) >= 1000) {
                            decimals = 8;
                        } else if (Double.parseDouble(finalResult) >= 100) {
                            decimals = 9;
                        } else {
                            decimals = 10;
                        }
                    } else {
                        // Zero and negative results use the same scale one power of ten lower, so
                        // -12345.678 gets 6 decimals where +12345.678 gets 7. Zero gets 10.
                        if (Math.abs(Double.parseDouble(finalResult)) >= 10000000000l) {
                            decimals = 0;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 1000000000) {
                            decimals = 1;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 100000000) {
                            decimals = 2;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 10000000) {
                            decimals = 3;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 1000000) {
                            decimals = 4;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 100000) {
                            decimals = 5;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 10000) {
                            decimals = 6;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 1000) {
                            decimals = 7;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 100) {
                            decimals = 8;
                        } else if (Math.abs(Double.parseDouble(finalResult)) >= 10) {
                            decimals = 9;
                        } else {
                            decimals = 10;
                        }
                    }
                }
                finalResult = ClipboardUtil.round(finalResult, decimals);
            }
            // Zero printed with an exponent, such as "0E-10", is shown as a plain 0.
            if (finalResult.equals("0E-10") || finalResult.equals("0E-9") || finalResult.equals("0E-8")
                    || finalResult.equals("0E-7") || finalResult.equals("0E-6") || finalResult.equals("0E-5")
                    || finalResult.equals("0E-4") || finalResult.equals("0E-3") || finalResult.equals("0E-2")
                    || finalResult.equals("0E-1")) {
                finalResult = "0";
            }
            if (finalResult.equals("0E-10E-10")) {
                finalResult = "0";
            }
            // A trailing ".0" is cut, so "5.0" shows as 5.
            if (finalResult.endsWith(".0")) {
                finalResult = finalResult.substring(0, finalResult.length() - 2);
            }
            finalResult = ExpressionFormatter.formatFunctionExpression(finalResult);
            // A trailing "-0" becomes "0".
            if (finalResult.endsWith("-0")) {
                finalResult = finalResult.replace("-0", "0");
            }
            // A one-digit mantissa gets ".0", so "2E-5" shows as "2.0E-5".
            if (finalResult.matches("\\dE-?\\d+")) {
                String mantissa = finalResult.substring(0, finalResult.indexOf("E")) + ".0";
                finalResult = mantissa + finalResult.substring(finalResult.indexOf("E"));
            }
            // The display text before evaluation, not the encoded string, becomes the upper
            // equation.
            topEquation.setText(display.getText().toString());
            display.setText("=" + finalResult);
            // 含三角函数的算式在历史记录里标明角度制或弧度制
            String source = (topEquation.getText().toString().contains("sin")
                    || topEquation.getText().toString().contains("cos")
                    || topEquation.getText().toString().contains("tan") || topEquation.getText()
                    .toString().contains("cot")) ? useDegrees ? "角度制" + topEquation.getText().toString()
                    + "\n=" + finalResult : "弧度制" + topEquation.getText().toString() + "\n="
                    + finalResult : topEquation.getText().toString() + "\n=" + finalResult;
            // The history entry has the form label, equation, "\n=", result, which the history
            // popup's item handler splits apart again. It is stored with
            // TimeUtils.getCurrentTime(). When sound is on, the result converted by
            // ExpressionFormatter.toChineseChars is played as a sound sequence.
            if (!finalResult.contains("\u8868\u8fbe\u5f0f\u9519\u8bef")
                    && !finalResult.contains("\u8868\u8fbe\u5f0f\u9519\u8bef")) {
                RepositoryProvider.getInstance().getSciResultRepository()
                        .insertResult(TimeUtils.getCurrentTime(), source);
                if (soundEnabled)
                    SoundPlayer.getInstance().playSequence(
                            ExpressionFormatter.toChineseChars(finalResult));
            }
            // The caret goes to the end and the cursor is hidden, so the next key acts in result
            // state.
            display.setSelection(display.getText().toString().length());
            display.setCursorVisible(false);
        }

        /**
         * Multiplies 1 up to the largest integer not above number, so 5 gives 120 and 0 gives 1. A
         * fraction is truncated: 4.5 gives 24.
         */
        public double factorial(double number) {
            double ans = 1;
            for (int counter = 1; counter <= number; ans *= counter++) {
            }
            return ans;
        }
    }
}
