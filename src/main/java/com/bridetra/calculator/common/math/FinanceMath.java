/*
 * Loan repayment arithmetic on doubles for two repayment types selected by an int. Type 0 uses the
 * fixed-installment formula; any other value repays equal principal each period plus interest on
 * what is still owed. annualRate is a fraction, divided by 12 for the monthly rate, and roundTwo
 * rounds results to cents where a method applies it. For a non-zero type, the monthly-payment
 * methods return the first period's payment through calculatePaymentRounded or calculatePayment
 * with period 1.
 */
package com.bridetra.calculator.common.math;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FinanceMath {

    public static double roundTwo(double d) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
        // below 2.675, rounds to 2.67.
        BigDecimal decimal = new BigDecimal(d);
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double calculateTotalPayment(double loanTotal, double annualRate, int months) {
        double monthlyRateDecimal = annualRate / 12;
        double fixedPaymentPart = loanTotal / months;

        // Equal-principal payments fall by a constant step, so the total is the first plus the
        // last payment, halved, times months: 12000 at 0.12 over 12 months gives (1120 + 1010) / 2
        // × 12 = 12780.00.
        double firstAndLastPayment = (loanTotal * monthlyRateDecimal) + fixedPaymentPart
                + (fixedPaymentPart * (1 + monthlyRateDecimal));
        return roundTwo((firstAndLastPayment / 2) * months);
    }

    public static double calculateMonthlyPayment(double loanTotal, double annualRate, int months,
            int repaymentType) {
        double amountPerMonth = 0;

        if (repaymentType == 0) {
            double monthlyRate = annualRate / 12;
            // With 12000 at 0.12 over 12 months, 1.01^12 ≈ 1.126825, so 120 × 1.126825 / 0.126825
            // ≈ 1066.19.
            amountPerMonth = (loanTotal * monthlyRate * Math.pow(1 + monthlyRate, months))
                    / (Math.pow(1 + monthlyRate, months) - 1);
            return roundTwo(amountPerMonth);
        } else {
            amountPerMonth = calculatePaymentRounded(loanTotal, annualRate, months, 1);
            return amountPerMonth;
        }
    }

    public static double calculatePrincipalPart(double totalAmount, double annualRate, int totalPeriods,
            int currentPeriod, int paymentType) {
        double principalOfCurrentPeriod = 0, principalPart = 0;
        double basicPrincipal = 0;
        double monthlyRate = annualRate / 12;

        if (paymentType == 0) {
            // Principal in period k of a fixed installment: period 1 of the example above gives
            // 120 / 0.126825 ≈ 946.19, which is the 1066.19 payment less 120 of interest.
            principalOfCurrentPeriod = totalAmount * monthlyRate * Math.pow(1 + monthlyRate, currentPeriod - 1);
            basicPrincipal = Math.pow(1 + monthlyRate, totalPeriods) - 1;
            principalPart = principalOfCurrentPeriod / basicPrincipal;
        } else {
            basicPrincipal = totalPeriods;
            principalPart = totalAmount / basicPrincipal;
        }
        return principalPart;
    }

    public static double calculateRemaining(double totalAmount, int periods, int currentPeriod) {
        // No rate involved: 12000 over 12 periods leaves 9000 after period 3.
        return totalAmount - ((totalAmount / periods) * currentPeriod);
    }

    public static double calculateMonthlyPaymentUnrounded(double loanTotal, double annualRate, int months,
            int repaymentType) {
        double amountPerMonth = 0;

        if (repaymentType == 0) {
            double monthlyRate = annualRate / 12;
            amountPerMonth = (loanTotal * monthlyRate * Math.pow(1 + monthlyRate, months))
                    / (Math.pow(1 + monthlyRate, months) - 1);
        } else {
            amountPerMonth = calculatePayment(loanTotal, annualRate, months, 1);
        }
        return amountPerMonth;
    }

    public static String formatTwoDecimals(double value) {
        // DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator, so 0.125 gives "0.12" where roundTwo would give 0.13.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(value);
    }

    public static double calculatePaymentRounded(double loanTotal, double annualRate, int months,
            int currentPeriod) {
        double fixedPaymentPart;
        double paymentForCurrentPeriod;
        double monthlyRate = annualRate / 12;

        fixedPaymentPart = loanTotal / months;
        // Balance before period k under equal principal: period 1 pays 1000 + 12000 × 0.01 = 1120,
        // and period 12 pays 1000 + 1000 × 0.01 = 1010.
        double remainingBalance = loanTotal - ((currentPeriod - 1) * fixedPaymentPart);
        paymentForCurrentPeriod = fixedPaymentPart + (remainingBalance * monthlyRate);
        return roundTwo(paymentForCurrentPeriod);
    }

    /**
     * Same as calculatePaymentRounded without the rounding.
     */
    public static double calculatePayment(double loanTotal, double annualRate, int months, int currentPeriod) {
        double fixedPaymentPart;
        double paymentForCurrentPeriod;
        double monthlyRate = annualRate / 12;
        fixedPaymentPart = loanTotal / months;
        double remainingBalance = loanTotal - ((currentPeriod - 1) * fixedPaymentPart);
        paymentForCurrentPeriod = fixedPaymentPart + (remainingBalance * monthlyRate);
        return paymentForCurrentPeriod;

    }

    public static double calculateRemainingBalance(double loanTotal, double annualRate, int months,
            int currentPeriod) {
        double monthlyRate = annualRate / 12;
        double monthlyRepayment = (loanTotal * monthlyRate * Math.pow(1 + monthlyRate, months))
                / (Math.pow(1 + monthlyRate, months) - 1);
        // Balance after k fixed installments is the compounded loan less the compounded payments;
        // at k equal to months it comes to zero, up to floating-point error.
        double remainingBalance = (loanTotal * Math.pow(1 + monthlyRate, currentPeriod))
                - (monthlyRepayment * (Math.pow(1 + monthlyRate, currentPeriod) - 1) / monthlyRate);
        return remainingBalance;
    }

}
