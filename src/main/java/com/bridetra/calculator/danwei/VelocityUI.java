/*
 * Runs the velocity converter screen with "mps" as the base unit. It loads the velocity map and
 * restores the two chosen units from preferences, then passes them to a DanweiView. When
 * SelectUnitUI returns a unit, onActivityResult stores it under its slot and updates the view.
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

public class VelocityUI extends BaseUI {

    //单位转换
    private DanweiView converterView;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> unitMap;
    /**
     * After onCreate this list has two entries: the source unit at index 0 and the target unit at
     * index 1.
     */
    private List<Unit> units;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is only read here, as a cancelled picker may return no Intent.
        if (resultCode == RESULT_OK) {
            Unit unit = data.getParcelableExtra("unitobject");
            int position = data.getIntExtra("position", 1);
            // The key ends with the slot number, for example "store_base_unit_simplemps1". A
            // result without a position extra is treated as slot 1.
            PreferenceUtils.put("store_base_unit_simple" + baseUnit + position, GsonUtils.toEncodedJson(unit));
            // Slot 1 replaces the source and hands the list and the unit to setExtraData.
            // Otherwise the target is replaced and the view receives only that unit.
            if (position == 1) {
                units.set(0, unit);
                converterView.setDatas(units);
                converterView.setExtraData(unit);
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
        setContentView(R.layout.activity_wendu);
        initToolbar();
        setTitle(R.string.velocity);
        baseUnit = "mps";
        unitMap = UnitData.getVelocityMap();
        converterView = findViewById(R.id.uv_temp);
        converterView.setjiChuUnit(baseUnit);
        converterView.setMapData(unitMap);
        converterView.setActivity(this);
        units = new ArrayList<>();

        // If nothing is stored, the first two entries of UnitData.getVelocityUnits() are used, so
        // that list must contain at least two units.
        String firstJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + "1", "");
        Unit fromUnit = TextUtils.isEmpty(firstJson) ? UnitData.getVelocityUnits().get(0) : GsonUtils.fromEncodedJson(firstJson, Unit.class);
        String secondJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + "2", "");
        Unit toUnit = TextUtils.isEmpty(secondJson) ? UnitData.getVelocityUnits().get(1) : GsonUtils.fromEncodedJson(secondJson, Unit.class);
        units.add(fromUnit);
        units.add(toUnit);
        // setDatas and initUnitList are called only after both slots are filled.
        converterView.setDatas(units);
        converterView.initUnitList();


    }
}
