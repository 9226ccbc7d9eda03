/*
 * Implements a two-field number base converter screen: one field is active and takes keypad input
 * into currentInput, and the other field shows the same value converted to its own base. onClick
 * folds each key into currentInput through appendInput or the AC and delete rules. A shared tail
 * then writes the input to the active field, enables only the keys valid for its base, and calls
 * convertDisplay to fill the other field. Tapping a field's text makes it the active side and
 * resets the input, tapping its label opens HexDialog to pick a base that is saved to preferences
 * and read back in onCreate, and long-pressing a field copies its text.
 */
package com.bridetra.calculator.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.ClipboardUtil;
import com.bridetra.calculator.common.NumberBaseConverter;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.ThemeUtils;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.view.HexDialog;

import java.util.regex.Pattern;

/**
 * 进制转换视图
 */
public class HexConverterCaculatorActivity extends BaseUI implements View.OnClickListener{
    /**
     * Label under the after field showing its base name from radixName; beforeDescText is its
     * counterpart for the before field.
     */
    private TextView afterDescText;
    private TextView beforeText;
    private TextView afterText;
    //0
    private Button zeroBtn;
    //1
    private Button oneBtn;
    //2
    private Button twoBtn;
    //3
    private Button threeBtn;
    //4
    private Button fourBtn;
    //5
    private Button fiveBtn;
    //6
    private Button sixBtn;
    //7
    private Button sevenBtn;
    //8
    private Button eightBtn;
    //9
    private Button nineBtn;
    //B
    private TextView bTv;
    //C
    private TextView cTv;
    //D
    private TextView dTv;
    //删除
    private ImageButton clearBtn;
    private Button acBtn;
    //.
    private Button pointBtn;
    /**
     * Base label rows; tapping one opens the base picker dialog for that side.
     */
    private LinearLayout llBefore;
    private LinearLayout llAfter;
    private TextView beforeDescText;

    /**
     * Digits typed into the active field only, with no group spaces; "0" is the empty or default
     * state that appendInput replaces on the next key.
     */
    private String currentInput = "0";
    /**
     * Defaults here are overwritten in onCreate by the stored preference values, which use these
     * same numbers as fallbacks.
     */
    private int beforeBase = 10;
    private int afterBase = 2;
    /**
     * True while the before field takes input and the after field shows the converted value; false
     * reverses the two roles.
     */
    boolean isBefore = true;
    private TextView fTv;
    private TextView eTv;
    private TextView aTv;
    /**
     * Rows wrapping the value texts; a tap makes that side active, and a long press copies its
     * text.
     */
    private LinearLayout beforeTextLayout;
    private LinearLayout afterTextLayout;

    /**
     * 定义组件ID
     */
    private void defineWidget(){
        // Must run after setContentView and before setListener, which dereferences every field
        // assigned here.
        sevenBtn = findViewById(R.id.seven);
        eightBtn = findViewById(R.id.eight);
        nineBtn = findViewById(R.id.nine);
        fourBtn = findViewById(R.id.four);
        fiveBtn = findViewById(R.id.five);
        sixBtn = findViewById(R.id.six);
        oneBtn = findViewById(R.id.one);
        twoBtn = findViewById(R.id.two);
        threeBtn = findViewById(R.id.three);
        zeroBtn = findViewById(R.id.zero);
        fTv = findViewById(R.id.f);
        eTv = findViewById(R.id.e);
        dTv = findViewById(R.id.d);
        aTv = findViewById(R.id.a);
        bTv = findViewById(R.id.b);
        cTv = findViewById(R.id.c);
        clearBtn = findViewById(R.id.delete);
        acBtn = findViewById(R.id.ac);
        pointBtn = findViewById(R.id.point);
        llBefore = findViewById(R.id.ll_before);
        llAfter = findViewById(R.id.ll_after);
        beforeDescText = findViewById(R.id.tv_before_desc);
        afterDescText = findViewById(R.id.tv_after_desc);
        beforeText = findViewById(R.id.tv_before);
        afterText = findViewById(R.id.tv_after);
        beforeTextLayout = findViewById(R.id.ll_tvbefore);
        afterTextLayout = findViewById(R.id.ll_tvafter);
    }

