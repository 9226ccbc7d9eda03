/*
 * Length conversion screen on DanweiView with base unit "m", the code SelectUnitUI maps to the
 * length units. onCreate reads the source and target units saved as encoded JSON, or takes the
 * first two length units when none are saved. It gives them, with the length map, to the view.
 * onActivityResult stores a unit picked in SelectUnitUI under its slot and either changes the
 * source (slot 1) or replaces the listed target.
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

public class LengthUI extends BaseUI {

    private DanweiView view;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> mapData;
    private List<Unit> units;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Unit unit = data.getParcelableExtra("unitobject");
            // Falls back to slot 1 when the extra is missing.
            int position = data.getIntExtra("position", 1);
            PreferenceUtils.put("store_base_unit_simple" + baseUnit + position, GsonUtils.toEncodedJson(unit));
            // Slot 1 is the source: units[0] is replaced, then setExtraData shows it and lists the
            // rest.
            if (position == 1) {
                units.set(0,unit);
                view.setDatas(units);
                view.setExtraData(unit);
            }else{
                units.set(1,unit);
                // Any other slot shows only the new target, as a one-element list.
                List<Unit> list = new ArrayList<>();
                list.add(units.get(1));
                view.setAdapterData(list);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wendu);
        initToolbar();
        setTitle(R.string.length);
        baseUnit = "m";
        mapData = UnitData.getLengthMap();
        view = ((DanweiView) findViewById(R.id.uv_temp));
        view.setjiChuUnit(baseUnit);
        view.setMapData(mapData);
        view.setActivity(this);
        units = new ArrayList<>();
        // The key is "store_base_unit_simplem1"; an empty stored value means nothing has been
        // picked yet.
        String firstJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + 1, "");
        Unit fromUnit = TextUtils.isEmpty(firstJson) ? UnitData.getLengthUnits().get(0)
                : GsonUtils.fromEncodedJson(firstJson, Unit.class);

        String secondJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + 2, "");
        Unit toUnit = TextUtils.isEmpty(secondJson) ? UnitData.getLengthUnits().get(1)
                : GsonUtils.fromEncodedJson(secondJson, Unit.class);

        units.add(fromUnit);
        units.add(toUnit);
        view.setDatas(units);
        view.initUnitList();
    }
}
