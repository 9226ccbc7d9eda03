/*
 * Shows three loan-calculator fragments as swipeable pages under a tab bar. SectionsPagerAdapter
 * supplies a fragment and a title for each position, and initTabs links the TabLayout to the
 * ViewPager and colours it from the "key_is_night" preference.
 */
package com.bridetra.calculator.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.DensityUtil;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.fragment.GongjijinFragment;
import com.bridetra.calculator.fragment.ShangYeDaikuanFragment;
import com.bridetra.calculator.fragment.ZuheFragment;

public class FangDaiUI extends BaseUI {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SectionsPagerAdapter pagerAdapter;


    private void initTabs() {
        viewPager = findViewById(R.id.container);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // Builds the tabs from the adapter's page titles, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // The 2.5 dp indicator height is converted to pixels for the screen density.
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dpToPx(FangDaiUI.this, 2.5f));
        // Night mode uses a near-black bar with white text, dimmed for unselected tabs; day mode
        // uses white with dark text.
        if ((Boolean) PreferenceUtils.get("key_is_night", false)) {
            tabLayout.setBackgroundColor(Color.parseColor("#0f0f0f"));
            tabLayout.setTabTextColors(Color.parseColor("#66ffffff"),
                    Color.parseColor("#ffffff"));
        } else {
            tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            tabLayout.setTabTextColors(Color.parseColor("#88333333"),
                    Color.parseColor("#000000"));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivityhousingloan);
        initToolbar();
        setTitle(R.string.housing_loan);
        initTabs();
    }

    /**
     * FragmentPagerAdapter asks getItem only for positions that have no fragment kept in the
     * manager, so getItem creates a new instance on each call.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 have their own fragments; any other position, in practice 2, gets
            // ZuheFragment.
            if (position == 0) {
                return new ShangYeDaikuanFragment();
            } else if (position == 1) {
                return new GongjijinFragment();
            } else {
                return new ZuheFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the three positions handled by getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.businessloan);
                case 1:
                    return getString(R.string.publicloan);
                case 2:
                    return getString(R.string.grouploan);
            }
            // Positions outside 0 to 2 get no title.
            return null;
        }
    }

}