    /**
     * 每一个字符串从后往前每4个字符后面加一个空格
     */
    private String reverseGroupDigits(String s){
        // Reverses the string, then prepends each character while inserting a space after every
        // fourth one, so groups of four are counted from the right: "100101" becomes "10 0101".
        StringBuilder builder = new StringBuilder(s);
        s = builder.reverse().toString();
        char[] chars = s.toCharArray();
        String value = "";
        for (int i = 0; i < chars.length; i++) {
            // i > 0 keeps a space from being placed before the first character; with fewer than
            // five characters no space is added.
            if (i % 4 == 0 && i > 0) {
                //4个数字后面加空格
                value = " " + value;
            }
            value = chars[i] + value;
        }
        return value;
    }

    /**
     * 每个字符串从前往后每4个字符后面加一个空格
     */
    private String groupDigits(String s){
        // Counts groups of four from the left, as suited to binary fraction digits: "101101"
        // becomes "1011 01".
        char[] chars = s.toCharArray();
        String value = "";
        for (int i = 0; i < chars.length; i++) {
            if (i % 4 == 0 && i > 0) {
                //4个数字后面加空格
                value += " ";
            }
            value += chars[i];
        }
        return value;
    }

    /**
     * 转换返回文字
     */
    private String radixName(int radix){
        // Maps the four supported bases to their display labels.
        switch (radix) {
            case 2:
                return "二进制";
            case 8:
                return "八进制";
            case 10:
                return "十进制";
            case 16:
                return "十六进制";
        }
        // Any base outside 2, 8, 10 and 16 falls back to the binary label.
        return "二进制";
    }

