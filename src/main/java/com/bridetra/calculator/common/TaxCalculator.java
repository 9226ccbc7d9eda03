/*
 * Two static tax formulas. calculateTax deducts 800 or 20% of income, then applies a 20%, 30% or
 * 40% rate with a quick deduction. calculateSalaryTax picks one of seven rates from one twelfth of
 * the amount, applies it to the whole amount and never returns less than zero.
 */
package com.bridetra.calculator.common;

public class TaxCalculator {

    /**
     * 计算个税
     *
     * @param income 收入
     * @return 个税
     */
    static public double calculateTax(double income) {
        if(income <= 800.0) return 0.0; // 小于等于八百元，不缴纳个税
        double taxRate;
        double taxableIncome; // 应纳税所得额
        double quickCalcDeduction = 0.0; // 速算扣除数
        // Example: 3000 gives taxableIncome = 2200 and tax 440. 10000 gives taxableIncome = 8000 and
        // tax 1600. 30000 gives 24000 × 0.3 − 2000 = 5200.
        if (income <= 4000.0) {
            // Incomes up to 4000 lose a fixed 800; above that, 20% is deducted instead.
            taxableIncome = income - 800.0;
        } else {
            taxableIncome = 0.8 * income;
        }
        // The bracket is chosen from taxableIncome: 22000 gives taxableIncome = 17600, which is taxed
        // at 20%.
        if (taxableIncome <= 20000.0) {
            taxRate = 0.2;
        } else if (taxableIncome > 20000.0 && taxableIncome <= 50000.0) {
            taxRate = 0.3;
            quickCalcDeduction = 2000.0;
        } else {
            // For example 70000 gives 56000 × 0.4 − 7000 = 15400.
            taxRate = 0.4;
            quickCalcDeduction = 7000.0;
        }

        return taxableIncome * taxRate - quickCalcDeduction;

    }

    /**
     * 计算全年一次性奖金收入个税
     */
    public static double calculateSalaryTax(double monthlySalary, double income){
       // When income is at most 5000, the gap to 5000 is taken off the bonus first. Income 3000
       // and bonus 38000 give 36000, which averages 3000, so the tax is 36000 × 0.03 = 1080.
       double shortfall = 0.0; // income 不足 5000 的差额
        if (income <= 5000.0) {
            shortfall = 5000.0 - income;
        }
        monthlySalary -=shortfall;
        // 用十二分之一确定税率和速算扣除数
        double averageMonthly = monthlySalary / 12.0;

        double taxRate, quickCalcDeduction = 0.0;
        // Only the rate and deduction come from the average; the full amount is taxed. With income
        // above 5000, 60000 averages 5000, so the tax is 60000 × 0.1 − 210 = 5790.
        if (averageMonthly <= 3000.0) {
            taxRate = 0.03;
            quickCalcDeduction = 0.0;
        } else if (averageMonthly > 3000.0 &&  averageMonthly <= 12000.0){
            taxRate = 0.1;
            quickCalcDeduction = 210.0;
        } else if (averageMonthly > 12000.0 && averageMonthly <= 25000.0){
            taxRate = 0.2;
            quickCalcDeduction = 1410.0;
        } else if (averageMonthly > 25000.0 && averageMonthly <= 35000.0){
            taxRate = 0.25;
            quickCalcDeduction = 2660.0;
        } else if (averageMonthly > 35000.0 && averageMonthly <= 55000.0){
            taxRate = 0.3;
            quickCalcDeduction = 4410.0;
        } else if (averageMonthly > 55000.0 && averageMonthly <= 80000.0){
            taxRate = 0.35;
            quickCalcDeduction = 7160.0;
        } else if (averageMonthly > 80000.0){
            taxRate = 0.45;
            quickCalcDeduction = 15160.0;
        } else{
            // Reached only when averageMonthly is NaN, since every other value meets one of the
            // tests above.
            taxRate = 0.0;
        }

        double tax = monthlySalary * taxRate - quickCalcDeduction;

        return tax < 0 ? 0 : tax;
    }
}
