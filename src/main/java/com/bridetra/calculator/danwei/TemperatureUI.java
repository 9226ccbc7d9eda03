/*
 * Runs the temperature converter screen with "C" as the base unit. It loads the temperature map
 * and restores the two chosen units from preferences, then hands them to a TemperatureView. When a
 * unit is picked in SelectUnitUI, onActivityResult saves it as encoded JSON and pushes it into the
 * view, so the next onCreate restores the same pair.
 */
package com.bridetra.calculator.danwei;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.GsonUtils;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.UnitData;
import com.bridetra.calculator.model.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemperatureUI extends BaseUI {

    //单位转换
    private TemperatureView converterView;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> unitMap;
    /**
     * Holds two entries once onCreate has run: index 0 is the source unit and index 1 the target
     * unit.
     */
    private List<Unit> units;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is only read on this branch, because a cancelled picker may return no Intent.
        if (resultCode == RESULT_OK) {
            Unit unit = data.getParcelableExtra("unitobject");
            int position = data.getIntExtra("position", 1);
            // Each slot is saved under its own key, for example "store_base_unit_simpleC1" for
            // slot 1. A result without a position extra counts as slot 1.
            PreferenceUtils.put("store_base_unit_simple" + baseUnit + position, GsonUtils.toEncodedJson(unit));
            // Position 1 comes from a header tap and replaces the source unit. Any other value
            // replaces the target unit, and the adapter is given only that one unit.
            if (position == 1) {
                units.set(0, unit);
                converterView.setDatas(units);
                converterView.setExtra(unit);
            } else {
                units.set(1, unit);
                List<Unit> list = new ArrayList<>();
                list.add(units.get(1));
                converterView.setAdapterData(list);
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wendu2);
        initToolbar();
        setTitle(R.string.temperature);
        baseUnit = "C";
        unitMap = UnitData.getTemperatureMap();
        converterView = findViewById(R.id.uv_temp);
        converterView.setBaseUnit(baseUnit);
        converterView.setMap(unitMap);
        converterView.setActivity(this);
        units = new ArrayList<>();

        // An empty stored string means nothing was saved yet, so the first two entries of
        // UnitData.getTemperatureUnits() are used; that list must hold at least two units.
        String firstJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + "1", "");
        Unit fromUnit = TextUtils.isEmpty(firstJson) ? UnitData.getTemperatureUnits().get(0) : GsonUtils.fromEncodedJson(firstJson, Unit.class);
        String secondJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + "2", "");
        Unit toUnit = TextUtils.isEmpty(secondJson) ? UnitData.getTemperatureUnits().get(1) : GsonUtils.fromEncodedJson(secondJson, Unit.class);
        units.add(fromUnit);
        units.add(toUnit);
        // setDatas must come first, because initUnits builds a new adapter from whatever list the
        // view holds at that moment.
        converterView.setDatas(units);
        converterView.initUnits();


    }
}
