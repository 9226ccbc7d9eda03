/*
 * Runs a basic calculator screen. Keypad clicks reach onClick, which turns them into key ids and
 * passes them through insertKey into the CalculatorExpr token list, and refreshDisplay then
 * redraws the input field from that list. Every handler checks which of two modes the input field
 * is in: an expression still being edited, or a finished result with a leading "=", which evaluate
 * produces after it checks, computes and rounds the expression and moves it to the top equation. A
 * visible cursor makes edits happen at the cursor, and a hidden one makes them happen at the end
 * of the text. onPause saves the screen to preferences and restoreState rebuilds it; results also
 * go to a history repository that a popup can recall.
 */
package com.bridetra.calculator.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.CalculatorExpr;
import com.bridetra.calculator.common.evaluator.StringExpressionEvaluator;
import com.bridetra.calculator.common.DensityUtil;
import com.bridetra.calculator.common.TimeUtils;
import com.bridetra.calculator.common.CalcKeyMapper;
import com.bridetra.calculator.common.SoundPlayer;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.ExpressionFormatter;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.common.ClipboardUtil;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.BcResult;
import com.bridetra.calculator.view.MyEdittext;
import com.bridetra.calculator.view.BigNumDialog;
import com.bridetra.calculator.view.HistoryPopup;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All screen state lives in the instance: the token list, the two text fields and a few flags.
 * onCreateView must run before any handler, because every handler uses the views bound there.
 */
public class BaseCalcuFragment extends BaseFragment implements View.OnClickListener {

    private String bracketText = "( )"; // 表达式中的括号
    private LinearLayout rootView;
    /**
     * Shows either the expression rendered from calculator's tokens or a result prefixed with "=".
     * Handlers test for that "=" to choose their path, and cursor visibility tells them whether to
     * edit at the cursor or at the end.
     */
    private MyEdittext inputField; // 算式输入框
    /**
     * Holds the last evaluated expression, or the expression of a recalled history entry. A short
     * tap on it loads it back as an editable expression.
     */
    private EditText topEquation; // 输入方程
    private TextView bignumButton;
    private TextView historyButton, copyButton;
    private ImageView bracketButton;
    private ImageView acButton;
    private ImageView deleteButton;
    private ImageView divButton;
    private TextView digit7Button;
    private TextView digit8Button;
    private TextView digit9Button;
    private ImageView mulButton;
    private TextView digit4Button;
    private TextView digit5Button;
    private TextView digit6Button;
    private ImageView subButton;
    private TextView digit1Button;
    private TextView digit2Button;
    private TextView digit3Button;
    private ImageView addButton;
    private TextView digit0Button;
    private TextView decimalButton;
    private ImageView equalsButton;

    /**
     * Only getParenButtonId reads and writes lastParenPending and lastParenPos, to choose between
     * a closing and an opening bracket on repeated presses.
     */
    private boolean lastParenPending;
    private int lastParenPos;
    private ImageView percentButton;
    private RelativeLayout bottomBar;
    private ImageView addSubButton;
    private Vibrator vibrator;

    private boolean autoSave = true;

    /**
     * insertKey and getSectionAt set this; once it is true, insertKey keeps it true.
     */
    private boolean replaceInput;

    private String initialExpr;

    private String savedExpr = initialExpr;
    private String pendingOperator = "";
    private String operatorRegex = "\\+|-|\u00D7|\u00F7";
    private char separator = ' ';
    private boolean keepCursor = true;

    /**
     * Also decides whether evaluate plays the result through SoundPlayer after a successful
     * calculation.
     */
    private boolean clickSoundOn = true;

    private boolean vibrateOn = true;

    /**
     * Token list of the current expression. Handlers change calculator.tokens directly as well as
     * through inputKey, and a direct change needs a refreshDisplay afterwards for the field to
     * match it.
     */
    private CalculatorExpr calculator;


    public  static boolean sEnabled = true;

    /**
     * Alternates between an opening and a closing bracket when the bracket key is pressed with the
     * cursor inside the text rather than at its end.
     */
    private boolean bracketToggle = true;

    /**
     * X position of the last touch-down on the top equation, used to tell a tap from a horizontal
     * swipe.
     */
    private float downX;
    /**
     * Reflection handles used only by disableSoftKeyboard.
     */
    private Class<EditText> cls;
    private Method method;

    /**
     * 结果精度
     */
    private int precision = 0;

    /**
     * 是否转为浮点数表示
     */
    private boolean toDoubleFormat = false;

    /**
     * 第二模式
     */
    private boolean secondMode = false;

