package com.bridetra.calculator.activity.tax;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.CityAdapter;
import com.bridetra.calculator.common.CityLetterListView;
import com.bridetra.calculator.common.SalaryBreakdown;
import com.bridetra.calculator.common.StorageUtils;
import com.bridetra.calculator.common.TaxCalculator;
import com.bridetra.calculator.common.ToastUtils;
import com.bridetra.calculator.common.evaluator.DoubleArithmetic;
import com.bridetra.calculator.db.helper.DeductionItemRepository;
import com.bridetra.calculator.db.helper.RepositoryProvider;
import com.bridetra.calculator.db.model.DeductionItem;
import com.bridetra.calculator.model.City;
import com.bridetra.calculator.model.PayCity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 个税计算：按所选城市的比例和基数算出月薪的五险一金、个税和税后工资，另算年终奖和劳务报酬的个税。
 * 城市比例来自 assets/city_rates.json；专项附加扣除存为 DeductionItem，勾选项之和连同起征点一起作为
 * SalaryBreakdown 的 preTaxSubtract。
 */
public class TaxUI extends BaseUI implements View.OnClickListener {
    /**
     * 每月起征点：SalaryBreakdown 自己不减，由调用方放进 preTaxSubtract
     */
    private static final int THRESHOLD = 5000;

