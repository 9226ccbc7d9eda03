/*
 * Runs the app's main screen, where a bottom RadioGroup chooses among four fragments kept in one
 * container. switchFragment hides the shown fragment and shows the chosen one instead of replacing
 * it, so each keeps its state. currentFragment and the four cached fragment fields are shared by
 * onCreate, the tab listener and applyCalculatorSettings, which pushes the sound, vibration and
 * decimal preferences into whichever calculator is shown. onCreate must set currentFragment before
 * any tab change, since switchFragment hides it. Preferences also drive first-run volume, status
 * bar and tab-icon theming, a one-time theme dialog, a delayed review prompt and a signature
 * check, and the back key needs two presses within three seconds to exit.
 */
package com.bridetra.calculator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.common.AppUtils;
import com.bridetra.calculator.common.DateUtil;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.SignatureUtils;
import com.bridetra.calculator.common.StatusBarUtil;
import com.bridetra.calculator.common.ThemeDialog;
import com.bridetra.calculator.fragment.BaseCalcuFragment;
import com.bridetra.calculator.fragment.BaseFragment;
import com.bridetra.calculator.fragment.ChangeFragment;
import com.bridetra.calculator.fragment.SciCalcuFragment;
import com.bridetra.calculator.fragment.SetFragment;

import java.util.List;

public class MainUI extends BaseUI {

    private TextView titleView;
    private RadioGroup radioGroup;
    private LinearLayout leftDrawerLayout;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Fragment now visible in the container; switchFragment hides it, so onCreate must set it
     * before the first tab change.
     */
    private BaseFragment currentFragment;
    private BaseCalcuFragment baseCalcuFragment;
    private SciCalcuFragment sciCalcuFragment;
    private ChangeFragment changeFragment;
    private SetFragment setFragment;
    /**
     * True for three seconds after a first back press; handleBackExit finishes the activity only
     * while it is set.
     */
    private boolean exitPending;
    private java.util.Timer exitTimer;

    /**
     * Does nothing when the chosen fragment is already shown. Hide, the optional add and show go
     * into one transaction, and the add is skipped for a fragment added earlier because adding the
     * same instance twice throws.
     */
    private void switchFragment(BaseFragment nextFragment) {
        if (nextFragment != currentFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(currentFragment);
            currentFragment = nextFragment;
            if (!nextFragment.isAdded()) {    // 先判断是否被add过
                ft = ft.add(R.id.ll_main_fragment, nextFragment);
            }
            ft.show(nextFragment).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    /**
     * Shown once: the "key_show_theme_dialog" flag is set to 1 right after showing, and devices
     * below API 21 never see it.
     */
    private void showThemeDialogIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int hasShow = PreferenceUtils.get("key_show_theme_dialog", 0);
            if (hasShow == 0) {
                ThemeDialog themeDialog = new ThemeDialog(this);
                themeDialog.show();
                PreferenceUtils.put("key_show_theme_dialog", 1);
            }
        }
    }