    /**
     * Accepts text that Double.parseDouble reads, such as "12.5" or "1E5", and otherwise falls
     * back to hasDigitCount with the default locale; null is rejected. deleteAtCursor and the
     * delete branch use it to decide whether a removed section is typed back one key at a time.
     */
    boolean isValidNumber(String strNum) {
        if (strNum == null) {
            return false;
        }
        int length = strNum.length();
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            if (hasDigitCount(strNum, length)) {
                return true;
            }
            Log.d("Evaluator", "Error turning string to float. Ignoring paste.", nfe);
            return false;
        }
        return true;
    }

    /**
     * Every keypress that reaches the expression ends here. calculator.inputKey places the key at
     * key_pos, and refreshDisplay redraws the field at once, so callers that read the field text
     * afterwards see the new expression.
     */
    private void insertKey(int key, int key_pos) {
        // Once replaceInput is true it stays true; otherwise it becomes true for any key that is
        // not a binary operator. The isPositionEditable check below can still set it, and that
        // check runs before the key is added.
        if (replaceInput) {
            replaceInput = true;
        } else {
            replaceInput = !CalcKeyMapper.isBinaryOperator(key);
        }

        if (calculator.isPositionEditable(getActivity(), key, key_pos)) {
            replaceInput = true;
        }
        calculator.inputKey(getActivity(), key, key_pos);
        refreshDisplay();
    }

    /**
     * Parses with the default locale's NumberFormat and accepts the text only when the parsed
     * number prints back with as many characters as the input, which rejects partial parses.
     * "12abc" parses as 12, whose text "12" has 2 characters against 5, so it fails. In a locale
     * with a decimal comma, "1,5" parses to 1.5, and "1.5" has the same 3 characters, so it
     * passes.
     */
    private boolean hasDigitCount(String strNum, int length) {
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number number;
        try {
            number = format.parse(strNum);
            if (number != null) {
                return number.toString().length() == length;
            }
        } catch (ParseException e) {
            Log.d("Evaluator", "ParseException " + e);
        } catch (NumberFormatException e) {
            Log.d("Evaluator", "NumberFormatException " + e);
        }
        return false;
    }

    /**
     * Restores what onPause saved under key_bc_result_exp. A value with "=" is shown as a finished
     * result: "1+2=3" puts "1+2" in the top equation and "=3" in the input, while the new
     * calculator stays without tokens. A value without "=" is tokenised by loadExpression once
     * grouping commas are removed. An empty value or "0" resets the screen.
     */
    private void restoreState() {

        String expression = PreferenceUtils.get("key_bc_result_exp", "0");
        if (!TextUtils.isEmpty(expression) && !expression.equals("0")) {
            if (expression.contains("=")) {
                topEquation.setText(expression.split("=")[0]);
                inputField.setText("=" + expression.split("=")[1]);
            } else {
                loadExpression(expression.replaceAll(",", ""));
            }
        } else {
            clearAll(); // 如果没有缓存数据，就清空
        }
    }

    /**
     * Splits the text with one regular expression into numbers (with an optional fraction and
     * exponent), the four operators, brackets and "\n=". Numbers become NumberTokens and
     * everything else becomes KeyTokens through getOperatorButtonId, so "12×(3+4)" gives 12, ×, (,
     * 3, +, 4, ). Numbers carry no sign, so "-5" gives a minus key and then 5. Unmatched
     * characters such as commas are skipped. The tokens are appended, which is why the touch
     * handler clears the calculator first.
     */
    private void loadExpression(String expression) {
        Pattern p = Pattern.compile("\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*|\\+|-|\u00D7|\u00F7|\\(|\\)|\n=");
        Matcher m = p.matcher(expression);
        String[] array = {};
        // Each match grows the array by one slot, and the earlier matches are copied across.
        while (m.find()) {
            String[] newArray = new String[array.length + 1]; // 创建一个新数组，长度比原数组大1
            System.arraycopy(array, 0, newArray, 0, newArray.length - 1); // 复制原数组的元素到新数组
            newArray[newArray.length - 1] = m.group(); // 添加要添加的元素
            array = newArray; // 将新数组赋值给原数组

        }
        for (int i = 0; i < array.length; i++) {
            if (!TextUtils.isEmpty(array[i])) {
                if (array[i].matches("\\d+\\.?\\d*E[-+]?\\d+|\\d+\\.?\\d*")) {
                    calculator.tokens.add(new CalculatorExpr.NumberToken(array[i], ""));
                } else {
                    int key_id = getOperatorButtonId(array[i]);
                    calculator.tokens.add(new CalculatorExpr.KeyToken(key_id));
                }
            }
        }
        refreshDisplay();
    }

    /**
     * Counts the rendered "(" and ")" tokens over the whole list to find how many brackets are
     * still open. If at least one is open and either the token index differs from the last closing
     * choice or no closing choice is pending, it picks ")" and records the index. Otherwise it
     * picks "(" and clears the pending flag. So with "(2", a second press at the same index right
     * after a ")" choice gives "(". index is a token index, not a text offset.
     */
    private int getParenButtonId(int index) {
        int balance = 0;
        for (int i = 0; i < calculator.tokens.size(); i++) {
            CalculatorExpr.Token token = calculator.tokens.get(i);
            if (token instanceof CalculatorExpr.KeyToken) {
                if (((CalculatorExpr.KeyToken) token).render(getActivity()).equals("(")) {
                    balance += 1;
                } else if (((CalculatorExpr.KeyToken) token).render(getActivity()).equals(")")) {
                    balance -= 1;
                }
            }
        }
        if (balance > 0 && (lastParenPos != index || !lastParenPending)) {
            lastParenPos = index;
            lastParenPending = true;
            return R.id.rparen;
        } else {
            lastParenPending = false;
            return R.id.lparen;
        }
    }

    // 根据快捷键生成按钮ID，加减乘除四则运算
    private int getOperatorButtonId(String shortcut_key) {
        // Any text not listed gives 0.
        int key_id = 0;
        if (shortcut_key.equals("+")) {
            key_id = R.id.op_add;
        } else if (shortcut_key.equals("-")) {
            key_id = R.id.op_sub;
        } else if (shortcut_key.equals("\u00D7")) {
            key_id = R.id.op_mul;
        } else if (shortcut_key.equals("\u00F7")) {
            key_id = R.id.op_div;
        } else if (shortcut_key.equals("(")) {
            key_id = R.id.lparen;
        } else if (shortcut_key.equals(")")) {
            key_id = R.id.rparen;
        }
        return key_id;
    }

    // 按主题颜色给按钮着色
    private void applyTintColors() {
        // setImageTintList exists from API 21 onward, so older devices keep the drawables' own
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = getContext().getTheme();
                // The accent colour tints AC and the four operator buttons, and colorBaseNum below
                // tints the bracket, sign, delete and percent buttons. Each resolved value is
                // turned into text for Color.parseColor. Any exception stops the remaining tints
                // and is only printed.
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                String color = String.valueOf(typedValue.coerceToString());
                acButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                divButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                mulButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                subButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                addButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                TypedValue baseNumValue = new TypedValue();
                Resources.Theme baseNumTheme = getContext().getTheme();
                baseNumTheme.resolveAttribute(R.attr.colorBaseNum, baseNumValue, true);
                String baseNumColor = String.valueOf(baseNumValue.coerceToString());
                bracketButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(baseNumColor)));
                addSubButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(baseNumColor)));
                deleteButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(baseNumColor)));
                percentButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(baseNumColor)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 初始化控件，从布局文件
    private void bindViews(View view) {
        // Loads the bundled font from assets; the end of this method applies it to the digit keys,
        // the decimal point and both text fields.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "my_font.ttf");

        rootView = view.findViewById(R.id.rootView);
        inputField = view.findViewById(R.id.bottom_input);
        topEquation = view.findViewById(R.id.top_equation);
        bracketButton = view.findViewById(R.id.double_bracket);
        acButton = view.findViewById(R.id.ac);
        deleteButton = view.findViewById(R.id.delete);
        divButton = view.findViewById(R.id.op_div);
        digit7Button = view.findViewById(R.id.digit_7);
        digit8Button = view.findViewById(R.id.digit_8);
        digit9Button = view.findViewById(R.id.digit_9);
        mulButton = view.findViewById(R.id.op_mul);
        digit4Button = view.findViewById(R.id.digit_4);
        digit5Button = view.findViewById(R.id.digit_5);
        digit6Button = view.findViewById(R.id.digit_6);
        subButton = view.findViewById(R.id.op_sub);
        digit1Button = view.findViewById(R.id.digit_1);
        digit2Button = view.findViewById(R.id.digit_2);
        digit3Button = view.findViewById(R.id.digit_3);
        addButton = view.findViewById(R.id.op_add);
        digit0Button = view.findViewById(R.id.digit_0);
        decimalButton = view.findViewById(R.id.dec_point);
        equalsButton = view.findViewById(R.id.eq);
        percentButton = view.findViewById(R.id.percent);
        addSubButton = view.findViewById(R.id.add_sub);

        // Used for the key vibration in onClick and stopped in onStop.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        BaseUI activity = (BaseUI) getActivity();

        copyButton = view.findViewById(R.id.copy);
        bignumButton = view.findViewById(R.id.bignum);
        historyButton = view.findViewById(R.id.history);
        bottomBar = view.findViewById(R.id.rl_bottom);

        // Must come after the findViewById calls above, because it tints the buttons bound there.
        applyTintColors();
        inputField.setTypeface(typeface);
        digit0Button.setTypeface(typeface);
        digit1Button.setTypeface(typeface);
        digit2Button.setTypeface(typeface);
        digit3Button.setTypeface(typeface);
        digit4Button.setTypeface(typeface);
        digit5Button.setTypeface(typeface);
        digit6Button.setTypeface(typeface);
        digit7Button.setTypeface(typeface);
        digit8Button.setTypeface(typeface);
        digit9Button.setTypeface(typeface);
        topEquation.setTypeface(typeface);
        decimalButton.setTypeface(typeface);
    }

    /**
     * Used by the digit keys and the bracket key while a result is shown. With a visible cursor,
     * the result number becomes the only token and the key goes one place left of the cursor,
     * because the cursor was measured in text that still had the leading "=". In "=42", a cursor
     * after 4 is at 2, which is 1 in "42", so pressing 5 gives "452". With the cursor hidden, the
     * result is dropped and the key starts a new expression at 0.
     */
    private void insertAtCursor(View view, int input) {
        if (inputField.isCursorVisible()) {
            inputField.setText(inputField.getText().toString().split("=")[1]);
            CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(inputField.getText().toString().replace(",", ""), "");
            calculator.clear();
            calculator.tokens.add(token);
            refreshDisplay();
            // 光标前一位的位置
            int keyNearby = input - 1;
            if (keyNearby < 0) {
                keyNearby = 0;
            }
            // If the insertion fails, the exception is ignored and the result number is left as
            // the whole expression.
            try {
                insertKey(view.getId(), keyNearby);
            } catch (Exception ignored) {
            }
        } else {
            calculator.clear();
            insertKey(view.getId(), 0);
        }
    }

    /**
     * Used by the four operators while a result is shown. Unlike insertAtCursor, it keeps the
     * result whatever the cursor state: the result becomes one NumberToken, and the key goes one
     * position left of input to allow for the removed "=". With the cursor hidden, "=42" gives
     * input 3, so + goes at 2 and the field reads "42+". currentToken is not read.
     */
    private void continueFromResult(View view, int input, CalculatorExpr.Token currentToken, String text) {
        inputField.setText(text.split("=")[1]);
        CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(inputField.getText().toString().replace(",", ""), "");
        calculator.clear();
        calculator.tokens.add(token);
        refreshDisplay();
        // 光标前一位的位置
        int keyNearby = input - 1;
        if (keyNearby < 0) {
            keyNearby = 0;
        }
        try {
            insertKey(view.getId(), keyNearby);
        } catch (Exception ignored) {
        }
    }

    // 设置点击事件
    private void setListeners() {
        acButton.setOnClickListener(this);
        bracketButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        divButton.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);
        mulButton.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        subButton.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        addButton.setOnClickListener(this);
        digit0Button.setOnClickListener(this);
        decimalButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        bignumButton.setOnClickListener(this);
        addSubButton.setOnClickListener(this);

        topEquation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps the caret at the end whenever the equation text changes, including the setText
            // calls from evaluate and from history selection.
            @Override
            public void afterTextChanged(Editable editable) {
                // 获取输入框中的文本长度
                if (!TextUtils.isEmpty(topEquation.getText())) {
                    int length = topEquation.getText().length();
                    // 将光标移动到文本末尾
                    topEquation.setSelection(length);
                }
            }
        });

        // A press and release less than 20 px apart horizontally counts as a tap. A tap on a
        // non-empty equation replaces the current expression with its tokens, empties the equation
        // field and puts a visible cursor at the end of the input, so the following keys edit it.
        // Returning false lets the EditText handle the touch as well.
        topEquation.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指接触屏幕
                        //记录按下的位置
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP://手指离开屏幕
                        //获取离开屏幕时的坐标
                        float upX = event.getX();
                        //横向移动很小时视为点击
                        if (Math.abs(upX - downX) < 20) {
                            // 点击处理
                            if (!TextUtils.isEmpty(topEquation.getText())) {
                                calculator.clear();
                                String expression = topEquation.getText().toString().replaceAll(",", "");
                                loadExpression(expression);
                                topEquation.setText("");
                                inputField.setSelection(inputField.getText().toString().length());
                                inputField.requestFocus();
                                inputField.setCursorVisible(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shown result is copied without its leading "=", and results and expressions
                // get different toast texts.
                if (!TextUtils.isEmpty(inputField.getText())) {
                    if (inputField.getText().toString().contains("=")) {
                        ClipboardUtil.copy(getContext(), inputField.getText().toString().substring(1));
                        ToastUtils.showLongToast(getContext(), getString(R.string.resultcopysuccess));

                    } else {
                        ClipboardUtil.copy(getContext(), inputField.getText().toString());
                        ToastUtils.showLongToast(getContext(), getString(R.string.copysuccess));

                    }
                }
            }
        });

        bignumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the same text that copy would, without the "=" for a result.
                if (!TextUtils.isEmpty(inputField.getText())) {
                    BigNumDialog dialog;
                    if (inputField.getText().toString().contains("=")) {
                        dialog = new BigNumDialog(getContext(), inputField.getText().toString().substring(1));
                    } else {
                        dialog = new BigNumDialog(getContext(), inputField.getText().toString());
                    }
                    dialog.show();
                }
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's size argument is the bottom bar height plus 50 dp converted to
                // pixels, and the popup is anchored to the bottom of rootView.
                HistoryPopup historyPopup = new HistoryPopup(getContext(), bottomBar.getHeight() + DensityUtil.dpToPx(getContext(), 50.0F), true);
                historyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                historyPopup.setItemSelectListener(new HistoryPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object object) {
                        // evaluate stores each history entry as the expression, a newline, "=" and
                        // the result, so splitting on "=" and trimming the left part gives back
                        // both halves. The result is shown with a hidden cursor, so the next key
                        // follows onClick's result path.
                        BcResult bcResult = (BcResult) object;
                        String result = bcResult.getResult().split("=")[1];
                        String exp = bcResult.getResult().split("=")[0].trim();
                        inputField.setText("=" + result);
                        topEquation.setText(exp);
                        keepCursor = false;
                        inputField.setSelection(inputField.getText().length());
                        inputField.setCursorVisible(false);
                        historyPopup.dismiss();
                    }
                });
            }
        });
    }
    private void updateUi() {
    }

    /**
     * Notes where the section at the cursor starts, then takes it out through getSectionAt. If
     * something was removed, the field is redrawn and the cursor set to that start. If the removed
     * text, without grouping separators, reads as a number, each of its characters is typed back
     * at the cursor through insertKey, and the cursor then moves to the end of the redrawn text.
     */
    private void deleteAtCursor() {
        int selectionInsertion = getSectionStartAt(inputField.getSelectionStart());
        String sectionString = getSectionAt(inputField.getSelectionStart());
        // The separator is used as a regular expression in replaceAll, so a dot separator is
        // escaped; an unescaped dot would match every character and strip the whole section.
        String ts = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
        if (".".equals(ts)) {
            ts = "\\.";
        }
        if (!TextUtils.isEmpty(sectionString)) {
            refreshDisplay();
            inputField.setSelectionClamped(selectionInsertion, inputField.length());
            String strippedCharacterSection = sectionString.replaceAll(ts, "");
            if (isValidNumber(strippedCharacterSection)) {
                int tokenLength = strippedCharacterSection.length();
                for (int index = 0; index < tokenLength; index++) {
                    insertKey(CalcKeyMapper.keyIdForChar(strippedCharacterSection.charAt(index)),inputField.getSelectionStart());
                    refreshDisplay();
                }
                inputField.moveCursorToEnd(calculator.toDisplayText(getActivity()));
                refreshDisplay();
            }
        }
    }

    /**
     * Counts open minus closed brackets over all tokens. A negative count means more ")" than "(":
     * a toast is shown and false stops evaluate. A positive count appends that many ")" at the
     * end, so "(2+(3" becomes "(2+(3))". Zero leaves the tokens alone; both non-negative cases
     * return true.
     */
    private boolean balanceParentheses() {
        int balance = 0;
        for (int i = 0; i < calculator.tokens.size(); i++) {
            CalculatorExpr.Token token = calculator.tokens.get(i);
            if (token instanceof CalculatorExpr.KeyToken) {
                if (((CalculatorExpr.KeyToken) token).render(getActivity()).equals("(")) {
                    balance += 1;
                } else if (((CalculatorExpr.KeyToken) token).render(getActivity()).equals(")")) {
                    balance -= 1;
                }
            }
        }
        if (balance < 0) {
            ToastUtils.showLongToast(getContext(), ExpressionFormatter.getBracketError());
            return false;
        } else if (balance > 0) {
            for (int i = 0; i < balance; i++) {
                // getInputLength is read again on each pass, so each appended ")" lands after the
                // previous one.
                insertKey(R.id.rparen, getInputLength());
            }
        }
        return true;
    }

    /**
     * Validates and computes the expression in the input field, then moves it to the top equation
     * and shows "=" plus the formatted result. It returns silently when there are no tokens, when
     * the text is only "-", or when it ends with "(" or "(-". It also returns silently when the
     * last token is a key other than ")", "!", π, e, "." or an operator. Grammar errors found
     * while scanning show a toast and leave the expression as it was.
     */
    private void evaluate() {
        if (calculator.tokens.size() == 0) {
            return;
        }
        if (inputField.getText().toString().equals("-")) {
            return;
        }
        if (inputField.getText().toString().endsWith("(-")) {
            return;
        }
        if (inputField.getText().toString().endsWith("(")) {
            return;
        }

        // The token checked is always the one at the end of the text, wherever the cursor is.
        int selectionStart = inputField.getText().toString().length();
        int index = calculator.findTokenIndex(getActivity(), selectionStart);
        CalculatorExpr.Token token = calculator.tokens.get(index);

        if (token instanceof CalculatorExpr.NumberToken) {
            if (!balanceParentheses()) { // 不平衡则返回
                return;
            }
        } else {
            CharSequence text = ((CalculatorExpr.KeyToken) token).render(getActivity());
            // 如果token以0-9、)、!、π、e结尾
            if (text.equals(")") || text.equals("!") || text.equals("\u03c0") || text.equals("e")) {
                if (!balanceParentheses()) { // 不平衡则返回
                    return;
                }
            } else if (text.equals(".") || text.equals("+") || text.equals("-") || text.equals("×") || text.equals("÷")) {
                // getSectionAt at the end of the text takes out the section there, which in this
                // branch holds the trailing "." or operator, before brackets are balanced.
                getSectionAt(getInputLength());
                refreshDisplay();
                if (!balanceParentheses()) { // 不平衡则返回
                    return;
                }
            } else {
                return;
            }
        }
        String input = inputField.getText().toString();
        input.replaceAll(",", "");
        // The scan copies the text into sb and inserts × where brackets touch numbers: "(2+3)4"
        // becomes "(2+3)×4" and "2(3)" becomes "2×(3)". It rejects a leading ".", ")", "+", "×" or
        // "÷"; a "." after any of ".()+-×÷"; ")" or "+×÷" after "(+-×÷"; and "-" after "+-×÷". A
        // leading "-" and a "-" after "(" pass, which allows negative numbers. Other characters,
        // commas included, are copied unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            if ("0123456789".indexOf(input.charAt(i)) != -1) { // 识别数字
                if (i != 0 && ")".indexOf(input.charAt(i - 1)) != -1) { // 如果数字前一位是)，自动在括号和数字中间补上乘号
                    sb.append("×" + input.charAt(i));
                } else {
                    sb.append(input.charAt(i));
                }
            } else if (".".indexOf(input.charAt(i)) != -1) { // 识别点号
                if (i == 0) { // 点号不能放在开头
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else if (".()+-×÷".indexOf(input.charAt(i - 1)) != -1) { // 点号前面不是数字
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else {
                    sb.append(input.charAt(i));
                }
            } else if ("(".indexOf(input.charAt(i)) != -1) { // 识别左括号
                if (i != 0 && "0123456789.)".indexOf(input.charAt(i - 1)) != -1) { // 如果前一位是数字、点号或右括号，自动补上乘号
                    sb.append("×" + input.charAt(i));
                } else {
                    sb.append(input.charAt(i));
                }
            } else if (")".indexOf(input.charAt(i)) != -1) { // 识别右括号
                if (i == 0) { // 右括号不能放在开头
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else if ("(+-×÷".indexOf(input.charAt(i - 1)) != -1) { // 前面是左括号或运算符
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else {
                    sb.append(input.charAt(i));
                }
            } else if ("+×÷".indexOf(input.charAt(i)) != -1) { // 识别加、乘、除号
                if (i == 0) { // 运算符不能放在开头
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else if ("(+-×÷".indexOf(input.charAt(i - 1)) != -1) { // 前面是左括号或运算符
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else {
                    sb.append(input.charAt(i));
                }
            } else if ("-".indexOf(input.charAt(i)) != -1) { // 识别减号
                if (i == 0) { // 负号可以放在开头
                    sb.append(input.charAt(i));
                } else if ("+-×÷".indexOf(input.charAt(i - 1)) != -1) { // 前面是运算符
                    ToastUtils.showLongToast(getContext(), ExpressionFormatter.getExpressionError());
                    return;
                } else {
                    sb.append(input.charAt(i));
                }
            } else {
                sb.append(input.charAt(i));
            }

        }

        // The evaluator gets ASCII * and / in place of × and ÷, and the commas copied by the scan
        // are removed here.
        String s = StringExpressionEvaluator.evaluate(sb.toString().replaceAll("×", "*").replaceAll("÷", "/").replaceAll(",", ""));
        // This zero in scientific form is shown as plain 0.
        if (s.equals("0E-80")) {
            s = "0";
        }
        if (s.equals("表达式错误") || s.equals("表达式错误")) {
            s = "表达式错误";
        } else if (toDoubleFormat && !s.contains("E")) {
            s = String.valueOf(Double.parseDouble(s));
        }

        // Results with a negative exponent are reformatted by formatScientificNotation.
        if (s.contains("E-")) {
            s = ExpressionFormatter.formatScientificNotation(s);
        }

        // Only plain decimal, non-error results are rounded. A positive precision from
        // setPrecision is used as it is. Otherwise the count passed to round drops by one for each
        // extra integer digit, as the two ladders below show.
        if (!s.contains("E") && !s.contains("表达式错误") && !s.contains("表达式错误")) {
            // 四舍五入
            if (precision > 0) {
                s = ClipboardUtil.round(s, precision);
            } else {
                // For positive values from 10 upward, the integer digits plus the count make 12:
                // 12345.678 has 5 digits and gets 7. Below 10 the count stays 10, and from 1e11
                // upward it is 0.
                if (Double.parseDouble(s) > 0) {
                    if (Double.parseDouble(s) >= 100000000000d) {
                        s = ClipboardUtil.round(s, 0);
                    } else if (Double.parseDouble(s) >= 10000000000d) {
                        s = ClipboardUtil.round(s, 1);
                    } else if (Double.parseDouble(s) >= 1000000000) {
                        s = ClipboardUtil.round(s, 2);
                    } else if (Double.parseDouble(s) >= 100000000) {
                        s = ClipboardUtil.round(s, 3);
                    } else if (Double.parseDouble(s) >= 10000000) {
                        s = ClipboardUtil.round(s, 4);
                    } else if (Double.parseDouble(s) >= 1000000) {
                        s = ClipboardUtil.round(s, 5);
                    } else if (Double.parseDouble(s) >= 100000) {
                        s = ClipboardUtil.round(s, 6);
                    } else if (Double.parseDouble(s) >= 10000) {
                        s = ClipboardUtil.round(s, 7);
                    } else if (Double.parseDouble(s) >= 1000) {
                        s = ClipboardUtil.round(s, 8);
                    } else if (Double.parseDouble(s) >= 100) {
                        s = ClipboardUtil.round(s, 9);
                    } else {
                        s = ClipboardUtil.round(s, 10);
                    }
                } else {
                    // Zero and negative values use magnitude and a total of 11 from magnitude 1
                    // upward: -123.4 has 3 digits and gets 8. Below magnitude 10 the count is 10,
                    // and from 1e10 upward it is 0.
                    if (Math.abs(Double.parseDouble(s)) >= 10000000000d) {
                        s = ClipboardUtil.round(s, 0);
                    } else if (Math.abs(Double.parseDouble(s)) >= 1000000000) {
                        s = ClipboardUtil.round(s, 1);
                    } else if (Math.abs(Double.parseDouble(s)) >= 100000000) {
                        s = ClipboardUtil.round(s, 2);
                    } else if (Math.abs(Double.parseDouble(s)) >= 10000000) {
                        s = ClipboardUtil.round(s, 3);
                    } else if (Math.abs(Double.parseDouble(s)) >= 1000000) {
                        s = ClipboardUtil.round(s, 4);
                    } else if (Math.abs(Double.parseDouble(s)) >= 100000) {
                        s = ClipboardUtil.round(s, 5);
                    } else if (Math.abs(Double.parseDouble(s)) >= 10000) {
                        s = ClipboardUtil.round(s, 6);
                    } else if (Math.abs(Double.parseDouble(s)) >= 1000) {
                        s = ClipboardUtil.round(s, 7);
                    } else if (Math.abs(Double.parseDouble(s)) >= 100) {
                        s = ClipboardUtil.round(s, 8);
                    } else if (Math.abs(Double.parseDouble(s)) >= 10) {
                        s = ClipboardUtil.round(s, 9);
                    } else {
                        s = ClipboardUtil.round(s, 10);
                    }
                }
            }
        }

        // A result such as "7.0" is shown as "7".
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }

        s = ExpressionFormatter.formatResult(s);
        // Zeros printed as "0E-1" through "0E-10" are shown as 0.
        if (s.equals("0E-10") || s.equals("0E-9") || s.equals("0E-8") || s.equals("0E-7") || s.equals("0E-6") || s.equals("0E-5") || s.equals("0E-4") || s.equals("0E-3") || s.equals("0E-2") || s.equals("0E-1")) {
            s = "0";
        }
        // A one-digit mantissa with an exponent gets ".0" added, so "5E-7" is shown as "5.0E-7".
        if (s.matches("\\dE-?\\d+")) {
            String substring = s.substring(0, s.indexOf("E"));
            substring = substring + ".0";
            substring = substring + s.substring(s.indexOf("E"));
            s = substring;
        }
        // The top field takes the expression as it is displayed now, including any brackets
        // balanceParentheses appended.
        topEquation.setText(inputField.getText().toString());
        inputField.setText("=" + s);
        topEquation.setSelection(topEquation.getText().length());

        if (!s.contains("表达式错误") && !s.contains("表达式错误")) // 如果结果不是错误信息就保存到历史记录
        {
            // Only non-error results are stored, as the expression, a newline and "=result"; the
            // history popup relies on that "=" to split the entry.
            RepositoryProvider.getInstance().getBcResultRepository().insertResult
                    (TimeUtils.getCurrentTime(), topEquation.getText().toString() + "\n" + "=" + s);

            if (clickSoundOn) {
                // With sounds on, the result is also played as a sequence built by
                // ExpressionFormatter.toChineseChars.
                SoundPlayer.getInstance().playSequence(ExpressionFormatter.toChineseChars(s));
            }
        }
        // The cursor is hidden at the end, so the next key takes onClick's result path: operators
        // continue from the result and digits start a new expression.
        inputField.setSelection(inputField.getText().toString().length());
        inputField.setCursorVisible(false);
    }

    /**
     * Returns to the idle state: no tokens, "0" in the input with a hidden cursor at its end, and
     * an empty top equation. The "0" is text only; the operator branches test for the empty token
     * list, while the 0 key tests the text.
     */
    private void clearAll() {
        calculator.clear();
        inputField.setText("0");
        inputField.setCursorVisible(false);
        inputField.setSelection(inputField.getText().toString().length());
        topEquation.setText("");
    }

    /**
     * Every keypad key except copy, big-number and history ends up here. Error text is cleared
     * first. The edit position is the cursor when it is visible and the text end otherwise, and
     * currentToken is the token at that position, or null when there are no tokens. The bracket
     * key is matched by view reference before the id switch, because its id can change. The
     * percent and sign branches that edit tokens in place break to the final refreshDisplay; every
     * other path returns.
     */
    @Override
    public void onClick(View view) {
        if (isErrorMessage(inputField.getText().toString())) {
            clearAll();
        }
        int selectionStart;
        if (inputField.isCursorVisible()) {
            selectionStart = inputField.getSelectionStart();
        } else {
            selectionStart = inputField.getText().length();
        }

        int index = calculator.findTokenIndex(getActivity(), selectionStart);

        CalculatorExpr.Token currentToken = null;
        if (calculator.tokens.size() > 0) {
            currentToken = calculator.tokens.get(index);
        }

        if (vibrateOn) {
            vibrator.vibrate(100);//震动100毫秒，一次
        }

        if (view == bracketButton) {

            if (clickSoundOn) {
                SoundPlayer.getInstance().playKeySound(")");
            }
            if (inputField.getText().toString().contains("=")) {
                // The bracket view's id is set to lparen so that insertAtCursor adds an opening
                // bracket. Routing is unaffected, because this branch matches the view by
                // reference.
                view.setId(R.id.lparen);
                insertAtCursor(view, selectionStart);
                return;
            }
            // With no tokens, the first bracket is always "(".
            if (calculator.tokens.size() == 0) {
                insertKey(R.id.lparen, selectionStart);
                return;
            }

            // Inside the text the key alternates "(" and ")" through bracketToggle. At the end, it
            // opens "(" after an operator, function, power or prefix key or after "("; after a
            // number or another key such as ")", getParenButtonId decides.
            if (selectionStart != inputField.getText().toString().length()) {
                if (bracketToggle) {
                    insertKey(R.id.lparen, selectionStart);
                    bracketToggle = false;
                } else {
                    insertKey(R.id.rparen, selectionStart);
                    bracketToggle = true;
                }
            } else {
                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    CalculatorExpr.KeyToken clickToken = (CalculatorExpr.KeyToken) currentToken;
                    int keyId = clickToken.keyId;
                    if (!CalcKeyMapper.isBinaryOperator(keyId) && !CalcKeyMapper.isFunctionKey(keyId) && !CalcKeyMapper.isPowerOperator(keyId) && !CalcKeyMapper.isPrefixOperator(keyId) && !clickToken.render(getContext()).equals("(")) {
                        insertKey(getParenButtonId(index), selectionStart);
                    } else {
                        insertKey(R.id.lparen, selectionStart);
                    }
                } else {
                    insertKey(getParenButtonId(index), selectionStart);
                }
            }
            return;
        }

        switch (view.getId()) {
            case R.id.digit_0:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("0");
                }
                // A lone "0" is the idle text, so pressing 0 again does nothing.
                if (inputField.getText().toString().equals("0")) {
                    return;
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_1:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("1");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_2:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("2");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_3:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("3");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_4:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("4");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_5:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("5");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_6:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("6");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_7:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("7");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_8:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("8");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.digit_9:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("9");
                }
                if (inputField.getText().toString().contains("=")) {
                    insertAtCursor(view, selectionStart);
                    return;
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.ac:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("C");
                }
                clearAll();
                return;
            case R.id.delete:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("D");
                }             // 显示的是结果，即=42
                if (inputField.getText().toString().contains("=")) {
                    // A result shown with a hidden cursor is simply cleared.
                    if (!inputField.isCursorVisible()) {
                        clearAll();
                        return;
                    }
                    // With a visible cursor, the result becomes an editable number and the token
                    // left of the cursor is taken out. When that token reads as a number, its
                    // characters, with grouping separators removed, are typed back one key at a
                    // time at the cursor.
                    inputField.setText(inputField.getText().toString().split("=")[1]);
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(inputField.getText().toString().replace(",", ""), "");
                    calculator.clear();
                    calculator.tokens.add(token);
                    refreshDisplay();
                    // 光标前一位的位置
                    int keyNearby = selectionStart - 1;
                    if (keyNearby < 0) {
                        keyNearby = 0;
                    }
                    try {
                        // The section and its start are taken one position left of the cursor,
                        // because the cursor position counted the leading "=" that setText above
                        // removed.
                        int selectionInsertion = getSectionStartAt(keyNearby);
                        String sectionString = getSectionAt(keyNearby);
                        String ts = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
                        if (".".equals(ts)) {
                            ts = "\\.";
                        }
                        if (!TextUtils.isEmpty(sectionString)) {
                            refreshDisplay();
                            inputField.setSelectionClamped(selectionInsertion, inputField.length());
                            String strippedCharacterSection = sectionString.replaceAll(ts, "");
                            if (isValidNumber(strippedCharacterSection)) {
                                int tokenLength = strippedCharacterSection.length();
                                for (int i = 0; i < tokenLength; i++) {
                                    insertKey(CalcKeyMapper.keyIdForChar(strippedCharacterSection.charAt(i)), inputField.getSelectionStart());
                                    refreshDisplay();
                                }
                                inputField.moveCursorToEnd(calculator.toDisplayText(getActivity()));
                                refreshDisplay();
                            }
                        }
                        refreshDisplay();

                    } catch (Exception ignored) {

                    }
                    return;
                }

                // Delete on an expression goes through deleteAtCursor, which takes out the
                // token at the cursor.
                deleteAtCursor();
                refreshDisplay();
                // Deleting the last token returns to the idle "0" with a hidden cursor.
                if (calculator.tokens.size() == 0) {
                    inputField.setText("0");
                    inputField.setCursorVisible(false);
                    inputField.setSelection(inputField.getText().toString().length());
                }
                return;
            case R.id.op_add:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("+");
                }
                // A result is continued as the left operand.
                if (inputField.getText().toString().contains("=")) {
                    continueFromResult(view, selectionStart, currentToken, inputField.getText().toString());
                    return;
                } else if (inputField.getText().toString().equals("-")) { // 输入框只有负号
                    if (inputField.isCursorVisible()) {
                        // 光标在末尾才触发
                        if (selectionStart != inputField.getText().toString().length()) {
                            return;
                        }
                    }
                    clearAll();
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(token);
                    insertKey(view.getId(), selectionStart);
                    return;
                } else if (calculator.tokens.size() == 0) { // 表达式为空
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(token);
                    insertKey(view.getId(), selectionStart);
                    return;
                }

                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    CalculatorExpr.KeyToken clickToken = (CalculatorExpr.KeyToken) currentToken;
                    if (clickToken.keyId == R.id.op_pow || clickToken.keyId == R.id.fun_mod) { // 如果是指数或取模
                        return;
                    }
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.op_sub:
                // Minus plays one sound when it can start a negative number, on an empty
                // expression or after "(", and another when it subtracts; the key inserted is
                // op_sub either way.
                if (inputField.getText().toString().contains("=")) {
                    if (clickSoundOn) {
                        SoundPlayer.getInstance().playKeySound("减");
                    }
                    continueFromResult(view, selectionStart, currentToken, inputField.getText().toString());
                    return;
                }
                if (calculator.tokens.size() == 0) { // 表达式为空
                    if (clickSoundOn) {
                        SoundPlayer.getInstance().playKeySound("负");
                    }
                    insertKey(view.getId(), selectionStart);
                    return;
                }
                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    CalculatorExpr.KeyToken clickToken = (CalculatorExpr.KeyToken) currentToken;

                    if (CalcKeyMapper.isFunctionKey(clickToken.keyId) || clickToken.keyId == R.id.op_pow || clickToken.keyId == R.id.op_sqrt) { // 如果是函数按钮
                        return;
                    } else if (clickToken.keyId == R.id.fun_mod) {
                        return;
                    } else if (clickToken.render(getActivity()).equals("(")) {
                        if (clickSoundOn) {
                            SoundPlayer.getInstance().playKeySound("负");
                        }
                        insertKey(view.getId(), selectionStart);
                        return;
                    } else {
                        if (clickSoundOn) {
                            SoundPlayer.getInstance().playKeySound("减");
                        }
                        insertKey(view.getId(), selectionStart);
                        return;
                    }
                } else {
                    if (clickSoundOn) {
                        SoundPlayer.getInstance().playKeySound("减");
                    }
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.op_mul:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("×");
                }
                String text = inputField.getText().toString();
                if (text.contains("=")) {
                    continueFromResult(view, selectionStart, currentToken, text);
                    return;
                } else if (inputField.getText().toString().equals("-")) { // 输入框只有负号
                    if (inputField.isCursorVisible()) {
                        // 光标在末尾才触发
                        if (selectionStart != inputField.getText().toString().length()) {
                            return;
                        }
                    }
                    // Same handling as + for a lone "-", except that calculator.clear leaves the
                    // top equation text in place.
                    calculator.clear();
                    CalculatorExpr.NumberToken zero = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(zero);
                    insertKey(view.getId(), selectionStart);
                    return;
                } else if (calculator.tokens.size() == 0) {
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(token);
                    insertKey(view.getId(), selectionStart);
                    return;
                }

                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    CalculatorExpr.KeyToken clickToken = (CalculatorExpr.KeyToken) currentToken;
                    if (clickToken.keyId == R.id.op_pow || clickToken.keyId == R.id.fun_mod) { // 如果是指数或取模
                        return;
                    }
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.op_div:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("÷");
                }
                if (inputField.getText().toString().contains("=")) {
                    continueFromResult(view, selectionStart, currentToken, inputField.getText().toString());
                    return;
                } else if (inputField.getText().toString().equals("-")) { // 输入框只有负号
                    if (inputField.isCursorVisible()) {
                        // 光标在末尾才触发
                        if (selectionStart != inputField.getText().toString().length()) {
                            return;
                        }
                    }
                    clearAll();
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(token);
                    insertKey(view.getId(), selectionStart);
                    return;
                } else if (calculator.tokens.size() == 0) {
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken("0", "");
                    calculator.tokens.add(token);
                    insertKey(view.getId(), selectionStart);
                    return;
                }

                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    CalculatorExpr.KeyToken clickToken = (CalculatorExpr.KeyToken) currentToken;

                    if (clickToken.keyId == R.id.op_pow || clickToken.keyId == R.id.fun_mod) { // 如果是指数或取模
                        return;
                    }
                }
                insertKey(view.getId(), selectionStart);
                return;
            case R.id.eq:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("=");
                }
                if (inputField.getText().toString().contains("=")) { // 已经计算的结果不允许重复
                    return;
                }
                evaluate();
                return;
            case R.id.dec_point: // 点号
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound(".");
                }
                // 输入之前显示结果
                // 输入之后显示算式
                if (inputField.getText().toString().contains("=")) {
                    // With a visible cursor, the result becomes the expression and the point goes
                    // one position left of the cursor; with the cursor hidden, a new "0." is
                    // started.
                    if (inputField.isCursorVisible()) {
                        inputField.setText(inputField.getText().toString().split("=")[1]);
                        CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(inputField.getText().toString().replace(",", ""), "");
                        calculator.clear();
                        calculator.tokens.add(token);
                        refreshDisplay();
                        // 光标前一位的位置
                        int keyNearby = selectionStart - 1;
                        if (keyNearby < 0) {
                            keyNearby = 0;
                        }
                        try {
                            insertKey(view.getId(), keyNearby);
                        } catch (Exception ignored) {
                        }
                    } else {
                        calculator.clear();
                        insertKey(R.id.digit_0, 0);
                        insertKey(R.id.dec_point, 1);
                    }
                } else {
                    // A point on an empty expression is typed as "0.".
                    if (calculator.tokens.size() == 0) {
                        insertKey(R.id.digit_0, selectionStart);
                        insertKey(view.getId(), selectionStart + 1);
                        return;
                    }
                    // rightToken is the token after the cursor, if there is one. After a key
                    // token, a point is refused next to e or π and before a number that already
                    // has a decimal; otherwise it is typed as "0.". After a number token, the
                    // point is passed straight to insertKey.
                    CalculatorExpr.Token rightToken = null;
                    if (calculator.tokens.size() >= index + 2) {
                        rightToken = calculator.tokens.get(index + 1);
                    }
                    if (currentToken instanceof CalculatorExpr.KeyToken) {
                        CharSequence text_ = ((CalculatorExpr.KeyToken) currentToken).render(getActivity());
                        if (text_.equals("e") || text_.equals("\u03c0")) { // PI
                            return;
                        } else if (rightToken instanceof CalculatorExpr.NumberToken && ((CalculatorExpr.NumberToken) rightToken).hasDecimal) {
                            return;
                        } else {
                            insertKey(R.id.digit_0, selectionStart);
                            insertKey(view.getId(), selectionStart + 1);
                        }
                        return;
                    } else {
                        insertKey(view.getId(), selectionStart);
                    }
                }
                return;
            case R.id.percent:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("通");
                }
                // A result is divided by 100 with BigDecimal after U+2212 minus signs are turned
                // into "-" and commas are removed. Dividing by 100 always terminates, so the exact
                // divide has an answer. "=0.00005" becomes 5E-7, which is shown as "5.0E-7".
                if (inputField.getText().toString().contains("=")) {
                    inputField.setText(inputField.getText().toString().split("=")[1]);
                    String result = new BigDecimal(inputField.getText().toString().replaceAll("\u2212", "-").replaceAll(",", "")).divide(new BigDecimal("100")).toString();
                    if (result.matches("\\dE-?\\d+")) {
                        String substring = result.substring(0, result.indexOf("E"));
                        substring = substring + ".0";
                        substring = substring + result.substring(result.indexOf("E"));
                        result = substring;
                    }
                    calculator.clear();
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(result, "");
                    calculator.tokens.add(token);
                    refreshDisplay();
                    return;
                }
                // Nothing happens with no tokens or with a key token at the cursor. A number at
                // the cursor is replaced by its value divided by 100, so "3+50" with the cursor on
                // 50 becomes "3+0.5".
                if (calculator.tokens.size() == 0) { // 首次输入
                    return;
                }
                if (currentToken instanceof CalculatorExpr.KeyToken) {
                    return;
                } else {
                    String result = new BigDecimal(currentToken.toString().replaceAll("\u2212", "-").replaceAll(",", "")).divide(new BigDecimal("100")).toString();
                    if (result.matches("\\dE-?\\d+")) {
                        String substring = result.substring(0, result.indexOf("E"));
                        substring = substring + ".0";
                        substring = substring + result.substring(result.indexOf("E"));
                        result = substring;
                    }
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(result, "");
                    calculator.tokens.set(index, token);
                }

                break;
            case R.id.add_sub:
                if (clickSoundOn) {
                    SoundPlayer.getInstance().playKeySound("通");
                }
                // A result is negated into a single number token and leaves result mode: "=42"
                // becomes "-42".
                if (inputField.getText().toString().contains("=")) {
                    inputField.setText(inputField.getText().toString().split("=")[1]);
                    String result = new BigDecimal(inputField.getText().toString().replaceAll("\u2212", "-").replaceAll(",", "")).multiply(new BigDecimal(-1)).toString();
                    calculator.clear();
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(result, "");
                    calculator.tokens.add(token);
                    refreshDisplay();
                    inputField.setSelection(inputField.getText().toString().length());
                    return;
                }
                if (calculator.tokens.size() == 0) { // 首次输入
                    return;
                }
                if (currentToken instanceof CalculatorExpr.KeyToken) { // 光标前是 ) 且前面依次是数字、-、(，则去掉负号和括号
                    if (((CalculatorExpr.KeyToken) currentToken).keyId != R.id.rparen) {
                        return;
                    }
                    // For "(-5)" with the cursor on ")", the three tokens to its left are 5, - and
                    // (, and the brackets and minus are removed to leave 5.
                    int left1 = index - 1;
                    if (left1 >= 0) {
                        int left2 = index - 2;
                        if (left2 >= 0) {
                            int left3 = index - 3;
                            if (left3 >= 0) {
                                CalculatorExpr.Token leftToken1 = calculator.tokens.get(left1); // 数字
                                CalculatorExpr.Token leftToken2 = calculator.tokens.get(left2); // -
                                CalculatorExpr.Token leftToken3 = calculator.tokens.get(left3); // (
                                if (leftToken1 instanceof CalculatorExpr.NumberToken && leftToken2 instanceof CalculatorExpr.KeyToken && leftToken3 instanceof CalculatorExpr.KeyToken
                                        && ((CalculatorExpr.KeyToken) leftToken2).keyId == R.id.op_sub
                                        && ((CalculatorExpr.KeyToken) leftToken3).keyId == R.id.lparen
                                ) {
                                    calculator.tokens.remove(currentToken);
                                    calculator.tokens.remove(leftToken2);
                                    calculator.tokens.remove(leftToken3);
                                    refreshDisplay();
                                    return;
                                }
                            }
                        }
                    }
                    return; // 其他的 ) 不是负数的括号，不处理
                }
                // With the cursor on a number wrapped as "(", "-", number, ")", the wrapping is
                // removed in the same way.
                int left1 = index - 1;
                if (left1 >= 0) {
                    int left2 = index - 2;
                    if (left2 >= 0) {
                        int right1 = index + 1;
                        if (right1 <= calculator.tokens.size() - 1) {
                            CalculatorExpr.Token leftToken1 = calculator.tokens.get(left1);
                            CalculatorExpr.Token leftToken2 = calculator.tokens.get(left2);
                            CalculatorExpr.Token rightToken1 = calculator.tokens.get(right1);
                            if (leftToken1 instanceof CalculatorExpr.KeyToken && leftToken2 instanceof CalculatorExpr.KeyToken && rightToken1 instanceof CalculatorExpr.KeyToken
                                    && ((CalculatorExpr.KeyToken) leftToken1).keyId == R.id.op_sub
                                    && ((CalculatorExpr.KeyToken) leftToken2).keyId == R.id.lparen
                                    && ((CalculatorExpr.KeyToken) rightToken1).keyId == R.id.rparen
                            ) {
                                calculator.tokens.remove(leftToken1);
                                calculator.tokens.remove(leftToken2);
                                calculator.tokens.remove(rightToken1);
                                refreshDisplay();
                                return;
                            }
                        }
                    }
                }
                // Otherwise, a number already starting with "-" is negated in place, and any other
                // number is wrapped. The number is removed and reinserted at the same index after
                // "(" and "-", so "3+5" with the cursor on 5 becomes "3+(-5)".
                if (((CalculatorExpr.NumberToken) currentToken).toString().startsWith("-")) {
                    String result = new BigDecimal(currentToken.toString().replaceAll(",", "")).multiply(new BigDecimal(-1)).toString();
                    CalculatorExpr.NumberToken token = new CalculatorExpr.NumberToken(result, "");
                    calculator.tokens.set(index, token);
                    refreshDisplay();
                    return;
                } else {
                    calculator.tokens.remove(currentToken);
                    List<CalculatorExpr.Token> tokens = new ArrayList<>();
                    CalculatorExpr.KeyToken token1 = new CalculatorExpr.KeyToken(R.id.lparen);
                    CalculatorExpr.KeyToken token2 = new CalculatorExpr.KeyToken(R.id.op_sub);
                    CalculatorExpr.KeyToken token3 = new CalculatorExpr.KeyToken(R.id.rparen);
                    tokens.add(token1);
                    tokens.add(token2);
                    tokens.add(currentToken);
                    tokens.add(token3);
                    calculator.tokens.addAll(index, tokens);
                }
                break;
            default:
                return;
        }
        // Reached only by the branches that edited calculator.tokens without going through
        // insertKey.
        refreshDisplay();
    }

    /**
     * Rebuilds the whole field text from the token list, so text that is not in calculator.tokens,
     * such as a "=" result, is replaced.
     */
    void refreshDisplay() {
        SpannableStringBuilder text = calculator.toDisplayText(getContext());
        inputField.setTextWithAnnounce(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A value above 0 fixes the count evaluate passes to round; 0 returns to the count based on
     * magnitude.
     */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * Keeps the system keyboard from opening for the field. API 10 and below turns input off with
     * TYPE_NULL. Newer versions hide the keyboard at window level and call, by reflection,
     * whichever of setShowSoftInputOnFocus and setSoftInputShownOnFocus exists. Each call has its
     * own try, so a missing method does not stop the other.
     */
    public void disableSoftKeyboard(EditText editText) {
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            cls = EditText.class;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Turns off both the key sounds and the played result.
     */
    public void setSoundEnabled(boolean enabled) {
        clickSoundOn = enabled;
    }

    /**
     * True when the text contains any of the listed error texts; onClick clears the screen before
     * handling a key in that case.
     */
    public boolean isErrorMessage(String text) {
        return text.contains("超出范围") || text.contains(ExpressionFormatter.getExpressionError()) || text.contains("定义域") || text.contains(ExpressionFormatter.getExpressionError());
    }

    /**
     * Text length, or 0 for empty text; balanceParentheses uses it as the append position for
     * closing brackets.
     */
    public int getInputLength() {
        if (TextUtils.isEmpty(inputField.getText())) {
            return 0;
        }
        return inputField.getText().length();
    }

    /**
     * Start offset of the token that contains position, as CalculatorExpr computes it.
     */
    public int getSectionStartAt(int position) {
        return calculator.getTokenStart(getActivity(), position);
    }


    /**
     * Controls the 100 ms vibration that onClick starts on each key.
     */
    public void setVibrateEnabled(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    /**
     * Removes the segment of the expression around the given position and returns it,
     * or null if no such segment exists.
     *
     * @param position A position in the expression.
     * @return the removed segment of the expression.
     */
    public String getSectionAt(int position) {
        // replaceInput is set here as well, so the next insertKey call starts with it true.
        String returnVal;
        replaceInput = true;
        returnVal = calculator.removeAroundPosition(getActivity(), position);
        calculator.isEmpty();
        if (returnVal != null) {
            return returnVal;
        }
        return null;
    }

    /**
     * Order matters: CalcKeyMapper gets the activity before any key is mapped, the calculator
     * exists before restoreState fills it, and views are bound before the listeners and the
     * restore use them. The keyboard is then suppressed and the cursor hidden, so the screen
     * starts in end-of-text mode. A tap or touch on the field shows the cursor and switches
     * onClick to editing at the cursor.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CalcKeyMapper.setActivity(getActivity());
        View view = inflater.inflate(R.layout.fragment_jichu_calculator, container, false);
        calculator = new CalculatorExpr();
        bindViews(view);
        setListeners();
        restoreState();
        inputField.setSelection(inputField.getText().length());
        disableSoftKeyboard(inputField);
        inputField.setCursorVisible(false);
        updateUi();
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateUi();
            }
        });
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputField.requestFocus();
                inputField.setCursorVisible(true);
            }
        });
        // Touch-down already shows the cursor; returning false lets the EditText place the caret
        // and still deliver the click.
        inputField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputField.requestFocus();
                    inputField.setCursorVisible(true);
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Saves what restoreState reads back: "0" for an empty or idle field, the equation plus the
     * result (such as "1+2=3") when a result is shown, or otherwise the expression text. A result
     * whose top equation is empty returns before saving, so the value saved earlier stays.
     */
    @Override
    public void onPause() {
        super.onPause();
        String save = "0";
        if (!TextUtils.isEmpty(inputField.getText()) && !"0".equals(inputField.getText().toString())) {
            if (inputField.getText().toString().contains("=")) {
                if (TextUtils.isEmpty(topEquation.getText())) {
                    return;
                }
                save = topEquation.getText().toString() + inputField.getText().toString();
            } else {
                save = inputField.getText().toString();
            }
        }
        PreferenceUtils.put("key_bc_result_exp", save);
    }

    @Override
    public void onResume() {
        super.onResume();
        int value = PreferenceUtils.get("KEY_SCI_NUM", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any vibration still running from a key press.
        vibrator.cancel();
        SoundPlayer.isPlaying = true;
    }
}
