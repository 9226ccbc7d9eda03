/*
 * Area conversion screen built on DanweiView with base unit "sq_m". onCreate restores the two
 * chosen units from preferences, falling back to the first two area units, and passes them with
 * the area map to the view. onActivityResult takes the unit chosen in SelectUnitUI and saves it
 * for its slot. It then updates the view: slot 1 changes the source unit, and any other slot
 * replaces the single listed target.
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

public class AreaUI extends BaseUI {

    private DanweiView view;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> mapData;
    private List<Unit> units;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // With RESULT_OK, SelectUnitUI always sets both "unitobject" and "position".
            Unit unit = data.getParcelableExtra("unitobject");
            int position = data.getIntExtra("position", 1);
            // The key appends the slot, as in "store_base_unit_simplesq_m1", matching what
            // onCreate reads back.
            PreferenceUtils.put("store_base_unit_simple" + baseUnit + position, GsonUtils.toEncodedJson(unit));
            if (position == 1) {
                units.set(0,unit);
                view.setDatas(units);
                view.setExtraData(unit);
            }else{
                units.set(1,unit);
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
        setTitle(R.string.area);
        baseUnit = "sq_m";
        mapData = UnitData.getAreaMap();
        view = ((DanweiView) findViewById(R.id.uv_temp));
        // These setters must run before initUnitList, which reads baseUnit and the map to build
        // the adapter.
        view.setjiChuUnit(baseUnit);
        view.setMapData(mapData);
        view.setActivity(this);
        units = new ArrayList<>();

        String firstJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + 1, "");
        Unit fromUnit = TextUtils.isEmpty(firstJson) ? UnitData.getAreaUnits().get(0)
                : GsonUtils.fromEncodedJson(firstJson, Unit.class);

        String secondJson = PreferenceUtils.get("store_base_unit_simple" + baseUnit + 2, "");
        Unit toUnit = TextUtils.isEmpty(secondJson) ? UnitData.getAreaUnits().get(1)
                : GsonUtils.fromEncodedJson(secondJson, Unit.class);

        units.add(fromUnit);
        units.add(toUnit);
        view.setDatas(units);
        // Rebuilds the adapter now that the units are set; the run from the view's constructor had
        // none.
        view.initUnitList();
    }
}
