/*
 * Shows a grid of twelve GridButton tiles inflated from R.layout.fragment_change and launches a
 * separate activity for whichever tile is tapped. onCreateView inflates the layout and passes it
 * to initViews, which looks up each tile by id and registers this fragment as the one shared click
 * listener. onClick then identifies the tapped tile by comparing references against the stored
 * fields and builds an explicit Intent for the matching activity class. Adding a tile therefore
 * takes a field, a lookup, a listener registration and a branch in onClick.
 */
package com.bridetra.calculator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.BigNumUI;
import com.bridetra.calculator.activity.FangDaiUI;
import com.bridetra.calculator.activity.HexConverterCaculatorActivity;
import com.bridetra.calculator.activity.rate.RateUI;
import com.bridetra.calculator.activity.tax.TaxUI;
import com.bridetra.calculator.danwei.AreaUI;
import com.bridetra.calculator.danwei.LengthUI;
import com.bridetra.calculator.danwei.TemperatureUI;
import com.bridetra.calculator.danwei.TimeUI;
import com.bridetra.calculator.danwei.VelocityUI;
import com.bridetra.calculator.danwei.VolumeUI;
import com.bridetra.calculator.danwei.WeightUI;
import com.bridetra.calculator.view.GridButton;

public class ChangeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each field holds the tile found in initViews; onClick compares the clicked view against
     * these by identity, so they must be the same objects that were given this listener.
     */
    private GridButton housingLoanButton;
    private GridButton rateButton;
    private GridButton taxButton;
    private GridButton capitalButton;
    private GridButton lengthButton;
    private GridButton areaButton;
    private GridButton volumeButton;
    private GridButton temperatureButton;
    private GridButton speedButton;
    private GridButton timeButton;
    private GridButton weightButton;
    private GridButton hexButton;

    /**
     * Requires a view inflated from fragment_change: findViewById returns null for an id that is
     * not in that layout, and the matching setOnClickListener call would then throw.
     */
    private void initViews(View view) {
        housingLoanButton = view.findViewById(R.id.gb_housing_loan);
        rateButton = view.findViewById(R.id.gb_rate);
        taxButton = view.findViewById(R.id.gb_tax);
        capitalButton = view.findViewById(R.id.gb_capital);
        lengthButton = view.findViewById(R.id.gb_length);
        areaButton = view.findViewById(R.id.gb_area);
        volumeButton = view.findViewById(R.id.gb_volume);
        temperatureButton = view.findViewById(R.id.gb_temperature);
        speedButton = view.findViewById(R.id.gb_speed);
        timeButton = view.findViewById(R.id.gb_time);
        weightButton = view.findViewById(R.id.gb_weight);
        hexButton = view.findViewById(R.id.gb_hex);
        housingLoanButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        taxButton.setOnClickListener(this);
        capitalButton.setOnClickListener(this);
        lengthButton.setOnClickListener(this);
        areaButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        weightButton.setOnClickListener(this);
        hexButton.setOnClickListener(this);

    }


    /**
     * Tests the tiles in order and stops at the first whose reference equals v. Each branch only
     * chooses the target class, and the single launch happens after the chain.
     */
    @Override
    public void onClick(View v) {
        // The activity is used for startActivity, while each Intent is built from getContext().
        FragmentActivity activity = getActivity();
        Intent intent = null;
        if (v == housingLoanButton) {
            intent = new Intent(getContext(), FangDaiUI.class);
        } else if (v == rateButton) {
            intent = new Intent(getContext(), RateUI.class);
        } else if (v == taxButton) {
            intent = new Intent(getContext(), TaxUI.class);
        } else if (v == capitalButton) {
            intent = new Intent(getContext(), BigNumUI.class);
        } else if (v == lengthButton) {
            intent = new Intent(getContext(), LengthUI.class);
        } else if (v == areaButton) {
            intent = new Intent(getContext(), AreaUI.class);
        } else if (v == volumeButton) {
            intent = new Intent(getContext(), VolumeUI.class);
        } else if (v == temperatureButton) {
            intent = new Intent(getContext(), TemperatureUI.class);
        } else if (v == speedButton) {
            intent = new Intent(getContext(), VelocityUI.class);
        } else if (v == timeButton) {
            intent = new Intent(getContext(), TimeUI.class);
        } else if (v == weightButton) {
            intent = new Intent(getContext(), WeightUI.class);
        } else if (v == hexButton) {
            intent = new Intent(getContext(), HexConverterCaculatorActivity.class);
        }
        // A view that matches no tile leaves intent null, so the click is ignored rather than
        // starting anything.
        if(null != intent){
            activity.startActivity(intent);
        }


    }

    /**
     * The layout is inflated without being attached to container, and the returned view is added
     * by the fragment framework. initViews runs before returning so the tiles are wired when the
     * grid first appears.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change, null);
        initViews(view);
        return view;
    }
}
