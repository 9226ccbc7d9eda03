/*
 * Unit picker opened for a result by the conversion screens. The "unit" extra, a base unit code,
 * chooses which UnitData list to show. Tapping a row returns that Unit under "unitobject", echoes
 * the caller's "position" slot back and closes the screen.
 */
package com.bridetra.calculator.danwei;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.UnitSelectAdapter;
import com.bridetra.calculator.common.UnitData;
import com.bridetra.calculator.model.Unit;
import com.bridetra.calculator.view.DividerDecoration;

import java.util.List;

public class SelectUnitUI extends BaseUI {

    private RecyclerView recyclerView;
    private UnitSelectAdapter adapter;
    private List<Unit> units;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        initToolbar();
        setToolbarTitle("选择单位");
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        // The codes match the baseUnit each conversion screen sets, such as "m" for length and
        // "sq_m" for area.
        String unit = getIntent().getStringExtra("unit");

        // 1 means the source slot and 2 the target; the value is only passed back, not used here.
        position = getIntent().getIntExtra("position",1);
        switch(unit){
            case "m":
                units = UnitData.getLengthUnits();
                break;
            case "sq_m":
                units = UnitData.getAreaUnits();
                break;
            case "cu_m":
                units = UnitData.getVolumeUnits();
                break;
            case "C":
                units = UnitData.getTemperatureUnits();
                break;
            case "mps":
                units = UnitData.getVelocityUnits();
                break;
            case "s":
                units = UnitData.getTimeUnits();
                break;
            case "kg":
                units = UnitData.getWeightUnits();
                break;
        }
        adapter = new UnitSelectAdapter(units);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new UnitSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the same list given to the adapter.
                Unit unit = units.get(pos);

                Intent intent = new Intent();
                intent.putExtra("unitobject", unit);
                // Echoing the slot lets the caller's onActivityResult decide whether the source or
                // the target changed, since both slots use request code 1.
                intent.putExtra("position", position);
                // The caller checks for RESULT_OK before reading the extras.
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }
}
