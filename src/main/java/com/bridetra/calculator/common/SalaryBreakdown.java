/*
 * Turns one monthly salary and a WagesPercent rate table into the amounts of a pay breakdown, each
 * returned as a string with two decimals. The constructor fixes two bases once: socialBase, which
 * every insurance getter multiplies by its percentage rate, and fundBase, which only the two
 * housing fund getters use. calculateIncomeTax takes the personal insurance and housing fund
 * amounts as strings, in the form those getters return them. sumTwo, sumThree and remainingAfter
 * add or subtract such strings. Values are kept as strings and parsed on each call, so a
 * non-numeric salary, base or rate throws NumberFormatException where it is parsed.
 */
package com.bridetra.calculator.common;

import com.bridetra.calculator.common.math.DecimalMath;
import com.bridetra.calculator.common.evaluator.DoubleArithmetic;
import com.bridetra.calculator.model.WagesPercent;

public class SalaryBreakdown {
    /**
     * Rates are read as percentage strings and divided by 100 before use, so "8" means 8%.
     */
    private WagesPercent wagesPercent;
    private String salary;
    private String socialBase;
    private String fundBase;
    /**
     * Whole-number amount, passed in as preTaxSubtract, that calculateIncomeTax takes straight off
     * the taxable base.
     */
    private int deduction;

    public SalaryBreakdown(WagesPercent wagesPercent, String salary, int baseOK, String socialBase,
            String fundBase, int preTaxSubtract) {
        this.wagesPercent = wagesPercent;
        this.salary = salary;
        this.deduction = preTaxSubtract;
        // baseOK 0 derives both bases from salary within the table's bounds and ignores the
        // socialBase and fundBase arguments. Any other value stores those two arguments as given,
        // without clamping.
        if (baseOK == 0) {
            // 自动计算基数
            this.socialBase = salary;
            double salaryValue = Double.parseDouble(salary);
            double socialMax = Double.parseDouble(wagesPercent.getShebaoMax());
            double socialMin = Double.parseDouble(wagesPercent.getShebaoMin());
            // Clamp example with bounds 3000 and 20000: salary "25000" stores the bound string
            // "20000", salary "2000" stores "3000", and salary "8000" keeps "8000".
            if (salaryValue > socialMax) {
                this.socialBase = wagesPercent.getShebaoMax();
            }
            if (salaryValue < socialMin) {
                this.socialBase = wagesPercent.getShebaoMin();
            }

            // The fund base is clamped on its own bounds, so the two bases can differ: salary
            // 25000 with a fund maximum of 30000 keeps fundBase "25000" while socialBase becomes
            // 20000.
            this.fundBase = salary;
            double fundMax = Double.parseDouble(wagesPercent.getGongJiJinMax());
            double fundMin = Double.parseDouble(wagesPercent.getGongJiJinMin());
            if (salaryValue > fundMax) {
                this.fundBase = wagesPercent.getGongJiJinMax();
            }
            if (salaryValue < fundMin) {
                this.fundBase = wagesPercent.getGongJiJinMin();
            }
        } else {
            // Stored unparsed; a bad string surfaces only when a getter parses it.
            this.socialBase = socialBase;
            this.fundBase = fundBase;
        }

    }

    public String getPersonalInsuranceTotal() {
        // Adds the five personal rates, divides by 100 and multiplies by socialBase, rounding once
        // at the end: rates summing to 10.5 on a base of 8000 give "840.00".
        return DoubleArithmetic.formatTwoDecimals(DoubleArithmetic.multiplyDoubles(DoubleArithmetic.divideDefault(
                DoubleArithmetic.sumAll(wagesPercent.getShengyuPerson(), wagesPercent.getGongShangPerson(),
                        wagesPercent.getYiliaoPerson(), wagesPercent.getShiyePerson(), wagesPercent.getYanglaoPerson()),
                100), Double.parseDouble(socialBase)));
    }

    public String remainingAfter(String totalDeducted) {
        // No floor at zero: a salary of 8000 less "9000" gives "-1000.00".
        double salary = Double.parseDouble(this.salary);
        double deducted = Double.parseDouble(totalDeducted);
        return DoubleArithmetic.formatTwoDecimals(salary - deducted);
    }

    public String sumTwo(String value1, String value2) {
        // Exact BigDecimal sum with no reformatting, so "1.5" plus "2.25" gives "3.75" and "100"
        // plus "0.00" gives "100.00".
        return DecimalMath.add(value1, value2);
    }

    public String sumThree(String value1, String value2, String value3) {
        // Adds left to right through the same exact sum; each argument must be valid BigDecimal
        // text.
        return DecimalMath.add(DecimalMath.add(value1, value2), value3);
    }