    private List<PayCity> payCities;
    private List<City> cities;
    private PayCity payCity;
    private DeductionItemRepository deductionRepository;
    private List<DeductionItem> deductionItems;
    private TextView cityText;
    private EditText salaryEdit;
    private EditText socialBaseEdit;
    private EditText fundBaseEdit;
    private EditText bonusEdit;
    private EditText labourEdit;
    private LinearLayout deductionLayout;
    private LinearLayout resultLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax);
        initToolbar();
        setTitle(R.string.tax_title);

        cityText = findViewById(R.id.tv_city);
        salaryEdit = findViewById(R.id.et_salary);
        socialBaseEdit = findViewById(R.id.et_social_base);
        fundBaseEdit = findViewById(R.id.et_fund_base);
        bonusEdit = findViewById(R.id.et_bonus);
        labourEdit = findViewById(R.id.et_labour);
        deductionLayout = findViewById(R.id.ll_deductions);
        resultLayout = findViewById(R.id.ll_tax_result);
        cityText.setOnClickListener(this);
        findViewById(R.id.btn_calc_salary).setOnClickListener(this);
        findViewById(R.id.btn_calc_bonus).setOnClickListener(this);
        findViewById(R.id.btn_calc_labour).setOnClickListener(this);

        // 同一份 JSON 读两遍：PayCity 取比例，City 取城市名和索引字母；列表已按索引排好
        String json = StorageUtils.readAssetText(this, "city_rates.json");
        payCities = new Gson().fromJson(json, new TypeToken<List<PayCity>>() {}.getType());
        cities = new Gson().fromJson(json, new TypeToken<List<City>>() {}.getType());
        selectCity(0);

        // 首次打开时写入默认的扣除项，之后读回用户上次的勾选和金额
        deductionRepository = RepositoryProvider.getInstance().getDeductionItemRepository();
        deductionItems = deductionRepository.loadAll();
        if (deductionItems.isEmpty()) {
            String[] names = getResources().getStringArray(R.array.tax_deduction_names);
            int[] amounts = getResources().getIntArray(R.array.tax_deduction_amounts);
            for (int i = 0; i < names.length; i++) {
                deductionItems.add(new DeductionItem(null, names[i], amounts[i], false));
            }
            deductionRepository.insertAll(deductionItems);
        }
        for (DeductionItem item : deductionItems) {
            View row = getLayoutInflater().inflate(R.layout.item_deduction, deductionLayout, false);
            CheckBox checkBox = row.findViewById(R.id.cb_deduction);
            checkBox.setText(item.getName());
            checkBox.setChecked(item.getChecked());
            ((EditText) row.findViewById(R.id.et_deduction_amount)).setText(String.valueOf(item.getAmount()));
            deductionLayout.addView(row);
        }
    }

    private void selectCity(int position) {
        payCity = payCities.get(position);
        cityText.setText(payCity.getCityName());
    }

    private void showCityDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_city, null);
        final ListView listView = view.findViewById(R.id.lv_city);
        listView.setAdapter(new CityAdapter(this, cities));
        ((CityLetterListView) view.findViewById(R.id.city_letter_list)).setOnTouchingLetterChangedListener(
                new CityLetterListView.OnLetterChangedListener() {
                    @Override
                    public void onLetterSelected(String letter) {
                        for (int i = 0; i < cities.size(); i++) {
                            if (cities.get(i).getCityNameIndex().equals(letter)) {
                                listView.setSelection(i);
                                return;
                            }
                        }
                    }
                });
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.tax_select_city).setView(view).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectCity(position);
                dialog.dismiss();
            }
        });
    }

    /**
     * 输入框为空时提示 hint 并返回 null。
     */
    private String input(EditText edit, int hint) {
        String text = edit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShortToast(this, getString(hint));
            return null;
        }
        return text;
    }

    /**
     * 把每行的勾选和金额存回 DeductionItem，返回勾选项金额之和。
     */
    private int saveDeductions() {
        int sum = 0;
        for (int i = 0; i < deductionItems.size(); i++) {
            View row = deductionLayout.getChildAt(i);
            DeductionItem item = deductionItems.get(i);
            String amount = ((EditText) row.findViewById(R.id.et_deduction_amount)).getText().toString();
            item.setAmount(TextUtils.isEmpty(amount) ? 0 : Integer.parseInt(amount));
            item.setChecked(((CheckBox) row.findViewById(R.id.cb_deduction)).isChecked());
            deductionRepository.update(item);
            if (item.getChecked()) {
                sum += item.getAmount();
            }
        }
        return sum;
    }

    private void calculateSalary() {
        String salary = input(salaryEdit, R.string.tax_input_salary);
        if (salary == null) {
            return;
        }
        String socialBase = socialBaseEdit.getText().toString();
        String fundBase = fundBaseEdit.getText().toString();
        // 两个基数都填了才按所填的算，否则都由工资在城市的上下限内取
        int baseOK = TextUtils.isEmpty(socialBase) || TextUtils.isEmpty(fundBase) ? 0 : 1;
        SalaryBreakdown breakdown = new SalaryBreakdown(payCity.getRate(), salary, baseOK, socialBase, fundBase,
                THRESHOLD + saveDeductions());
        String insurance = breakdown.getPersonalInsuranceTotal();
        String fund = breakdown.getHousingFundPerson();
        String companyFund = breakdown.getHousingFundCompany();
        String tax = breakdown.calculateIncomeTax(insurance, fund, companyFund, true);

        resultLayout.removeAllViews();
        addRow(R.string.tax_item, getString(R.string.tax_person), getString(R.string.tax_company));
        addRow(R.string.tax_pension, breakdown.getPensionPerson(), breakdown.getPensionCompany());
        addRow(R.string.tax_medical, breakdown.getMedicalPerson(), breakdown.getMedicalCompany());
        addRow(R.string.tax_unemployment, breakdown.getUnemploymentPerson(), breakdown.getUnemploymentCompany());
        addRow(R.string.tax_injury, breakdown.getWorkInjuryPerson(), breakdown.getWorkInjuryCompany());
        addRow(R.string.tax_maternity, breakdown.getMaternityPerson(), breakdown.getMaternityCompany());
        addRow(R.string.tax_insurance_total, insurance, breakdown.getCompanyInsuranceTotal());
        addRow(R.string.tax_housing_fund, fund, companyFund);
        addRow(R.string.tax_income_tax, tax, "");
        addRow(R.string.tax_take_home, breakdown.remainingAfter(breakdown.sumThree(insurance, fund, tax)), "");
    }

    private void addRow(int name, String person, String company) {
        View row = getLayoutInflater().inflate(R.layout.item_tax_row, resultLayout, false);
        ((TextView) row.findViewById(R.id.tv_item_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_item_person)).setText(person);
        ((TextView) row.findViewById(R.id.tv_item_company)).setText(company);
        resultLayout.addView(row);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                showCityDialog();
                break;
            case R.id.btn_calc_salary:
                calculateSalary();
                break;
            case R.id.btn_calc_bonus:
                // 当月工资不足起征点的差额要从年终奖里减去，所以工资也要填
                String salary = input(salaryEdit, R.string.tax_input_salary);
                String bonus = salary == null ? null : input(bonusEdit, R.string.tax_input_bonus);
                if (bonus != null) {
                    ((TextView) findViewById(R.id.tv_bonus_tax)).setText(DoubleArithmetic.formatTwoDecimals(
                            TaxCalculator.calculateSalaryTax(Double.parseDouble(bonus), Double.parseDouble(salary))));
                }
                break;
            case R.id.btn_calc_labour:
                String labour = input(labourEdit, R.string.tax_input_labour);
                if (labour != null) {
                    ((TextView) findViewById(R.id.tv_labour_tax)).setText(DoubleArithmetic.formatTwoDecimals(
                            TaxCalculator.calculateTax(Double.parseDouble(labour))));
                }
                break;
            default:
                break;
        }
    }
}
