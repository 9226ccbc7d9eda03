/*
 * Builds one row per repayment period of a loan schedule, computing each row in getView through
 * FinanceMath instead of storing a table. The constructor that is used picks the mode. One takes a
 * single principal and rate. The other takes a combined loan of two principals and rates that
 * share one period count and repayment type, and each row then sums the two sub-loans' figures. A
 * row shows the period number, the payment, its principal and interest parts, and the remaining
 * balance.
 */
package com.bridetra.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.common.math.FinanceMath;

/**
 * 贷款计算结果列表Adapter
 */
public class LoanScheduleAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * 贷款模式
	 * 
	 * 0:单一利率模式
	 * 1:组合贷款模式
	 */
	private int loanMode;
	
	/**
	 * Used only in single-rate mode; these stay 0 in combined mode.
	 */
	private double principal, annualRate; 
	
	/**
	 * This pair and the next are used only in combined mode.
	 */
	private double principal1, annualRate1; 
	
	private double principal2, annualRate2; 
	
	/**
	 * Sets the row count and marks the last period, whose balance is shown as zero.
	 */
	private int periods;
	
	/**
	 * 还款方式
	 * 
	 * 0:等额本息
	 * 1:等额本金
	 */
	private int repaymentType;

	public LoanScheduleAdapter(Context context,
							   double principal, 
							   double annualRate, 
							   int periods, 
							   int repaymentType) {
		this.context = context;
		this.principal = principal;
		this.annualRate = annualRate;
		this.periods = periods;
		this.repaymentType = repaymentType;
		this.loanMode = 0;
	}
	
	public LoanScheduleAdapter(Context context,
							   double principal1,
							   double annualRate1,
							   double principal2,
							   double annualRate2,
							   int periods, 
							   int repaymentType) {
		this.context = context;
		this.principal1 = principal1;
		this.annualRate1 = annualRate1;
		this.principal2 = principal2;
		this.annualRate2 = annualRate2;
		this.periods = periods;
		this.repaymentType = repaymentType;
		this.loanMode = 1;
	}
	
	private static class LoanScheduleViewHolder {
		TextView periodView, paymentView, principalView, interestView, leftLoanView;
	}
	
	@Override
	public int getCount() {
		// Rows are computed rather than stored, so getItem and getItemId both return just the
		// position.
		return periods;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view;
		LoanScheduleViewHolder viewHolder;
		
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_result_mc, null);
			
			viewHolder = new LoanScheduleViewHolder();
			viewHolder.periodView = view.findViewById(R.id.tv_number_of_periods);
			viewHolder.paymentView = view.findViewById(R.id.tv_month_payment);
			viewHolder.principalView = view.findViewById(R.id.tv_principal);
			viewHolder.interestView = view.findViewById(R.id.tv_interest);
			viewHolder.leftLoanView = view.findViewById(R.id.tv_left_loan);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (LoanScheduleViewHolder) view.getTag();
		}
		
		// Positions start at 0, but periods are passed to FinanceMath and shown starting at 1, so
		// row 0 is labelled 第1期.
		int currentPeriod = position + 1;
		viewHolder.periodView.setText("第" + currentPeriod + "期");
		
		// payment holds this period's total payment.
		double payment = 0, leftLoan = 0, principalPart = 0;
		
		if (loanMode == 0) {
			// For type 0, calculateMonthlyPayment gets the same arguments on every row, so every
			// period shows the same payment; the other type passes currentPeriod, so the payment
			// changes from row to row.
			if (repaymentType == 0) {
				payment = FinanceMath.calculateMonthlyPayment(principal, annualRate, periods, 0);
				leftLoan = FinanceMath.calculateRemainingBalance(principal, annualRate, periods, currentPeriod);
			} else {
				payment = FinanceMath.calculatePaymentRounded(principal, annualRate, periods, currentPeriod);
				// Unlike calculateRemainingBalance, this balance call takes no rate.
				leftLoan = FinanceMath.calculateRemaining(principal, periods, currentPeriod);
			}
			
			principalPart = FinanceMath.calculatePrincipalPart(principal, annualRate, periods, currentPeriod, repaymentType);
		} else {
			if (repaymentType == 0) {
				double payment1 = FinanceMath.calculateMonthlyPayment(principal1, annualRate1, periods, 0);
				double leftLoan1   = FinanceMath.calculateRemainingBalance(principal1, annualRate1, periods, currentPeriod);
				
				double payment2 = FinanceMath.calculateMonthlyPayment(principal2, annualRate2, periods, 0);
				double leftLoan2   = FinanceMath.calculateRemainingBalance(principal2, annualRate2, periods, currentPeriod);
				
				// 两个本金合并成一个还贷
				payment = payment1 + payment2;
				leftLoan   = leftLoan1 + leftLoan2;
			} else {
				double payment1 = FinanceMath.calculatePaymentRounded(principal1, annualRate1, periods, currentPeriod);
				double leftLoan1   = FinanceMath.calculateRemaining(principal1, periods, currentPeriod);
				
				double payment2 = FinanceMath.calculatePaymentRounded(principal2, annualRate2, periods, currentPeriod);
				double leftLoan2   = FinanceMath.calculateRemaining(principal2, periods, currentPeriod);
				
				payment = payment1 + payment2;
				leftLoan   = leftLoan1 + leftLoan2;
			}
			double principalPart1 = FinanceMath.calculatePrincipalPart(principal1, annualRate1, periods, currentPeriod, repaymentType);
			double principalPart2 = FinanceMath.calculatePrincipalPart(principal2, annualRate2, periods, currentPeriod, repaymentType);
			
			principalPart = principalPart1 + principalPart2;
		}
		
		// Interest is derived instead of computed on its own, so the shown principal and interest
		// always add up to the shown payment. For example, a payment of 1000.00 with a principal
		// part of 600.00 gives 400.00 interest. In combined mode both sides are already sums over
		// the two sub-loans.
		double interestPart = payment - principalPart;
		
		viewHolder.paymentView.setText(FinanceMath.formatTwoDecimals(payment));
		viewHolder.principalView.setText(FinanceMath.formatTwoDecimals(principalPart));
		viewHolder.interestView.setText(FinanceMath.formatTwoDecimals(interestPart));
		
		if (currentPeriod == periods) {
			// 最后一期时显示0
			viewHolder.leftLoanView.setText(FinanceMath.formatTwoDecimals(0));
		} else {
			viewHolder.leftLoanView.setText(FinanceMath.formatTwoDecimals(leftLoan));
		}
		
		return view;
	}
}
