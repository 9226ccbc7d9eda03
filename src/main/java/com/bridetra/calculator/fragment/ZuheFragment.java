/*
 * Builds a screen that collects two loan parts, each with an amount and an annual rate
 * (moneyInput/rateInput and businessMoneyInput/businessRateInput), plus one shared term in
 * yearsInput, and hands them to ResultUI. onCreateView inflates the layout and calls initViews,
 * which must run before any click or label update because it binds every view, attaches a
 * LimitTextWatcher cap to each numeric field and loads the repayment method. The method, 0 or 1,
 * is kept in PreferenceUtils under key_group_method: the picker dialog stores it, and the
 * calculate path reads it again just before launching, so the field method is only a local copy.
 * The values reach the result screen as the raw typed strings, after checks for empty fields and
 * for zero rates or term.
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

public class ZuheFragment extends BaseFragment
    implements View.OnClickListener
{
	private EditText businessMoneyInput;
	private EditText businessRateInput;
    Button calcButton;
    EditText moneyInput;
    private LinearLayout methodLayout;
    private TextView methodText;
    /**
     * Copy of the stored method, 0 or 1; it is refreshed in initViews and on each calculate click,
     * not when the dialog changes the choice.
     */
    private int method = 0;
    EditText rateInput;
    EditText yearsInput;

    // Limits input to at most 6 decimal places and a maximum value.
    private class LimitTextWatcher
        implements TextWatcher
    {
        private int maxValue;
        /**
         * The field this watcher both reads from and rewrites.
         */
        private EditText target;

        /**
         * limit is an inclusive upper bound: a value equal to it is kept, and only a larger one is
         * cut back.
         */
        public LimitTextWatcher(EditText editText, int limit)
        {
            target = editText;
            maxValue = limit;
        }

        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        /**
         * When the text breaks a rule, the text minus its final character is set back; for
         * example, with limit 30 typing 31 leaves 3, and 1.1234567 (seven decimals) becomes
         * 1.123456. Each setText fires this method again on the new text, which then passes. A
         * lone dot becomes "0.".
         */
        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3){
            if (!TextUtils.isEmpty(charSequence)) {
                String text = charSequence.toString();
                // Only the final character is dropped, which undoes an edit that appended one
                // character at the end.
                String withoutLast = text.substring(0, -1 + text.length());
                if (text.contains(".")) {
                    if (text.equals(".")) {
                        target.setText("0.");
                    } else {
                        // Takes the digits after the first dot; for "12.5" this is "5", length 1.
                        String decimals = text.substring(1 + text.indexOf("."), text.length());
                        if (decimals.length() > 6 || Float.parseFloat(text) > maxValue) {
                            target.setText(withoutLast);
                        }
                    }
                } else if (Float.parseFloat(text) > maxValue) {
                    target.setText(withoutLast);
                }
                // setText moves the cursor, so it is put back at the end for further typing.
                target.setSelection(target.length());
            }
        }
    }

    /**
     * Every field here stays null until this runs, so clicks and updateMethodText depend on it
     * having been called from onCreateView.
     */
    private void initViews(View view)
    {
        moneyInput = view.findViewById(R.id.et_money);
        yearsInput = view.findViewById(R.id.et_years);
        rateInput = view.findViewById(R.id.et_rate);
        calcButton = view.findViewById(R.id.btn_calc);
        methodLayout = view.findViewById(R.id.ll_method);
        methodText = view.findViewById(R.id.tv_method);
        businessMoneyInput = view.findViewById(R.id.et_business_money);
        businessRateInput = view.findViewById(R.id.et_business_rate);
        calcButton.setOnClickListener(this);
        // Caps: both amounts up to 10000, yearsInput up to 30, both rates up to 100.
        moneyInput.addTextChangedListener(new LimitTextWatcher(moneyInput, 10000));
        yearsInput.addTextChangedListener(new LimitTextWatcher(yearsInput, 30));
        rateInput.addTextChangedListener(new LimitTextWatcher(rateInput, 100));
        businessMoneyInput.addTextChangedListener(new LimitTextWatcher(businessMoneyInput, 10000));
        businessRateInput.addTextChangedListener(new LimitTextWatcher(businessRateInput, 100));
        methodLayout.setOnClickListener(this);
        // The default 0 applies when nothing is stored, which selects the first label.
        method = PreferenceUtils.get("key_group_method", 0);
        // The same two-label choice is repeated in updateMethodText, so both must change together.
        methodText.setText(method == 0 ? "\u7B49\u989D\u672C\u606F" : "\u7B49\u989D\u672C\u91D1");
    }

    /**
     * Uses the argument, not the field method, so the label changes while the field keeps its old
     * value until the next calculate click.
     */
    public void updateMethodText(int method)
    {
        methodText.setText(method == 0 ? "\u7B49\u989D\u672C\u606F" : "\u7B49\u989D\u672C\u91D1");
    }

    public void onClick(View view)
    {
        if (view == methodLayout)
        {
            // Item order fixes the mapping: the first entry (R.string.benxi) is method 0, the
            // second (R.string.benjin) is method 1, matching the label test in updateMethodText.
            new AlertDialog.Builder(getActivity()).setItems(new String[] { getString(R.string.benxi), getString(R.string.benjin) }, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    int selectedMethod = 0;
                    switch (which)
                    {
                    // Any other index returns before saving, leaving the stored method unchanged.
                    default:
                        return;
                    case 0:
                        selectedMethod = 0;
                        break;
                    case 1:
                        selectedMethod = 1;
                    }
                    // Stored first so the next calculate click, which reads the preference, sees
                    // the new choice.
                    PreferenceUtils.put("key_group_method", selectedMethod);
                    updateMethodText(selectedMethod);
                }
            }).show();
            // Stops here so a click on the method row never falls through to the calculate path.
            return;
        }
        if (view != calcButton)
            return;
        // Read again because the dialog updates only the preference, not this field.
        method = PreferenceUtils.get("key_group_method", 0);
        // Any empty field ends the click silently, with no message.
        if (TextUtils.isEmpty(moneyInput.getText()) || TextUtils.isEmpty(yearsInput.getText()) || TextUtils.isEmpty(rateInput.getText()) || TextUtils.isEmpty(businessMoneyInput.getText()) || TextUtils.isEmpty(businessRateInput.getText()))
            return;
        // A rate of "0." or any text parsing to zero, such as "0.000", shows a short toast and
        // stops; empty text cannot reach parseDouble here because of the check above.
        if (("0.".equals(rateInput.getText().toString())) || (Double.parseDouble(rateInput.getText().toString()) == 0.0D))
        {
            Toast.makeText(getContext(), "\u516C\u79EF\u91D1\u8D37\u6B3E\u5229\u7387\u4E0D\u80FD\u4E3A0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (("0.".equals(businessRateInput.getText().toString())) || (Double.parseDouble(businessRateInput.getText().toString()) == 0.0D))
        {
            Toast.makeText(getContext(), "\u5546\u4E1A\u8D37\u6B3E\u5229\u7387\u4E0D\u80FD\u4E3A0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Double.parseDouble(yearsInput.getText().toString()) == 0.0D)
        {
            Toast.makeText(getContext(), "\u8D37\u6B3E\u5E74\u9650\u4E0D\u80FD\u4E3A0", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each value goes as the typed string, not a number: moneyInput and rateInput under the
        // gjj keys, the business fields under the sy keys, the method as mode and loan_type fixed
        // at 1.
        Intent intent = new Intent(getContext(), ResultUI.class);
        intent.putExtra("gjjLoan", moneyInput.getText().toString());
        intent.putExtra("gjjYearInterestRate", rateInput.getText().toString());
        intent.putExtra("syLoan", businessMoneyInput.getText().toString());
        intent.putExtra("syYearInterestRate", businessRateInput.getText().toString());
        intent.putExtra("yearLife", yearsInput.getText().toString());
        intent.putExtra("mode", method);
        intent.putExtra("loan_type", 1);
        startActivity(intent);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState)
    {
        // Inflates with no parent, then wires the views before returning them.
        View view = layoutInflater.inflate(R.layout.fragment_group_loan, null);
        initViews(view);
        return view;
    }
}
