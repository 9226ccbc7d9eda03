/*
 * Base activity that applies the stored theme and status bar colour when it is created, and
 * reports pause and resume to Umeng analytics. It can also set up a toolbar with a back arrow
 * picked from the "key_is_night" preference. That preference is read separately from the theme
 * that ThemeUtils returns. The toolbar is optional: initToolbar looks it up in the current layout,
 * and while it is missing the title setters do nothing. Subclasses call initToolbar once their
 * layout is set; when the arrow is tapped, control goes to onBackClick.
 */
package com.bridetra.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.StatusBarUtil;
import com.bridetra.calculator.common.ThemeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * UI基类
 */

public class BaseUI extends AppCompatActivity {
    /**
     * Stays null until initToolbar finds R.id.toolbar in the current layout, and also when that
     * layout has none.
     */
    public Toolbar toolbar;
    /**
     * Read only inside initToolbar, so change it through setNavigationEnabled, which re-runs the
     * setup.
     */
    protected boolean showNavigationIcon = true;

    /**
     * 应用主题状态栏
     */
    private void applyThemeStatusBar() {
        ThemeUtils.Theme theme = ThemeUtils.getCurrentTheme(this);
        ThemeUtils.applyTheme(this, theme);
        String statusBarColor;
        if (theme == ThemeUtils.Theme.Black) {//夜晚模式
            StatusBarUtil.applyDarkStatusBar(this);
            statusBarColor = "#000000";
        } else {
            StatusBarUtil.applyLightStatusBar(this);
            statusBarColor = "#ffffff";
        }
        StatusBarUtil.setStatusBarColor(this, Color.parseColor(statusBarColor), 0);
    }

    protected void initToolbar() {
        toolbar = this.findViewById(R.id.toolbar);
        // Defaults to false when the preference has never been stored, which gives the regular
        // arrow icon.
        boolean isNight = PreferenceUtils.get("key_is_night",false);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(showNavigationIcon) {
                if(isNight){
                    toolbar.setNavigationIcon(R.drawable.ic_nigh_arrow_back);
                }else{
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                }
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Goes through onBackClick so a subclass can override the back behaviour;
                        // by default it just finishes the activity.
                        onBackClick(v);
                    }
                });
            }
        }
    }

    protected void onBackClick(View v) {
        finish();
    }

    public void setToolbarTitle(String title) {
        if(toolbar != null) {
            toolbar.setTitle(title);
            // Also sets the activity's own title so the two stay the same; with no toolbar,
            // neither title changes.
            super.setTitle(title);
        }
    }

    protected void setNavigationEnabled(boolean enabled) {
        showNavigationIcon = enabled;
        initToolbar();
    }

    /**
     * Restarts with the same intent, so its existing extras are carried over. When startAnim is
     * false, the transition is set to none both before and after finish, the intent gets
     * FLAG_ACTIVITY_NO_ANIMATION, and IS_START_ANIM is set to false for the new instance.
     */
    public void restartActivity(boolean startAnim) {
        final Intent intent = getIntent();
        if (!startAnim) {  //去掉重新加载的动画
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("IS_START_ANIM", false);
        }
        startActivity(intent);
        finish();
        if (!startAnim) {
            overridePendingTransition(0, 0);
        }
    }

    //<editor-fold desc="系统方法">
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's own onCreate body sets its layout, so
        // views are inflated with the applied theme.
        applyThemeStatusBar();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void setTitle(int titleId) {
        if(toolbar != null) {
            toolbar.setTitle(titleId);
            super.setTitle(titleId);
        }
    }
    //</editor-fold>
}
