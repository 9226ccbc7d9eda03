/*
 * Compound view for unit conversion: a top row with the typed number and source unit, a keypad,
 * and a RecyclerView whose UnitConvertAdapter shows the value in the other units. The host sets
 * baseUnit, the conversion map and the unit list, then calls initUnitList. That call builds a new
 * adapter and picks the source unit saved under "store_base_unit_simple" plus baseUnit. Tapping
 * the top row or a list row starts SelectUnitUI for a result with slot 1 or 2; the context must be
 * an Activity, and the host handles the result.
 */
package com.bridetra.calculator.danwei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.adapter.UnitConvertAdapter;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.model.Unit;
import com.bridetra.calculator.view.CommonKeyboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DanweiView extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private RecyclerView recyclerView;
    private UnitConvertAdapter adapter;
    TextView unitDescView;
    private TextView unitNumView;
    private TextView unitSuffixView;
    private Context context;
    private List<Button> unitButtons;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> mapData = new HashMap<>();
    private RelativeLayout topLayout;
    /**
     * Holds every unit of the screen; the one whose unitSimple equals currentUnit is the source,
     * and the rest go to the adapter.
     */
    private List<Unit> units = new ArrayList<Unit>();
    /**
     * The unitSimple of the source unit, also persisted by setExtraData.
     */
    private String currentUnit;
    private Typeface typeface;
    private Activity activity;
    private String lastText;
    private CommonKeyboard keyboard;

    public DanweiView(Context context) {
        this(context, null);
    }

    public DanweiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs initUnitList here, before the host setters, with baseUnit null and units
     * empty, so no row matches; the host's later call rebuilds the adapter.
     */
    public DanweiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_unit, this);
        initViews();
    }

    private void refreshAdapter() {
        adapter.setToUnit(currentUnit);
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        keyboard = findViewById(R.id.keyboard);
        keyboard.setNumberListener(new CommonKeyboard.NumberListener() {
            @Override
            public void onNumberChanged(String number) {
                unitNumView.setText(number);
                // A number ending in '.', such as "3.", is shown but not sent to the adapter until
                // another digit follows.
                if(unitNumView.getText().toString().endsWith("."))
                    return;
                adapter.setInputValue(unitNumView.getText().toString());
            }
        });
        unitButtons = new ArrayList<>();
        unitDescView = findViewById(R.id.tv_unit_desc_before);
        unitNumView = findViewById(R.id.tv_unit_num_before);
        unitSuffixView = findViewById(R.id.tv_unit_suffix_before);
        topLayout = findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);


        initUnitList();


        unitNumView.setTypeface(typeface);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        this.lastText = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText from the keypad also lands here, so the adapter refreshes; a trailing '.' skips
        // the refresh as above.
        if(!TextUtils.isEmpty(s.toString()) && s.toString().endsWith("."))
            return;
        refreshAdapter();
    }

    public void initUnitList() {
        for (int i = 0; i < unitButtons.size(); i++) {
            unitButtons.get(i).setOnClickListener(this);
        }
        unitNumView.addTextChangedListener(this);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UnitConvertAdapter(typeface, units, context, mapData);
        adapter.setFromUnit(baseUnit);
        recyclerView.setAdapter(adapter);
        // With baseUnit "m" the key is "store_base_unit_simplem"; when nothing is saved, the base
        // unit becomes the source.
        currentUnit = PreferenceUtils.get("store_base_unit_simple"
                + baseUnit, "");
        if (TextUtils.isEmpty(currentUnit)) {
            currentUnit = baseUnit;
        }
        for (int i = 0; i < units.size(); i++) {
            Unit outUnit = units.get(i);
            if (outUnit.unitSimple.equals(currentUnit)) {
                unitDescView.setText(outUnit.unitDesc);
                unitNumView.setText("1");
                unitSuffixView.setText(outUnit.unitSuffix);
                // Collections.copy needs a target at least as long as the source, so the list is
                // pre-filled with units.size() nulls.
                List<Unit> toUnits = new ArrayList<Unit>(
                        Arrays.asList(new Unit[units.size()]));
                Collections.copy(toUnits, units);
                // Drops the first element equal to the source, leaving only the targets for the
                // adapter.
                toUnits.remove(outUnit);
                adapter.setUnits(toUnits);
                refreshAdapter();
            }
        }

        adapter.setOnItemClickListener(new UnitConvertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, SelectUnitUI.class);
                intent.putExtra("unit", baseUnit);
                // Slot 2 marks the target; request code 1 is the same for both slots, so the host
                // tells them apart by the returned "position" extra.
                intent.putExtra("position", 2);
                ( (Activity)context).startActivityForResult(intent, 1);
            }
        });

        // Starts the conversion from an input of 1.
        adapter.setInputValue("1");
        refreshAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v == topLayout) {
            Intent intent = new Intent(context,SelectUnitUI.class);
            intent.putExtra("unit", baseUnit);
            intent.putExtra("position", 1);
             ( (Activity)context).startActivityForResult(intent, 1);
            return;
        }


    }

    public void setDatas(List<Unit> units) {
        // Keeps a reference to the host's list, not a copy, so the host's later units.set calls
        // are seen here.
        this.units = units;
    }

    public void setAdapterData(List<Unit> unitList){
            adapter.setUnits(unitList);
            adapter.notifyDataSetChanged();
    }

    public void setExtraData(Unit outUnit){
        // Saves only the unit code, under the key without a slot number, which initUnitList reads
        // back.
        currentUnit = outUnit.unitSimple;
        PreferenceUtils.put("store_base_unit_simple"
                + baseUnit, currentUnit);
        unitSuffixView.setText(outUnit.unitSuffix);
        unitDescView.setText(outUnit.unitDesc);
        List<Unit> toUnits = new ArrayList<Unit>(
                Arrays.asList(new Unit[units.size()]));
        Collections.copy(toUnits, units);
        // After the host's set, outUnit is in units, so removing it leaves the other unit as the
        // only target.
        toUnits.remove(outUnit);
        adapter.setUnits(toUnits);
        refreshAdapter();
    }

    public void setMapData(HashMap mapData) {
        this.mapData = mapData;
    }

    public void setjiChuUnit(String baseUnit) {
        this.baseUnit = baseUnit;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
