/*
 * Converts a number typed on an on-screen keypad into written form. Each tap edits the digit
 * display normalNumText. A text watcher on that display then turns every new value into the text
 * shown in bigNumText. onClick builds the new digit string and formats it with
 * ExpressionFormatter; that text change runs afterTextChanged, which caps the value and refreshes
 * bigNumText. beforeTextChanged keeps the previous text so an edit over the limit can be undone,
 * and a long press on bigNumText copies it to the clipboard.
 */
package com.bridetra.calculator.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.ClipboardUtil;
import com.bridetra.calculator.common.ExpressionFormatter;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.common.math.ChineseAmount;
import com.bridetra.calculator.view.AutofitTextView;

import java.util.ArrayList;
import java.util.List;

public class BigNumUI extends BaseUI implements TextWatcher, View.OnClickListener {
    AutofitTextView bigNumText;
    AutofitTextView normalNumText;
    /**
     * Text of normalNumText just before its latest change; beforeTextChanged captures it, and
     * afterTextChanged puts it back when a new value reaches the limit.
     */
    private String lastText;
    private TextView acView;
    private ImageView deleteView;
    private List<TextView> digitViews;
    private TextView decPointView;
    private LinearLayout digit0Layout;


    /**
     * Sets the starting texts before bindListeners attaches the watcher, so the initial "0" does
     * not pass through afterTextChanged and bigNumText gets its zero text directly.
     */
    private void initDisplay() {
        normalNumText.setText("0");
        bigNumText.setText(getString(R.string.zero_yuan));
        bigNumText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies only when there is text; returning false leaves the long click
                // unconsumed.
                if (!TextUtils.isEmpty(bigNumText.getText())) {
                    ClipboardUtil.copy(BigNumUI.this, bigNumText.getText().toString());
                    ToastUtils.showLongToast(BigNumUI.this, getString(R.string.result_copy_success));
                }
                return false;
            }
        });
    }

    private void findViews() {
        // Digits 1 to 9 go into this list so onClick can recognise them with one contains check;
        // digit 0 is a LinearLayout and is matched by reference instead.
        digitViews = new ArrayList<>();
        normalNumText = findViewById(R.id.tv_normal_num);
        bigNumText = findViewById(R.id.tv_big_num);
        digitViews.add((TextView) findViewById(R.id.digit_7));
        digitViews.add((TextView) findViewById(R.id.digit_8));
        digitViews.add((TextView) findViewById(R.id.digit_9));
        digitViews.add((TextView) findViewById(R.id.digit_4));
        digitViews.add((TextView) findViewById(R.id.digit_5));
        digitViews.add((TextView) findViewById(R.id.digit_6));
        digitViews.add((TextView) findViewById(R.id.digit_1));
        digitViews.add((TextView) findViewById(R.id.digit_2));
        digitViews.add((TextView) findViewById(R.id.digit_3));
        digit0Layout = findViewById(R.id.digit_0);
        decPointView = findViewById(R.id.dec_point);
        acView = findViewById(R.id.ac);
        deleteView = findViewById(R.id.delete);
    }

    private void bindListeners() {
        digit0Layout.setOnClickListener(this);
        decPointView.setOnClickListener(this);
        acView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        normalNumText.addTextChangedListener(this);
        for (int i = 0; i < digitViews.size(); i++) {
            digitViews.get(i).setOnClickListener(this);
        }
        bigNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Commas added by the formatter are stripped before parsing. A value of 1e15 or more, such
        // as a sixteenth integer digit typed after 999,999,999,999,999, puts back lastText; that
        // setText runs this method again with the restored, smaller value.
        double value = Double.valueOf(normalNumText.getText().toString().replaceAll(",", ""));
        if (value >= 1000000000000000d) {
            normalNumText.setText(lastText);
        }
        // Reads the text again instead of reusing value, because it may just have been reverted.
        String rmb = ChineseAmount.toChineseDigits(normalNumText.getText().toString().replaceAll(",", ""));
        bigNumText.setText(rmb);
    }

    @Override
    public void onClick(View view) {
        // Stays empty for keys other than digits; only the digit branch below appends it.
        String text = "";
        switch (view.getId()) {
            case R.id.digit_0:
                text = "0";
                break;
            case R.id.digit_1:
                text = "1";
                break;
            case R.id.digit_2:
                text = "2";
                break;
            case R.id.digit_3:
                text = "3";
                break;
            case R.id.digit_4:
                text = "4";
                break;
            case R.id.digit_5:
                text = "5";
                break;
            case R.id.digit_6:
                text = "6";
                break;
            case R.id.digit_7:
                text = "7";
                break;
            case R.id.digit_8:
                text = "8";
                break;
            case R.id.digit_9:
                text = "9";
                break;
            default:
                break;
        }
        String textTemp = normalNumText.getText().toString();
        //判断是否以小数点结尾
        if (textTemp.endsWith(".")) {
            // The trailing point is dropped from this copy only, so "12." counts as having no
            // fraction digits yet.
            textTemp = textTemp.substring(0, textTemp.length() - 1);
        }
        // 小数点后两位
        if (textTemp.contains(".") && !textTemp.endsWith(".") && (textTemp.split("\\.")[1].length() >= 2)) {
            // With two fraction digits already present, as in "12.34", every key except AC and
            // delete is ignored, which limits input to two decimal places; "12.3" followed by 4
            // still gives "12.34".
            if (view != acView && view != deleteView) {
                return;
            }
        }
        if (digitViews.contains(view) || view == digit0Layout) {
            // A lone "0" is replaced rather than extended, so 0 then 5 gives "5", not "05".
            if (normalNumText.getText().toString().equals("0")) {
                normalNumText.setText(text);
            } else {
                normalNumText.setText(normalNumText.getText().toString() + text);
            }
        } else if (view == decPointView) {
            // A second decimal point is ignored.
            if (normalNumText.getText().toString().contains(".")) return;
            normalNumText.setText(normalNumText.getText().toString() + ".");
        } else if (view == deleteView) {
            // Deleting the only remaining character falls back to "0" instead of empty text, so
            // the parse in afterTextChanged still gets a number from this key.
            if (normalNumText.getText().toString().length() != 1) {
                normalNumText.setText(normalNumText.getText().toString().substring(0, normalNumText.getText().length() - 1));
            } else {
                normalNumText.setText("0");
            }
        } else if (view == acView) {
            normalNumText.setText("0");
        }
        // Reformats the whole text, for example grouping thousands; this setText is what triggers
        // afterTextChanged and the conversion.
        normalNumText.setText(ExpressionFormatter.formatExpression(normalNumText.getText().toString()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bignum);
        initToolbar();
        setTitle(R.string.capital_money);
        // Views must be looked up before initDisplay and bindListeners use them.
        findViews();

        initDisplay();
        bindListeners();
    }
}
