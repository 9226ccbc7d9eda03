/*
 * Collects a loan amount, a term in years and an annual rate, checks them and starts ResultUI with
 * the three raw strings plus a repayment mode. The mode is 0 or 1. It is chosen from a two-item
 * dialog on the method row, saved under key_business_method and shown as one of two labels; the
 * calculate button reloads it from preferences each time. A BusinessInputLimitWatcher on each
 * EditText trims input as it is typed, keeping it at or below the field's cap and within six
 * decimals. The flow matches GongjijinFragment except for the preference key and the layout
 * inflated.
 */
package com.bridetra.calculator.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.ResultUI;
import com.bridetra.calculator.common.PreferenceUtils;

public class ShangYeDaikuanFragment extends BaseFragment implements View.OnClickListener{


    /**
     * 贷款总额
     */
    EditText moneyEdit;

    /**
     * 贷款年限
     */
    EditText yearsEdit;

    /**
     * 贷款利率
     */
    EditText rateEdit;

    /**
     * 计算按钮
     */
    Button calcButton;

    /**
     * 还款方式
     */
    private LinearLayout methodLayout;
    /**
     * 还款方式文本框
     */
    private TextView methodText;
    /**
     * Cached mode, defaulting to 0. The dialog saves only to preferences, so this field is
     * refreshed on each calculate click.
     */
    private int repayMethod = 0;


    /**
     * Empty amount, term or rate ends the call silently. Only the zero checks show a toast.
     */
    private void calculateLoan(int mode, EditText moneyEdit, EditText yearsEdit, EditText rateEdit) {
        if (TextUtils.isEmpty(moneyEdit.getText()) || TextUtils.isEmpty(yearsEdit.getText())) {
            return;
        }
        if (TextUtils.isEmpty(rateEdit.getText())){
            return;
        }
        // A term that parses to zero, such as "0" or "0.00", is refused with a toast before
        // ResultUI is started.
        if (Double.parseDouble(yearsEdit.getText().toString()) == 0){
            Toast.makeText(getContext(), "贷款年限不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        // "0.", which the watcher produces from a lone dot, is refused here, as is any rate that
        // parses to zero.
        if ("0.".equals(rateEdit.getText().toString()) || Double.parseDouble(rateEdit.getText().toString()) == 0) {
            Toast.makeText(getContext(), "贷款利率不能为0", Toast.LENGTH_SHORT).show();
            return;
        }

        // The extras hold the text as typed, not parsed values. mode is an int of 0 or 1.
        Intent intent = new Intent(getContext(),ResultUI.class);
        intent.putExtra("loan",moneyEdit.getText().toString());
        intent.putExtra("yearLife",yearsEdit.getText().toString());
        intent.putExtra("yearInterestRate",rateEdit.getText().toString());
        intent.putExtra("mode",mode);
        startActivity(intent);
    }


    /**
     * Requires a view inflated from fragment_business_loan; the ids are looked up before any
     * listener is attached.
     */
    private void initViews(View v) {
        moneyEdit = v.findViewById(R.id.et_money);
        yearsEdit = v.findViewById(R.id.et_years);
        rateEdit = v.findViewById(R.id.et_rate);

        calcButton = v.findViewById(R.id.btn_calc);
        methodLayout = v.findViewById(R.id.ll_method);
        methodText = v.findViewById(R.id.tv_method);

        calcButton.setOnClickListener(this);
        // Caps: amount 10000, years 30, rate 100. Each watcher edits the same field it watches.
        moneyEdit.addTextChangedListener(new BusinessInputLimitWatcher(moneyEdit,10000));
        yearsEdit.addTextChangedListener(new BusinessInputLimitWatcher(yearsEdit,30));
        rateEdit.addTextChangedListener(new BusinessInputLimitWatcher(rateEdit,100));

        methodLayout.setOnClickListener(this);
        // Restores the saved business mode so the label matches what calculate will send; 0 when
        // nothing is stored.
        repayMethod = PreferenceUtils.get("key_business_method", 0);
        methodText.setText(repayMethod == 0 ? "等额本息" : "等额本金");
    }

    /**
     * 0 maps to the first label and every other value to the second. Called after the dialog saves
     * the choice.
     */
    public void updateMethodText(int option) {
        methodText.setText(option == 0 ? "等额本息" : "等额本金");
    }


    @Override
    public void onClick(View v) {
        if (v == methodLayout) {
            new AlertDialog.Builder(getActivity()).setItems(
                    new String[]{getString(R.string.benxi),
                            getString(R.string.benjin)},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int option;
                            // which is the tapped item index: 0 for R.string.benxi, 1 for
                            // R.string.benjin. Any other index returns without saving.
                            switch (which) {
                                case 0:
                                    option =  0;
                                    break;
                                case 1:
                                    option = 1;
                                    break;
                                default:
                                    return;
                            }
                            // Saved before relabelling, because the calculate path reads this
                            // preference rather than repayMethod.
                            PreferenceUtils.put("key_business_method", option);
                            updateMethodText(option);
                        }
                    }).show();
        } else if (v == calcButton) {
            // Reloaded because the dialog listener never writes repayMethod.
            repayMethod = PreferenceUtils.get("key_business_method", 0);
            calculateLoan(repayMethod,  moneyEdit, yearsEdit, rateEdit);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initViews must run before the view is returned.
        View view = inflater.inflate(R.layout.fragment_business_loan, null);
        initViews(view);
        return view;
    }

    /**
     * 输入框限制类
     */
    private class BusinessInputLimitWatcher implements TextWatcher {
        /**
         * Cap for this field, compared as a float. editText is the watched field, so setText below
         * triggers this watcher again with the shorter text.
         */
        private int maxValue;
        private EditText editText;

        public BusinessInputLimitWatcher(EditText editText, int maxValue){
            this.editText = editText;
            this.maxValue = maxValue;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Skips empty text, such as after the field is cleared.
            if(!TextUtils.isEmpty(s)) {
                String str = s.toString();
                int len = str.length();
                // Removes the last character regardless of cursor position. Re-entry repeats the
                // cut until the value fits: a pasted "100" in the years field becomes "10" and
                // then stays.
                String subStr = str.substring(0, len - 1);
                if (str.contains(".")) {
                    // A lone dot becomes "0.", which passes on re-entry because it has no decimals
                    // and parses to 0.
                    if (str.equals(".")) {
                        editText.setText("0.");
                    } else if (str.substring(str.indexOf(".") + 1, len).length() > 6 || Float.parseFloat(str) > maxValue) {
                        editText.setText(subStr);
                    }
                } else {
                    // Integer text over the cap, such as "10001" in the amount field, loses its
                    // last digit and becomes "1000".
                    if (Float.parseFloat(str) > maxValue) {
                        editText.setText(subStr);
                    }
                }
                // Moves the cursor to the end after any setText reset; it runs even when nothing
                // was trimmed.
                editText.setSelection(editText.length());
            }
        }
    }
}