    private void updateBottomIcons() {
        RadioButton baseRadioButton = findViewById(R.id.rb_base);
        RadioButton sciRadioButton = findViewById(R.id.rb_sci);
        RadioButton changeRadioButton = findViewById(R.id.rb_change);
        RadioButton setRadioButton = findViewById(R.id.rb_set);
        Drawable baseDrawable, sciDrawable, changeDrawable, setDrawable;
        // Night mode overrides the chosen theme with set 8; for example, theme 3 with night on
        // still shows set 8. Themes 1 to 7 pick their numbered drawables, and 0 or any other value
        // falls back to the unnumbered set.
        int changedTheme = PreferenceUtils.get("key_change_theme", 0);
        boolean isNightMode = PreferenceUtils.get("key_is_night", false);
        int theme = changedTheme;
        if (isNightMode) {
            theme = 8;
        }
        switch (theme) {
            case 1:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor1);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor1);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor1);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor1);
                break;
            case 2:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor2);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor2);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor2);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor2);
                break;
            case 3:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor3);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor3);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor3);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor3);
                break;
            case 4:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor4);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor4);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor4);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor4);
                break;
            case 5:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor5);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor5);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor5);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor5);
                break;
            case 6:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor6);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor6);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor6);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor6);
                break;
            case 7:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor7);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor7);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor7);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor7);
                break;
            case 8:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor8);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor8);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor8);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor8);
                break;
            default:
                baseDrawable = getResources().getDrawable(R.drawable.tab_base_seletor);
                sciDrawable = getResources().getDrawable(R.drawable.tab_sci_seletor);
                changeDrawable = getResources().getDrawable(R.drawable.tab_change_seletor);
                setDrawable = getResources().getDrawable(R.drawable.tab_set_seletor);
                break;
        }
        // Each icon is placed above its button text at the drawable's own size.
        baseRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, baseDrawable, null, null);
        sciRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, sciDrawable, null, null);
        changeRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, changeDrawable, null, null);
        setRadioButton.setCompoundDrawablesWithIntrinsicBounds(null, setDrawable, null, null);
    }

    /**
     * Once the user has chosen to comment, the stored flag is non-empty and the prompt is not
     * checked again. The first check stores a date two days ahead; later checks show the dialog
     * once today reaches or passes that date.
     */
    private void checkCommentTips() {
        final String key = "key_is_show_comment_tips";
        String isShow = PreferenceUtils.get(key, "");
        if (TextUtils.isEmpty(isShow)) {
            String dateKey = "sp_key_tip_date";
            String tipDate = PreferenceUtils.get(dateKey, "");
            if (TextUtils.isEmpty(tipDate)) {
                String dateAfter2 = DateUtil.getDateAfterDays(2);
                PreferenceUtils.put(dateKey, dateAfter2);
            } else {
                // The date test compares strings, so it needs DateUtil strings whose text order
                // matches date order.
                String today = DateUtil.getToday();
                // the tip date is today or already past
                if (today.equals(tipDate) || today.compareTo(tipDate) > 0) {
                    showCommentDialog();
                }
            }
        }
    }

    /**
     * Runs from a delayed runnable, so it skips showing when the activity is already finishing.
     * The dialog cannot be cancelled: "later" pushes the tip date two days out again, while "now"
     * stores the flag that stops checkCommentTips and opens the app market.
     */
    private void showCommentDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.comment_tips_title))
                    .setMessage(getString(R.string.comment_tips_content))
                    .setNegativeButton(getString(R.string.comment_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PreferenceUtils.put("sp_key_tip_date", DateUtil.getDateAfterDays(2));
                        }
                    })
                    .setPositiveButton(getString(R.string.comment_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceUtils.put("key_is_show_comment_tips", "true");
                            AppUtils.openAppMarket(MainUI.this);
                        }
                    });
            dialogBuilder.setCancelable(false).show();
        }
    }

    /**
     * Expected first SHA256 signature digest returned by SignatureUtils, compared in checkPiracy.
     */
    private static final String PIRACY_SIGNATURE = "e087e49bba3f2871997558f6e54e850105ce89d983c0ea442333d095b0658d9e";

    /**
     * Only the first digest is compared. A null or empty list shows nothing; a different value
     * shows a non-cancellable warning whose OK button finishes the activity.
     */
    private void checkPiracy() {
        List<String> signatureDigests = SignatureUtils.getSignatureDigests(this, getPackageName(), "SHA256");
        if (signatureDigests != null && signatureDigests.size() != 0 && !signatureDigests.get(0).equals(PIRACY_SIGNATURE)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.piracy_tips))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            dialogBuilder.setCancelable(false).show();
        }
    }

    /**
     * The first press shows a hint, sets exitPending and schedules a task that clears it after
     * 3000 ms on the timer's own thread; a second press before then finishes the activity. The
     * timer is created once and reused, then cancelled and dropped on exit.
     */
    private void handleBackExit() {
        if (exitPending) {
            finish();
            if (null != exitTimer) {
                exitTimer.cancel();
                exitTimer = null;
            }
        } else {
            String pressTwiceHint = getString(R.string.press_twice_to_exit);
            Toast.makeText(this, pressTwiceHint, Toast.LENGTH_SHORT).show();
            exitPending = true;
            if (null == exitTimer) {
                exitTimer = new java.util.Timer();
            }
            exitTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    /**
     * Only a calculator fragment is affected: when unset, sound and vibration default to on and
     * the decimal count to 0, and nothing changes while the conversion or settings tab is shown.
     * Each branch also stores the cast fragment in its cached field. This runs on every resume and
     * tab change, so edits made in the settings tab reach a calculator when it is shown again.
     */
    public void applyCalculatorSettings() {
        if ((Boolean) PreferenceUtils.get("key_sound_switch", true)) {
            if (currentFragment instanceof BaseCalcuFragment) {
                baseCalcuFragment = (BaseCalcuFragment) currentFragment;
                baseCalcuFragment.setSoundEnabled(true);
            } else if (currentFragment instanceof SciCalcuFragment) {
                sciCalcuFragment = (SciCalcuFragment) currentFragment;
                sciCalcuFragment.setSoundEnabled(true);
            }
        } else {
            if (currentFragment instanceof BaseCalcuFragment) {
                baseCalcuFragment = (BaseCalcuFragment) currentFragment;
                baseCalcuFragment.setSoundEnabled(false);
            } else if (currentFragment instanceof SciCalcuFragment) {
                sciCalcuFragment = (SciCalcuFragment) currentFragment;
                sciCalcuFragment.setSoundEnabled(false);
            }
        }
        if ((Boolean) PreferenceUtils.get("key_vibrate_switch", true)) {
            if (currentFragment instanceof BaseCalcuFragment) {
                baseCalcuFragment = (BaseCalcuFragment) currentFragment;
                baseCalcuFragment.setVibrateEnabled(true);
            } else if (currentFragment instanceof SciCalcuFragment) {
                sciCalcuFragment = (SciCalcuFragment) currentFragment;
                sciCalcuFragment.setVibrateEnabled(true);
            }
        } else {
            if (currentFragment instanceof BaseCalcuFragment) {
                baseCalcuFragment = (BaseCalcuFragment) currentFragment;
                baseCalcuFragment.setVibrateEnabled(false);
            } else if (currentFragment instanceof SciCalcuFragment) {
                sciCalcuFragment = (SciCalcuFragment) currentFragment;
                sciCalcuFragment.setVibrateEnabled(false);
            }
        }

        int decimalCount = PreferenceUtils.get("key_set_decimal_count", 0);
        if (currentFragment instanceof BaseCalcuFragment) {
            baseCalcuFragment = (BaseCalcuFragment) currentFragment;
            // The two calculator types take the same count through differently named setters.
            baseCalcuFragment.setPrecision(decimalCount);
        } else if (currentFragment instanceof SciCalcuFragment) {
            sciCalcuFragment = (SciCalcuFragment) currentFragment;
            sciCalcuFragment.setDecimalPlaces(decimalCount);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only when none is open does the back key count toward
        // exiting.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            handleBackExit();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set stream when first boot!
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // On first launch the media stream is set to half its maximum, for example 7 when the
        // maximum is 15 (integer division). "key_volume" then becomes 1 so later launches keep the
        // user's volume.
        if ((int) PreferenceUtils.get("key_volume", 0) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
            PreferenceUtils.put("key_volume", 1);
        }

        String color;
        // Night mode gets dark status-bar styling on black and day mode light styling on white,
        // applied before setContentView.
        if ((Boolean) PreferenceUtils.get("key_is_night", false)) {
            StatusBarUtil.applyDarkStatusBar(this);
            color = "#000000";
        } else {
            StatusBarUtil.applyLightStatusBar(this);
            color = "#ffffff";
        }
        StatusBarUtil.setStatusBarColor(this, Color.parseColor(color), 0);
        setContentView(R.layout.activity_main);
        // The inherited toolbar field is taken from this layout and becomes the action bar, which
        // the drawer toggle below is built on.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setToolbarTitle("");
        titleView = findViewById(R.id.tv_title);
        titleView.setText("");

        drawerLayout = findViewById(R.id.main_drawer_layout);
        // The open and close callbacks only call the defaults; syncState matches the toggle icon
        // to the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        leftDrawerLayout = findViewById(R.id.main_left_drawer_layout);
        radioGroup = findViewById(R.id.rg_bottom);

        // After a rotation or process restore the fragment manager has already re-added the
        // fragments. They are taken over, the shown one as current, and the restored view state
        // checks its tab again, so no second copy is added.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A fragment restored hidden is only cached, not made current.
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                currentFragment = (BaseFragment) fragment;
            }
            if (fragment instanceof BaseCalcuFragment) {
                baseCalcuFragment = (BaseCalcuFragment) fragment;
            } else if (fragment instanceof SciCalcuFragment) {
                sciCalcuFragment = (SciCalcuFragment) fragment;
            } else if (fragment instanceof ChangeFragment) {
                changeFragment = (ChangeFragment) fragment;
            } else if (fragment instanceof SetFragment) {
                setFragment = (SetFragment) fragment;
            }
        }
        // Otherwise "key_sc_default" selects the starting calculator. The fragment is added
        // directly, and currentFragment is set so switchFragment has something to hide later.
        if (currentFragment != null) {
            // taken over above
        } else if ((Boolean) PreferenceUtils.get("key_sc_default", false)) {
            sciCalcuFragment = new SciCalcuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_fragment, sciCalcuFragment).show(sciCalcuFragment).commit();
            currentFragment = sciCalcuFragment;
            // Checking the radio button here fires no tab listener, because that listener is
            // registered further down.
            radioGroup.check(R.id.rb_sci);
        } else {
            baseCalcuFragment = new BaseCalcuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_fragment, baseCalcuFragment).show(baseCalcuFragment).commit();
            currentFragment = baseCalcuFragment;
            radioGroup.check(R.id.rb_base);
        }
        // Removing the navigation icon and locking the drawer closed keeps it from opening by
        // swipe or toolbar; each tab change repeats this.
        toolbar.setNavigationIcon(null);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        updateBottomIcons();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab creates its fragment on first use and keeps it in a field for later
                // switches; only the conversion and settings tabs show a title, in titleView.
                switch (checkedId) {
                    case R.id.rb_base:
                        if (baseCalcuFragment == null) {
                            baseCalcuFragment = new BaseCalcuFragment();
                        }
                        switchFragment(baseCalcuFragment);
                        setToolbarTitle("");
                        titleView.setText("");
                        break;
                    case R.id.rb_sci:
                        if (sciCalcuFragment == null) {
                            sciCalcuFragment = new SciCalcuFragment();
                        }
                        switchFragment(sciCalcuFragment);
                        setToolbarTitle("");
                        titleView.setText("");
                        break;
                    case R.id.rb_change:
                        if (changeFragment == null) {
                            changeFragment = new ChangeFragment();
                        }
                        switchFragment(changeFragment);
                        setToolbarTitle("");
                        titleView.setText("换算");
                        break;
                    case R.id.rb_set:
                        if (setFragment == null) {
                            setFragment = new SetFragment();
                        }
                        switchFragment(setFragment);
                        setToolbarTitle("");
                        titleView.setText("设置");
                        break;
                    default:
                        // An id matching no tab, such as -1 when the selection is cleared, skips
                        // switching and only reapplies the settings.
                        applyCalculatorSettings();
                        return;
                }
                toolbar.setNavigationIcon(null);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
                // Rebuilds the options menu for the newly shown tab.
                invalidateOptionsMenu();
                applyCalculatorSettings();
            }
        });
        // The signature and review checks run 200 ms after creation; any exception they throw is
        // printed and otherwise ignored instead of ending the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    checkPiracy();
                    checkCommentTips();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 200);

        showThemeDialogIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread and drops a pending reset task once the activity is
        // gone.
        if (null != exitTimer) {
            exitTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while the activity was paused, so they are pushed into the
        // shown calculator again.
        applyCalculatorSettings();
    }
}