    /**
     * 设置点击事件
     */
    private void setListener(){
        // Every key and both field areas share this activity's onClick, which tells them apart by
        // view id.
        sevenBtn.setOnClickListener(this);
        eightBtn.setOnClickListener(this);
        nineBtn.setOnClickListener(this);
        fourBtn.setOnClickListener(this);
        fiveBtn.setOnClickListener(this);
        sixBtn.setOnClickListener(this);
        oneBtn.setOnClickListener(this);
        twoBtn.setOnClickListener(this);
        threeBtn.setOnClickListener(this);
        zeroBtn.setOnClickListener(this);
        fTv.setOnClickListener(this);
        eTv.setOnClickListener(this);
        dTv.setOnClickListener(this);
        aTv.setOnClickListener(this);
        bTv.setOnClickListener(this);
        cTv.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        acBtn.setOnClickListener(this);
        pointBtn.setOnClickListener(this);
        // The label rows open the base picker, while the text rows below switch the active side.
        llBefore.setOnClickListener(this);
        llAfter.setOnClickListener(this);
        beforeTextLayout.setOnClickListener(this);
        afterTextLayout.setOnClickListener(this);

        // Copies the before text exactly as displayed, so converted binary values keep their group
        // spaces.
        beforeTextLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String content = beforeText.getText().toString();
                ClipboardUtil.copy(HexConverterCaculatorActivity.this,content);
                ToastUtils.showShortToast(HexConverterCaculatorActivity.this,getString(R.string.copysuccess));
                // Returning true consumes the long press, so lifting the finger delivers no click
                // that would make this side active and reset the input to "0".
                return true;
            }
        });
        // Mirrors the before-side handler for the after text.
        afterTextLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String content = afterText.getText().toString();
                ClipboardUtil.copy(HexConverterCaculatorActivity.this,content);
                ToastUtils.showShortToast(HexConverterCaculatorActivity.this,getString(R.string.copysuccess));
                return true;
            }
        });
    }

    /**
     * 更新状态颜色
     */
    public void  updateStateColors(){
        // The active field gets the theme color and the inactive one gets the plain text color, so
        // the user can see which side takes input.
        if(isBefore){
            int selectorTag =  PreferenceUtils.get("key_change_theme", 0);
            boolean isNight = PreferenceUtils.get("key_is_night",false);
            // In night mode the stored theme selector is ignored and 8 is passed instead.
            String themeColor = ThemeUtils.getThemeColor(isNight ? 8 : selectorTag);
            beforeText.setTextColor(Color.parseColor(themeColor));
            int textColor = 0;
            // The plain color depends only on night mode: color333333 by day, white at night.
            if(!isNight)
                textColor = getResources().getColor(R.color.color333333);
            else
                textColor = getResources().getColor(R.color.white);
            afterText.setTextColor(textColor);
        }else{
            // Same preference reads as the branch above, with the two fields' roles swapped.
            int selectorTag = PreferenceUtils.get("key_change_theme", 0);
            boolean isNight = PreferenceUtils.get("key_is_night",false);
            String themeColor = ThemeUtils.getThemeColor(isNight ? 8 : selectorTag);
            afterText.setTextColor(Color.parseColor(themeColor));
            int textColor = 0;

            if(!isNight)
                textColor = getResources().getColor(R.color.color333333);
            else
                textColor = getResources().getColor(R.color.white);
            beforeText.setTextColor(textColor);
        }

    }

    /**
     * 根据输入框的不同类型，显示相应按钮的可用状态
     */
    private void updateKeyStates(int type) {
        // Enables exactly the digits valid in the given base: 2 allows 0–1, 8 allows 0–7, 10
        // allows 0–9, 16 adds A–F. appendInput does not check the base, so these states are what
        // stop invalid digits.
        switch (type) {
            case 2:
                zeroBtn.setEnabled(true);
                oneBtn.setEnabled(true);
                twoBtn.setEnabled(false);
                threeBtn.setEnabled(false);
                fourBtn.setEnabled(false);
                fiveBtn.setEnabled(false);
                sixBtn.setEnabled(false);
                sevenBtn.setEnabled(false);
                eightBtn.setEnabled(false);
                nineBtn.setEnabled(false);
                aTv.setEnabled(false);
                bTv.setEnabled(false);
                cTv.setEnabled(false);
                dTv.setEnabled(false);
                eTv.setEnabled(false);
                fTv.setEnabled(false);
                break;
            case 8:
                zeroBtn.setEnabled(true);
                oneBtn.setEnabled(true);
                twoBtn.setEnabled(true);
                threeBtn.setEnabled(true);
                fourBtn.setEnabled(true);
                fiveBtn.setEnabled(true);
                sixBtn.setEnabled(true);
                sevenBtn.setEnabled(true);
                eightBtn.setEnabled(false);
                nineBtn.setEnabled(false);
                aTv.setEnabled(false);
                bTv.setEnabled(false);
                cTv.setEnabled(false);
                dTv.setEnabled(false);
                eTv.setEnabled(false);
                fTv.setEnabled(false);
                break;
            case 10:
                zeroBtn.setEnabled(true);
                oneBtn.setEnabled(true);
                twoBtn.setEnabled(true);
                threeBtn.setEnabled(true);
                fourBtn.setEnabled(true);
                fiveBtn.setEnabled(true);
                sixBtn.setEnabled(true);
                sevenBtn.setEnabled(true);
                eightBtn.setEnabled(true);
                nineBtn.setEnabled(true);
                aTv.setEnabled(false);
                bTv.setEnabled(false);
                cTv.setEnabled(false);
                dTv.setEnabled(false);
                eTv.setEnabled(false);
                fTv.setEnabled(false);
                break;
            case 16:
                zeroBtn.setEnabled(true);
                oneBtn.setEnabled(true);
                twoBtn.setEnabled(true);
                threeBtn.setEnabled(true);
                fourBtn.setEnabled(true);
                fiveBtn.setEnabled(true);
                sixBtn.setEnabled(true);
                sevenBtn.setEnabled(true);
                eightBtn.setEnabled(true);
                nineBtn.setEnabled(true);
                aTv.setEnabled(true);
                bTv.setEnabled(true);
                cTv.setEnabled(true);
                dTv.setEnabled(true);
                eTv.setEnabled(true);
                fTv.setEnabled(true);
                break;
            // An unknown base leaves every key as it was; the point, delete and AC keys are never
            // changed here.
            default:
                break;
        }
    }

    /**
     * @param key 新按下的字符
     * @return 输入框当前字符
     */
    private String appendInput(String key) {
        // 如果当前字符就为默认的0，进行如下判断：
        if (currentInput.equals("0")) {
            // 按下小数点时保留“0”，否则直接替换掉“0”
            if (key.equals(".")) {
                // A point keeps the leading zero, so pressing "." on "0" gives "0." after the
                // pattern check.
                currentInput = "0";
            } else {
                // Any other key replaces the zero: "0" then "5" empties the input and the check
                // yields "5", while "0" then "0" stays "0".
                currentInput = "";
            }
        }
        //正则匹配字符是否合规输入
        if (Pattern.matches(
                "(\\d|A|B|C|D|E|F)+.?(\\d|A|B|C|D|E|F)*", currentInput + key)) {
            // 匹配，当前字符拼接新按键
            currentInput += key;
        }
        // The candidate must be one or more digits or A–F, at most one character more, then any
        // digits or A–F, so a second point is rejected: "1.5" then "." stays "1.5". A rejected key
        // leaves currentInput unchanged.
        return currentInput;
    }

    @Override
    public void onClick(View v) {
        // Edit cases break into the shared tail below, which refreshes both fields; base picking
        // and side switching return early and do their own updates.
        switch (v.getId()) {
            // AC clears only the input; the tail then shows "0" in the active field and converts
            // it into the other.
            case R.id.ac:
                currentInput = "0";
                break;
            case R.id.ll_before:
                // The listener is attached after show(), so it only takes effect once the user
                // picks a base.
                HexDialog beforeDialog = new HexDialog(this);
                beforeDialog.show();
                beforeDialog.setHexSelectListener(new HexDialog.HexSelectListener() {
                    @Override
                    public void onHexSelected(int selectHex) {
                        beforeBase = selectHex;
                        PreferenceUtils.put("key_before_hex_int", beforeBase);
                        beforeDescText.setText(radixName(beforeBase));
                        // Changing the active side's base would make the typed digits invalid, so
                        // the input is reset and both fields show "0".
                        if (isBefore) {
                            updateKeyStates(beforeBase);
                            currentInput = "0";
                            beforeText.setText(currentInput);
                            afterText.setText(currentInput);
                        }else{
                            // The after side is active, so its current input is reconverted into
                            // the new before base and written to beforeText.
                            convertDisplay(afterBase, afterText, beforeBase, beforeText, currentInput);
                            // When the input is the default "0", the active after field is also
                            // set back to "0".
                            if(!currentInput.equals("0"))
                                return;
                            afterText.setText("0");
                        }
                    }
                });
                // Returns so the shared tail does not run before a base has been chosen.
                return;
            case R.id.ll_after:
                HexDialog afterDialog = new HexDialog(this);
                afterDialog.show();
                afterDialog.setHexSelectListener(new HexDialog.HexSelectListener() {
                    @Override
                    public void onHexSelected(int selectHex) {
                        afterBase = selectHex;
                        PreferenceUtils.put("key_after_hex_int", afterBase);
                        afterDescText.setText(radixName(afterBase));
                        // Same logic as the before picker with the sides swapped: the input is
                        // reset only when the after side is active, otherwise the before input is
                        // reconverted into the new after base.
                        if (!isBefore) {
                            updateKeyStates(afterBase);
                            currentInput = "0";
                            afterText.setText(currentInput);
                            beforeText.setText(currentInput);
                        } else {
                            convertDisplay(beforeBase, beforeText, afterBase,afterText, currentInput);
                            if (!currentInput.equals("0"))
                                return;
                            beforeText.setText("0");
                        }
                    }
                });
                // Returns for the same reason as the before picker: nothing should update until a
                // base is chosen.
                return;
            // Each key appends its character through appendInput, whose result replaces
            // currentInput even when the key is rejected.
            case R.id.zero:
                currentInput = appendInput("0");
                break;
            case R.id.one:
                currentInput = appendInput("1");
                break;
            case R.id.two:
                currentInput = appendInput("2");
                break;
            case R.id.three:
                currentInput = appendInput("3");
                break;
            case R.id.four:
                currentInput = appendInput("4");
                break;
            case R.id.five:
                currentInput = appendInput("5");
                break;
            case R.id.six:
                currentInput = appendInput("6");
                break;
            case R.id.seven:
                currentInput = appendInput("7");
                break;
            case R.id.eight:
                currentInput = appendInput("8");
                break;
            case R.id.nine:
                currentInput = appendInput("9");
                break;
            case R.id.a:
                currentInput = appendInput("A");
                break;
            case R.id.b:
                currentInput = appendInput("B");
                break;
            case R.id.c:
                currentInput = appendInput("C");
                break;
            case R.id.d:
                currentInput = appendInput("D");
                break;
            case R.id.e:
                currentInput = appendInput("E");
                break;
            case R.id.f:
                currentInput = appendInput("F");
                break;
            // The point is only added when the pattern in appendInput allows it, so the input has
            // at most one point.
            case R.id.point:
                currentInput = appendInput(".");
                break;
            // Switching sides discards the current input, recolors the fields and enables the keys
            // for the new side's base; it returns before the tail, so the field texts are
            // unchanged until the next key.
            case R.id.ll_tvbefore:
                isBefore = true;
                currentInput = "0";
                updateStateColors();
                updateKeyStates(beforeBase);
                return;
            case R.id.ll_tvafter:
                isBefore = false;
                currentInput = "0";
                updateStateColors();
                updateKeyStates(afterBase);
                return;
            // Deleting from one character, or from an empty input, returns to "0" rather than an
            // empty string: "12" becomes "1", then "0".
            case R.id.delete:
                if (TextUtils.isEmpty(currentInput) || currentInput.length() <= 1) {
                    currentInput = "0";
                    break;
                }
                // Drops the last character, which may be the point: "1." becomes "1".
                currentInput = currentInput.substring(0, currentInput.length() - 1);
                break;
            default:
                break;
        }

        // Shared tail: shows the raw input in the active field and writes its conversion to the
        // other field through convertDisplay.
        if (isBefore) {
            beforeText.setText(currentInput);
            updateKeyStates(beforeBase);
            convertDisplay(beforeBase, beforeText, afterBase, afterText, currentInput);
        } else {
            afterText.setText(currentInput);
            updateKeyStates(afterBase);
            convertDisplay(afterBase, afterText, beforeBase, beforeText, currentInput);
        }
    }

    // 根据key码，进行不同进制之间的转换
    private void convertDisplay(int type1, TextView text1, int type2, TextView text2, String value) {
        // Converts value from base type1 into base type2 and writes the result only to text2; an
        // empty value leaves text2 untouched. Every converter call passes the target base second
        // and the source base third.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Stays null until a known target base is chosen; each unknown type2 returns before
        // anything is written.
        String displayValue = null;
        // Each source base follows three paths: no point converts the whole integer, a trailing
        // point converts only the part before it, and otherwise the integer and fraction parts are
        // converted separately and joined with a point.
        switch (type1) {
            case 2:
                // Integer-only path: "101" from binary to decimal goes through convertBase("101",
                // 10, 2).
                if (!value.contains(".")) {
                    if (type2 == 2)
                        displayValue = value;
                    else if (type2 == 8)
                        displayValue = NumberBaseConverter.convertBase(value, 8, 2);
                    else if (type2 == 10)
                        displayValue = NumberBaseConverter.convertBase(value, 10, 2);
                    else if (type2 == 16)
                        displayValue = NumberBaseConverter.convertBase(value, 16, 2);
                    else
                        return;
                    // The whole-integer and trailing-point paths write and return here; only the
                    // fraction paths break to the write at the end of the method.
                    text2.setText(displayValue);
                    return;
                }
                // A trailing point, as in "101.", has no fraction digits yet, so only the integer
                // part is converted and shown without a point.
                if (value.endsWith(".")) {
                    // Java's split drops trailing empty strings, so "101." gives ["101"].
                    String[] split = value.split("\\.");
                    // Only a lone "." would split into zero parts; appendInput keeps "0." instead,
                    // so this guards split[0].
                    if (split.length <= 0) {
                        return;
                    }
                    if (type2 == 2) {
                        displayValue = split[0];
                    } else if (type2 == 8) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 8, 2);
                    } else if (type2 == 10) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 10, 2);
                    } else if (type2 == 16) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 16, 2);
                    } else {
                        return;
                    }
                    text2.setText(displayValue);
                    return;
                }
                // The value contains one point that is not last, so split2 has an integer part and
                // a fraction part.
                try {
                    String[] split2 = value.split("\\.");
                    //整数部分
                    String octalInt = NumberBaseConverter.convertBase(split2[0], 8, 2);
                    // All three integer conversions and all three fraction conversions run before
                    // the target is chosen, so an exception from any of them leaves text2
                    // unchanged.
                    String decimalInt = NumberBaseConverter.convertBase(split2[0], 10, 2);
                    String hexInt = NumberBaseConverter.convertBase(split2[0], 16, 2);
                    //小数部分
                    String octalFraction = NumberBaseConverter.convertFraction(split2[1], 8, 2);
                    String decimalFraction = NumberBaseConverter.convertFraction(split2[1], 10, 2);
                    String hexFraction = NumberBaseConverter.convertFraction(split2[1], 16, 2);
                    //按目标进制拼接
                    if (type2 == 2) {
                        // Binary to binary shows the input as typed, without group spaces.
                        displayValue = value;
                    } else if (type2 == 8) {
                        displayValue = octalInt + "." + octalFraction;
                    } else if (type2 == 10) {
                        displayValue = decimalInt + "." + decimalFraction;
                    } else if (type2 == 16) {
                        displayValue = hexInt + "." + hexFraction;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // A failed conversion leaves the other field showing its previous value.
                    return;
                }
                // Leaves the switch so the joined value is written at the end of the method.
                break;
            case 8:
                if (!value.contains(".")) {
                    // When binary is the target, the result is grouped from the right by
                    // reverseGroupDigits.
                    if (type2 == 2)
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(value, 2, 8));
                    else if (type2 == 8)
                        displayValue = value;
                    else if (type2 == 10)
                        displayValue = NumberBaseConverter.convertBase(value, 10, 8);
                    else if (type2 == 16)
                        displayValue = NumberBaseConverter.convertBase(value, 16, 8);
                    else
                        return;
                    text2.setText(displayValue);
                    return;
                }
                if (value.endsWith(".")) {
                    String[] split = value.split("\\.");
                    if (split.length <= 0) {
                        return;
                    }
                    if (type2 == 2) {
                        // Binary targets are grouped even on the trailing-point path, while the
                        // source's own base is shown as typed.
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(split[0], 2, 8));
                    } else if (type2 == 8) {
                        displayValue = split[0];
                    } else if (type2 == 10) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 10, 8);
                    } else if (type2 == 16) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 16, 8);
                    } else {
                        return;
                    }
                    text2.setText(displayValue);
                    return;
                }
                try {
                    String[] split2 = value.split("\\.");
                    //整数部分
                    String binaryInt = NumberBaseConverter.convertBase(split2[0], 2, 8);
                    String decimalInt = NumberBaseConverter.convertBase(split2[0], 10, 8);
                    String hexInt = NumberBaseConverter.convertBase(split2[0], 16, 8);
                    //小数部分
                    String binaryFraction = NumberBaseConverter.convertFraction(split2[1], 2, 8);
                    String decimalFraction = NumberBaseConverter.convertFraction(split2[1], 10, 8);
                    String hexFraction = NumberBaseConverter.convertFraction(split2[1], 16, 8);
                    //按目标进制拼接
                    if (type2 == 2) {
                        // Binary integer digits are grouped from the right and fraction digits
                        // from the left: "11101" and "101101" join as "1 1101.1011 01".
                        displayValue = reverseGroupDigits(binaryInt) + "." + groupDigits(binaryFraction);
                    } else if (type2 == 8) {
                        displayValue = value;
                    } else if (type2 == 10) {
                        displayValue = decimalInt + "." + decimalFraction;
                    } else if (type2 == 16) {
                        displayValue = hexInt + "." + hexFraction;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                break;
            // Decimal source follows the same three paths as the bases above.
            case 10:
                if (!value.contains(".")) {
                    if (type2 == 2)
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(value, 2, 10));
                    else if (type2 == 8)
                        displayValue = NumberBaseConverter.convertBase(value, 8, 10);
                    else if (type2 == 10)
                        displayValue = value;
                    else if (type2 == 16)
                        displayValue = NumberBaseConverter.convertBase(value, 16, 10);
                    else
                        return;
                    text2.setText(displayValue);
                    return;
                }
                if (value.endsWith(".")) {
                    String[] split = value.split("\\.");
                    if (split.length <= 0) {
                        return;
                    }
                    if (type2 == 2) {
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(split[0], 2, 10));
                    } else if (type2 == 8) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 8, 10);
                    } else if (type2 == 10) {
                        displayValue = split[0];
                    } else if (type2 == 16) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 16, 10);
                    } else {
                        return;
                    }
                    text2.setText(displayValue);
                    return;
                }
                try {
                    String[] split2 = value.split("\\.");
                    //整数部分
                    String binaryInt = NumberBaseConverter.convertBase(split2[0], 2, 10);
                    String octalInt = NumberBaseConverter.convertBase(split2[0], 8, 10);
                    String hexInt = NumberBaseConverter.convertBase(split2[0], 16, 10);
                    //小数部分
                    String binaryFraction = NumberBaseConverter.fractionToBase(split2[1], 2, 10);
                    String octalFraction = NumberBaseConverter.fractionToBase(split2[1], 8, 10);
                    String hexFraction = NumberBaseConverter.fractionToBase(split2[1], 16, 10);
                    //按目标进制拼接
                    if (type2 == 2) {
                        displayValue = reverseGroupDigits(binaryInt) + "." + groupDigits(binaryFraction);
                    } else if (type2 == 8) {
                        displayValue = octalInt + "." + octalFraction;
                    } else if (type2 == 10) {
                        displayValue = value;
                    } else if (type2 == 16) {
                        displayValue = hexInt + "." + hexFraction;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                break;
            // Hexadecimal source; A–F digits reach here only while 16 is the active base, because
            // updateKeyStates disables them otherwise.
            case 16:
                if (!value.contains(".")) {
                    if (type2 == 2)
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(value, 2, 16));
                    else if (type2 == 8)
                        displayValue = NumberBaseConverter.convertBase(value, 8, 16);
                    else if (type2 == 10)
                        displayValue = NumberBaseConverter.convertBase(value, 10, 16);
                    else if (type2 == 16)
                        displayValue = value;
                    else
                        return;
                    text2.setText(displayValue);
                    return;
                }
                if (value.endsWith(".")) {
                    String[] split = value.split("\\.");
                    if (split.length <= 0) {
                        return;
                    }
                    if (type2 == 2) {
                        displayValue = reverseGroupDigits(NumberBaseConverter.convertBase(split[0], 2, 16));
                    } else if (type2 == 8) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 8, 16);
                    } else if (type2 == 10) {
                        displayValue = NumberBaseConverter.convertBase(split[0], 10, 16);
                    } else if (type2 == 16) {
                        displayValue = split[0];
                    } else {
                        return;
                    }
                    text2.setText(displayValue);
                    return;
                }
                try {
                    String[] split2 = value.split("\\.");
                    //整数部分
                    String binaryInt = NumberBaseConverter.convertBase(split2[0], 2, 16);
                    String decimalInt = NumberBaseConverter.convertBase(split2[0], 10, 16);
                    String octalInt = NumberBaseConverter.convertBase(split2[0], 8, 16);
                    //小数部分
                    String binaryFraction = NumberBaseConverter.convertFraction(split2[1], 2, 16);
                    String decimalFraction = NumberBaseConverter.convertFraction(split2[1], 10, 16);
                    String octalFraction = NumberBaseConverter.convertFraction(split2[1], 8, 16);
                    //按目标进制拼接
                    if (type2 == 2) {
                        // Binary output is grouped on both sides of the point, as for the other
                        // source bases.
                        displayValue = reverseGroupDigits(binaryInt) + "." + groupDigits(binaryFraction);
                    } else if (type2 == 8) {
                        displayValue = octalInt + "." + octalFraction;
                    } else if (type2 == 10) {
                        displayValue = decimalInt + "." + decimalFraction;
                    } else if (type2 == 16) {
                        displayValue = value;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                break;
            // An unknown source base writes nothing.
            default:
                return;
        }
        // Reached only from the fraction paths; every other path has already written text2 or
        // returned.
        text2.setText(displayValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before defineWidget looks up the views.
        setContentView(R.layout.activity_hex_converter);
        initToolbar();
        setTitle(R.string.hex_converter);

        // The stored bases must be read before updateStateColors and updateKeyStates use them.
        beforeBase = PreferenceUtils.get("key_before_hex_int", 10);
        afterBase = PreferenceUtils.get("key_after_hex_int", 2);

        // Views are looked up before listeners are attached and before anything below touches
        // them.
        defineWidget();
        setListener();
        // The asset font is applied only to the ten digit buttons; the A–F texts, point, AC and
        // delete keep their default typeface.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "my_font.ttf");
        zeroBtn.setTypeface(typeFace);
        oneBtn.setTypeface(typeFace);
        twoBtn.setTypeface(typeFace);
        threeBtn.setTypeface(typeFace);
        fourBtn.setTypeface(typeFace);
        fiveBtn.setTypeface(typeFace);
        sixBtn.setTypeface(typeFace);
        sevenBtn.setTypeface(typeFace);
        eightBtn.setTypeface(typeFace);
        nineBtn.setTypeface(typeFace);
        // isBefore starts true, so the before field is highlighted and the keys follow beforeBase.
        updateStateColors();
        updateKeyStates(beforeBase);
        // The labels come from the stored bases, which may differ from the field defaults.
        beforeDescText.setText(radixName(beforeBase));
        afterDescText.setText(radixName(afterBase));
    }
}