    /**
     * The personal insurance, the personal housing fund and the fixed deduction come off salary
     * before a bracket is picked; the company's housing fund share is not the employee's income. The
     * result is rate × taxBase minus subtractTax, floored at "0".
     */
    public String calculateIncomeTax(String personalInsuranceTotal, String housingFundPerson,
            String housingFundCompany, boolean isIncomeMonth) {

        double tax = 0;
        double subtractTax = 0, taxRate = 0;

        // Worked case: salary 10000, insurance 1000, housing fund 500 and deduction 5000 give a
        // taxBase of 3500.
        double taxBase = Double.parseDouble(salary) - Double.parseDouble(personalInsuranceTotal)
                - Double.parseDouble(housingFundPerson) - deduction;

        // isIncomeMonth picks between two tables with the same seven rates but different bounds
        // and subtractions. Lower bounds are inclusive, so exactly 3000 takes 10%, and each ">="
        // test repeats what the previous branch already ruled out.
        if (isIncomeMonth) {
            if (taxBase < 3000) {
                taxRate = 0.03;
                subtractTax = 0;
            } else if (taxBase >= 3000 && taxBase < 12000) {
                taxRate = 0.1;
                subtractTax = 210;
            } else if (taxBase >= 12000 && taxBase < 25000) {
                taxRate = 0.2;
                subtractTax = 1410;
            } else if (taxBase >= 25000 && taxBase < 35000) {
                taxRate = 0.25;
                subtractTax = 2660;
            } else if (taxBase >= 35000 && taxBase < 55000) {
                taxRate = 0.3;
                subtractTax = 4410;
            } else if (taxBase >= 55000 && taxBase < 80000) {
                taxRate = 0.35;
                subtractTax = 7160;
            } else {
                taxRate = 0.45;
                subtractTax = 15160;
            }
        } else if (taxBase < 1500) {
            taxRate = 0.03;
            subtractTax = 0;
        } else if (taxBase >= 1500 && taxBase < 4500) {
            taxRate = 0.1;
            subtractTax = 105;
        } else if (taxBase >= 4500 && taxBase < 9000) {
            taxRate = 0.2;
            subtractTax = 555;
        } else if (taxBase >= 9000 && taxBase < 35000) {
            taxRate = 0.25;
            subtractTax = 1005;
        } else if (taxBase >= 35000 && taxBase < 55000) {
            taxRate = 0.3;
            subtractTax = 2755;
        } else if (taxBase >= 55000 && taxBase < 80000) {
            taxRate = 0.35;
            subtractTax = 5505;
        } else {
            taxRate = 0.45;
            subtractTax = 13505;
        }

        // A negative taxBase still lands in the first band at 3%, giving a negative tax that the
        // next check turns into zero.
        tax = taxBase * taxRate - subtractTax;

        // Zero comes back as the bare "0", while every positive tax has two decimals.
        if (tax < 0) {
            return "0";
        }

        return DoubleArithmetic.formatTwoDecimals(tax);
    }

    // 计算公司五险(工伤 医疗 失业 生育 养老)
    public String getCompanyInsuranceTotal() {
        // Company rates summing to 30 on a base of 8000 give 0.3 × 8000 = "2400.00", rounded once
        // after the product.
        double companyRate = DoubleArithmetic.divideDefault(DoubleArithmetic.sumAll(wagesPercent.getShengyuCompany(),
                wagesPercent.getGongShangCompany(), wagesPercent.getYiliaoCompany(), wagesPercent.getShiyeCompany(),
                wagesPercent.getYanglaoCompany()), 100);// 五险百分比相加
        return DoubleArithmetic.formatTwoDecimals(DoubleArithmetic.multiplyDoubles(companyRate, Double.parseDouble(socialBase)));
    }

    // 计算个人住房公积金
    public String getHousingFundPerson() {
        // Uses fundBase rather than socialBase: a rate of "12" on a fund base of 8000 gives
        // "960.00".
        double housingFundPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getJiJinPerson()) / 100,
                Double.parseDouble(fundBase));
        return DoubleArithmetic.formatTwoDecimals(housingFundPerson);
    }

    // 计算公司住房公积金
    public String getHousingFundCompany() {
        double housingFundCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getJiJinCompany()) / 100,
                Double.parseDouble(fundBase));
        return DoubleArithmetic.formatTwoDecimals(housingFundCompany);
    }

    // 工伤个人
    public String getWorkInjuryPerson() {
        // Each single-item getter from here on scales one rate by socialBase and rounds on its
        // own. Summing the five personal items can therefore differ by a cent from
        // getPersonalInsuranceTotal, which rounds once.
        double workInjuryPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getGongShangPerson()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(workInjuryPerson);
    }

    // 工伤公司
    public String getWorkInjuryCompany() {
        double workInjuryCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getGongShangCompany()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(workInjuryCompany);
    }

    // 养老个人
    public String getPensionPerson() {
        // Example: a rate of "8" on a socialBase of 8000 gives "640.00".
        double pensionPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getYanglaoPerson()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(pensionPerson);
    }

    // 养老公司
    public String getPensionCompany() {
        double pensionCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getYanglaoCompany()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(pensionCompany);
    }

    // 医疗个人
    public String getMedicalPerson() {
        double medicalPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getYiliaoPerson()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(medicalPerson);
    }

    // 医疗公司
    public String getMedicalCompany() {
        double medicalCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getYiliaoCompany()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(medicalCompany);
    }

    // 失业个人
    public String getUnemploymentPerson() {
        double unemploymentPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getShiyePerson()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(unemploymentPerson);
    }

    // 失业公司
    public String getUnemploymentCompany() {
        double unemploymentCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getShiyeCompany()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(unemploymentCompany);
    }

    // 生育个人
    public String getMaternityPerson() {
        double maternityPerson = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getShengyuPerson()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(maternityPerson);
    }

    // 生育公司
    public String getMaternityCompany() {
        // getShengyuCompany is also one of the five rates summed in getCompanyInsuranceTotal.
        double maternityCompany = DoubleArithmetic.multiplyDoubles(Double.parseDouble(wagesPercent.getShengyuCompany()) / 100,
                Double.parseDouble(socialBase));
        return DoubleArithmetic.formatTwoDecimals(maternityCompany);
    }

}
