/*
 * Turns taps on ten digit keys, a point key and a clear key into a numeric string and reports it.
 * The constructor inflates the layout and routes every key to onClick. onClick either updates
 * inputBuffer through appendInput or resets it, then passes the result to the NumberListener given
 * by setNumberListener. The buffer starts as "0" and grows only by keys the pattern accepts.
 */
package com.bridetra.calculator.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;

import java.util.regex.Pattern;

public class CommonKeyboard extends LinearLayout implements View.OnClickListener {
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
     * Text typed so far. "0" is the empty state: appendInput replaces it on the first digit, and
     * clear restores it.
     */
    private String inputBuffer = "0";
    private NumberListener numberListener;
    /**
     * Last string sent to the listener. Each handled key overwrites it before notification, and
     * clear sets it to "0".
     */
    private String value;

    public CommonKeyboard(Context context) {
        this(context, null);
    }

    public CommonKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first because the findViewById calls below look up children of this
        // layout. An id missing from the layout would leave a null button and fail at
        // setOnClickListener.
        inflate(context, R.layout.common_keyboard, this);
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
    }

    private String appendInput(String key) {
        // A bare "0" is dropped before a digit, so "0" then "7" gives "7" and repeated zeros stay
        // "0". Before a point it is kept, so "." gives "0.".
        if (inputBuffer.equals("0")) {
            inputBuffer = key.equals(".") ? "0" : "";
        }
        // The candidate is kept only if the whole string matches; otherwise the old buffer comes
        // back unchanged. The unescaped dot matches any one character and only digits may follow
        // it, so "0.5" plus "." fails and a second point is ignored. No key here adds a minus, so
        // -* always matches empty.
        inputBuffer = Pattern.matches("-*(\\d+).?(\\d)*", inputBuffer + key) ? inputBuffer + key : inputBuffer;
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
        }
        // The listener hears every click, even a rejected key that left the value as before. With
        // no listener set, clicks only change the buffer.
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
