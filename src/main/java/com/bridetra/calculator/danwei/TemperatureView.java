/*
 * Shows a source unit with an amount above a RecyclerView of target units, and takes its input
 * from a CommonKeyboard2. The constructor's own initUnits call runs with an empty unit list. The
 * host must then call setBaseUnit, setMap and setDatas before calling initUnits again. Keyboard
 * input is written to numberView, and its text watcher refreshes the adapter. A tap on the header
 * or on a row opens SelectUnitUI, and the activity later answers with setExtra or setAdapterData.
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
import com.bridetra.calculator.view.CommonKeyboard2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TemperatureView extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private TextView numberView, suffixView;
    private String previousText;
    private CommonKeyboard2 keyboard;
    /**
     * Given to the adapter as its to-unit on every refresh, while baseUnit is its from-unit.
     */
    private String selectedUnitSimple;
    private UnitConvertAdapter adapter;
    private RecyclerView unitRecycler;
    private RelativeLayout topLayout;
    private String baseUnit;
    private HashMap<Pair<String, String>, String> unitMap = new HashMap<>();
    private List<Button> unitButtons;
    TextView descView;
    private Activity activity;
    private List<Unit> units = new ArrayList<>();
    private Typeface typeface;
    private Context context;


    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.wendu_view_unit, this);
        initViews();
    }

    /**
     * Sends the current selection again before notifying, so rows rebind against it.
     */
    private void refreshAdapter() {
        adapter.setToUnit(selectedUnitSimple);
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        unitButtons = new ArrayList<>();
        descView = findViewById(R.id.tv_unit_desc_before);
        numberView = findViewById(R.id.tv_unit_num_before);

        suffixView = findViewById(R.id.tv_unit_suffix_before);
        topLayout = findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        initUnits();

        keyboard = findViewById(R.id.keyboard);
        keyboard.setNumberListener(new CommonKeyboard2.NumberListener() {
            @Override
            public void onNumberChanged(String number) {
                numberView.setText(number);
                // a trailing decimal point is still being typed, so no conversion yet
                if (numberView.getText().toString().endsWith(".")) {
                    return;
                }
                // setText above has already run afterTextChanged, so the adapter is refreshed
                // before it gets the new input string.
                adapter.setInputValue(numberView.getText().toString());

            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshAdapter();
    }

    public void initUnits() {

        for (int i = 0; i < unitButtons.size(); i++) {
            unitButtons.get(i).setOnClickListener(this);
        }

        numberView.addTextChangedListener(this);
        unitRecycler = findViewById(R.id.rv_content);
        unitRecycler.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is built on each call from the current typeface, units and unitMap. Later
        // setDatas or setMap calls reach it only through another initUnits.
        adapter = new UnitConvertAdapter(typeface, units, context, unitMap);
        adapter.setFromUnit(baseUnit);

        unitRecycler.setAdapter(adapter);

        // This key has no slot suffix, for example "store_base_unit_simpleC". If nothing is saved,
        // the base unit itself becomes the selection.
        selectedUnitSimple = PreferenceUtils.get("store_base_unit_simple" + baseUnit, "");
        if (TextUtils.isEmpty(selectedUnitSimple)) {
            selectedUnitSimple = baseUnit;

        }

        // For the matching unit, the header shows its description and suffix, the amount resets to
        // "1", and the target list becomes every other unit. With units [C, F] and selection "C",
        // the list becomes [F].
        for (int i = 0; i < units.size(); i++) {
            Unit u = units.get(i);
            if (u.unitSimple.equals(selectedUnitSimple)) {
                descView.setText(u.unitDesc);
                numberView.setText("1");
                suffixView.setText(u.unitSuffix);

                // Collections.copy needs a destination at least as long as the source, so the list
                // is first filled with nulls. remove then drops the first element equal to u.
                List<Unit> toUnits = new ArrayList<>(Arrays.asList(new Unit[units.size()]));
                Collections.copy(toUnits, units);
                toUnits.remove(u);
                adapter.setUnits(toUnits);
                refreshAdapter();

            }
        }
        adapter.setOnItemClickListener(new UnitConvertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A row tap asks for slot 2 and a header tap for slot 1, both with request code 1,
                // and the activity reads the position extra instead of the code. The view's
                // context must be an Activity, or this cast throws ClassCastException.
                Intent intent = new Intent(context, SelectUnitUI.class);
                intent.putExtra("unit", baseUnit);
                intent.putExtra("position", 2);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        // Each rebuild starts from an input of 1, which matches the amount shown in the header.
        adapter.setInputValue("1");
        refreshAdapter();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == topLayout) {
            Intent intent = new Intent(context, SelectUnitUI.class);
            intent.putExtra("unit", baseUnit);
            intent.putExtra("position", 1);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdapterData(List<Unit> toUnit) {
        adapter.setUnits(toUnit);
        adapter.notifyDataSetChanged();
    }

    public void setBaseUnit(String base) {
        baseUnit = base;
    }

    /**
     * Only stores the reference. initUnits and setExtra read it later to build the target list.
     */
    public void setDatas(List<Unit> units) {
        this.units = units;


    }

    /**
     * Makes unit the source: it saves the unitSimple under the key that initUnits reads, updates
     * the header labels and lists every other unit. The amount in numberView stays as it was.
     */
    public void setExtra(Unit unit) {
        selectedUnitSimple = unit.unitSimple;
        PreferenceUtils.put("store_base_unit_simple" + baseUnit, selectedUnitSimple);
        suffixView.setText(unit.unitSuffix);
        descView.setText(unit.unitDesc);
        List<Unit> toUnits = new ArrayList<>(Arrays.asList(new Unit[units.size()]));
        Collections.copy(toUnits, units);
        toUnits.remove(unit);
        adapter.setUnits(toUnits);
        refreshAdapter();
    }

    public void setMap(HashMap unitMap) {
        this.unitMap = unitMap;
    }
}
