package com.bridetra.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.LoanScheduleAdapter;
import com.bridetra.calculator.common.math.FinanceMath;

/**
 * 贷款计算结果页。金额以万元、年限以年、利率以年百分比传入；loan_type 1 为组合贷款。
 */
public class ResultUI extends BaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initToolbar();
        setTitle(R.string.loan_result);

        Intent intent = getIntent();
        int mode = intent.getIntExtra("mode", 0);
        int months = (int) Math.round(Double.parseDouble(intent.getStringExtra("yearLife")) * 12);
        double loan, monthPayment, totalRepayment;
        LoanScheduleAdapter adapter;
        if (intent.getIntExtra("loan_type", 0) == 1) {
            double gjjLoan = Double.parseDouble(intent.getStringExtra("gjjLoan")) * 10000;
            double gjjRate = Double.parseDouble(intent.getStringExtra("gjjYearInterestRate")) / 100;
            double syLoan = Double.parseDouble(intent.getStringExtra("syLoan")) * 10000;
            double syRate = Double.parseDouble(intent.getStringExtra("syYearInterestRate")) / 100;
            loan = gjjLoan + syLoan;
            monthPayment = FinanceMath.calculateMonthlyPayment(gjjLoan, gjjRate, months, mode)
                    + FinanceMath.calculateMonthlyPayment(syLoan, syRate, months, mode);
            totalRepayment = totalRepayment(gjjLoan, gjjRate, months, mode)
                    + totalRepayment(syLoan, syRate, months, mode);
            adapter = new LoanScheduleAdapter(this, gjjLoan, gjjRate, syLoan, syRate, months, mode);
        } else {
            loan = Double.parseDouble(intent.getStringExtra("loan")) * 10000;
            double rate = Double.parseDouble(intent.getStringExtra("yearInterestRate")) / 100;
            monthPayment = FinanceMath.calculateMonthlyPayment(loan, rate, months, mode);
            totalRepayment = totalRepayment(loan, rate, months, mode);
            adapter = new LoanScheduleAdapter(this, loan, rate, months, mode);
        }

        // 等额本金每月递减，只显示首月月供
        ((TextView) findViewById(R.id.tv_result_month_label)).setText(
                mode == 0 ? R.string.result_month_payment : R.string.result_first_month_payment);
        ((TextView) findViewById(R.id.tv_result_month_payment)).setText(FinanceMath.formatTwoDecimals(monthPayment));
        ((TextView) findViewById(R.id.tv_result_total_interest)).setText(FinanceMath.formatTwoDecimals(totalRepayment - loan));
        ((TextView) findViewById(R.id.tv_result_total_repayment)).setText(FinanceMath.formatTwoDecimals(totalRepayment));
        ((TextView) findViewById(R.id.tv_result_months)).setText(String.valueOf(months));
        ((ListView) findViewById(R.id.lv_result)).setAdapter(adapter);
    }

    /**
     * 还款总额：等额本息为月供乘期数，等额本金为 calculateTotalPayment。
     */
    private double totalRepayment(double loan, double rate, int months, int mode) {
        if (mode == 0) {
            return FinanceMath.calculateMonthlyPaymentUnrounded(loan, rate, months, 0) * months;
        }
        return FinanceMath.calculateTotalPayment(loan, rate, months);
    }
}
