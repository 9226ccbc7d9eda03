/*
 * Handles digit, point and clear entry, plus a sign key and a backspace key, all through onClick.
 * Each click edits the shared inputBuffer through appendInput, toggleSign or deleteLast, or resets
 * it. The resulting string then goes to the NumberListener if one is set. Because of the sign and
 * backspace keys, the buffer may hold a leading minus, a bare "-" or an empty string, so the
 * listener can receive strings that are not numbers.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;

import java.util.regex.Pattern;

public class CommonKeyboard2 extends LinearLayout implements View.OnClickListener {
    private TextView digit0Button;
    private TextView digit1Button;
    private TextView digit2Button;
    private TextView digit3Button;
    private TextView digit4Button;
    private TextView digit5Button;
    private TextView digit6Button;
    private TextView digit7Button;
    private TextView digit8Button;
    private TextView digit9Button;
    private TextView digitPointButton;
    private TextView clearButton;
    /**
     * The sign and backspace keys are ImageButtons, but onClick tells them apart only by view id,
     * just like the text keys.
     */
    private ImageButton subButton;
    private ImageButton deleteButton;

    /**
     * Starts as "0", which appendInput treats as empty. toggleSign and deleteLast may leave it as
     * "-12", "-" or "", and later keys build on whichever it is.
     */
    private String inputBuffer = "0";
    private NumberListener numberListener;
    private String value;

    public CommonKeyboard2(Context context) {
        this(context, null);
    }

    public CommonKeyboard2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating common_keyboard2 must come before the lookups, including btn_symbol_sub and
        // btn_symbol_delete, or those findViewById calls would return null.
        inflate(context, R.layout.common_keyboard2, this);
        digit0Button = findViewById(R.id.btn_digital_0);
        digit1Button = findViewById(R.id.btn_digital_1);
        digit2Button = findViewById(R.id.btn_digital_2);
        digit3Button = findViewById(R.id.btn_digital_3);
        digit4Button = findViewById(R.id.btn_digital_4);
        digit5Button = findViewById(R.id.btn_digital_5);
        digit6Button = findViewById(R.id.btn_digital_6);
        digit7Button = findViewById(R.id.btn_digital_7);
        digit8Button = findViewById(R.id.btn_digital_8);
        digit9Button = findViewById(R.id.btn_digital_9);
        digitPointButton = findViewById(R.id.btn_digital_point);
        clearButton = findViewById(R.id.btn_symbol_c);
        subButton = findViewById(R.id.btn_symbol_sub);
        deleteButton = findViewById(R.id.btn_symbol_delete);

        digit0Button.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);
        digitPointButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Backspace. A single remaining character, or none, falls back to "0" rather than empty, so
     * appendInput can overwrite it. "-5" becomes "-", and that bare minus is what the listener
     * receives. Deleting again gives "0".
     */
    private String deleteLast() {
        inputBuffer = inputBuffer.length() <= 1 ? "0" : inputBuffer.substring(0, inputBuffer.length() - 1);
        return inputBuffer;
    }

    private String appendInput(String key) {
        // Only an exact "0" is cleared. "0" then "4" gives "4", but "-0" then "4" gives "-04"
        // because the signed buffer is not reset.
        if (inputBuffer.equals("0")) {
            inputBuffer = key.equals(".") ? "0" : "";
        }
        // A whole-string match decides. After a bare "-", "5" gives "-5", but "." is rejected
        // because the pattern needs a digit before the point. From the "" that toggleSign can
        // leave, "5" gives "5" and "." is rejected.
        inputBuffer = Pattern.matches("-*(\\d+).?(\\d)*", inputBuffer + key) ? inputBuffer + key : inputBuffer;
        return inputBuffer;
    }

    /**
     * Toggles a leading minus: "12" gives "-12", and "-12" gives "12". Exactly "0" stays unsigned,
     * but "0." becomes "-0.". A direct call does not notify the listener.
     */
    public String toggleSign() {
        if (inputBuffer.equals("0"))
            return inputBuffer;
        // Toggling the bare "-" that deleteLast can leave strips it to an empty buffer rather than
        // "0". The listener then receives "", and a following point is rejected.
        inputBuffer = inputBuffer.startsWith("-") ? inputBuffer.substring(1) : "-" + inputBuffer;
        return inputBuffer;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_symbol_c:
                value = "0";
                inputBuffer = "0";
                break;
            case R.id.btn_digital_0:
                value = appendInput("0");
                break;
            case R.id.btn_digital_1:
                value = appendInput("1");
                break;
            case R.id.btn_digital_2:
                value = appendInput("2");
                break;
            case R.id.btn_digital_3:
                value = appendInput("3");
                break;
            case R.id.btn_digital_4:
                value = appendInput("4");
                break;
            case R.id.btn_digital_5:
                value = appendInput("5");
                break;
            case R.id.btn_digital_6:
                value = appendInput("6");
                break;
            case R.id.btn_digital_7:
                value = appendInput("7");
                break;
            case R.id.btn_digital_8:
                value = appendInput("8");
                break;
            case R.id.btn_digital_9:
                value = appendInput("9");
                break;
            case R.id.btn_digital_point:
                value = appendInput(".");
                break;
            case R.id.btn_symbol_sub:
                // Sign toggle and backspace also set value, so the listener below receives their
                // result, such as "-12" or "-".
                value = toggleSign();
                break;
            case R.id.btn_symbol_delete:
                value = deleteLast();
                break;
        }
        // Fires after every click, including rejected keys and a sign toggle on "0" that changed
        // nothing.
        if (numberListener != null)
            numberListener.onNumberChanged(value);
    }


    public void setNumberListener(NumberListener numberListener) {
        this.numberListener = numberListener;
    }

    public interface NumberListener {
        void onNumberChanged(String value);
    }

}
