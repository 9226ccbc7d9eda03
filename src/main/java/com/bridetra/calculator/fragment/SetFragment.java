/*
 * Builds the settings screen. It has rows for rating the app, mail feedback, an update check,
 * theme change, privacy and user-agreement pages, plus switches for sound, vibration, a default
 * option and night mode. It also has a horizontal picker for the decimal-count setting.
 * onCreateView looks up every view, seeds each switch from its preference before attaching a
 * listener that writes changes back, and restores the picker position from key_set_decimal_count.
 * Row taps go to onClick, which either acts at once or builds an Intent that is started at the
 * end. onActivityCreated fills the version text after the views exist.
 */
package com.bridetra.calculator.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.PrivacyUI;
import com.bridetra.calculator.activity.UserAgreementUI;
import com.bridetra.calculator.common.AppUtils;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.common.ThemeDialog;
import com.bridetra.calculator.common.ThemeUtils;
import com.bridetra.calculator.view.AutoLocateHorizontalView;
import com.bridetra.calculator.view.RecordAdapter;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

public class SetFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout commentLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout versionCheckLayout;
    private TextView versionText;

    private SwitchCompat soundSwitch;
    private SwitchCompat vibrateSwitch;
    /**
     * Values read from preferences once in onCreateView, used only to seed the switches. Later
     * toggles write the preference but do not update these fields.
     */
    private boolean soundOn;
    private boolean vibrateOn;
    private boolean nightOn;
    private AutoLocateHorizontalView pointView;
    private RecordAdapter pointAdapter;

    private RelativeLayout changeThemeLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout userAgreementLayout;
    private View changeThemeLine;
    private SwitchCompat defaultSwitch;
    private boolean defaultOn;
    private View nightLine;
    private RelativeLayout nightLayout;
    private SwitchCompat nightSwitch;

    /**
     * Opens a mail composer through ACTION_SENDTO with a mailto URI and a preset subject and body.
     * If no app can handle it, startActivity throws; the exception is caught and a long toast is
     * shown instead of crashing.
     */
    private void sendFeedback() {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@calculator.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "计算器意见反馈");
            intent.putExtra(Intent.EXTRA_TEXT, "反馈内容");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "手机尚未安装邮件客户端", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        versionText.setText(AppUtils.getVersionName(getContext()));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Rows are told apart by view id. The theme, version-check, rating and feedback rows act
        // immediately, and only the privacy and agreement rows set intent.
        switch (v.getId()) {
            case R.id.rl_chage_theme:
                new ThemeDialog(getActivity()).show();
                break;
            case R.id.rl_version_check:
                // Calls the Bugly Beta upgrade check.
                Beta.checkUpgrade(true,false);
                break;
            case R.id.rl_comment:
                AppUtils.openAppMarket(getContext());
                break;
            case R.id.rl_feedback:
                sendFeedback();
                break;
            case R.id.rl_privacy:
                intent = new Intent(getContext(),PrivacyUI.class);
                break;
            case R.id.rl_user_agreenment:
                intent = new Intent(getContext(),UserAgreementUI.class);
                break;
            default:
                break;
        }
        // intent stays null for the rows handled directly and for unknown ids, so nothing more is
        // launched.
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Eleven picker labels: index 0 is a non-numeric label, and indexes 1 to 10 carry the matching
     * number as text.
     */
    String[] decimalOptions = {"智能","1","2","3","4","5","6","7","8","9","10"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; every row and switch below must exist in fragment_setting, or
        // the listener calls would hit null.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        commentLayout = view.findViewById(R.id.rl_comment);
        feedbackLayout = view.findViewById(R.id.rl_feedback);
        versionCheckLayout = view.findViewById(R.id.rl_version_check);
        versionText = view.findViewById(R.id.tv_version);
        soundSwitch = view.findViewById(R.id.sc_sound);
        defaultSwitch  = view.findViewById(R.id.sc_default);

        vibrateSwitch = view.findViewById(R.id.sc_vibrate);
        pointView = view.findViewById(R.id.point_content);

        changeThemeLayout = view.findViewById(R.id.rl_chage_theme);
        changeThemeLine = view.findViewById(R.id.line_change_theme);
        nightLine = view.findViewById(R.id.line_night);
        nightLayout = view.findViewById(R.id.rl_night);

        privacyLayout = view.findViewById(R.id.rl_privacy);
        userAgreementLayout = view.findViewById(R.id.rl_user_agreenment);
        nightSwitch = view.findViewById(R.id.sc_night);

        commentLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        versionCheckLayout.setOnClickListener(this);
        changeThemeLayout.setOnClickListener(this);

        privacyLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);

        // Defaults when nothing is stored: sound and vibration on, the default switch and night
        // mode off.
        soundOn = PreferenceUtils.get("key_sound_switch", true);
        vibrateOn = PreferenceUtils.get("key_vibrate_switch", true);
        defaultOn = PreferenceUtils.get("key_sc_default", false);
        nightOn = PreferenceUtils.get("key_is_night", false);

        // Switch states are set before any listener is attached, so seeding does not write
        // preferences back or trigger a theme change and restart on every view creation.
        soundSwitch.setChecked(soundOn);
        defaultSwitch.setChecked(defaultOn);
        vibrateSwitch.setChecked(vibrateOn);
        nightSwitch.setChecked(nightOn);
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once, so other screens reading this key see the change
                // without a restart.
                PreferenceUtils.put("key_sc_default", isChecked);
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.put("key_sound_switch", isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceUtils.put("key_vibrate_switch", isChecked);
            }
        });

        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On, it saves the night flag and applies theme index 8. Off, it clears the flag
                // and reapplies the saved key_change_theme index, 0 if none. Both paths then
                // restart the host activity, which must be a BaseUI or the cast fails.
                if(isChecked) {
                    PreferenceUtils.put("key_is_night", true);
                    ThemeUtils.applyTheme(getActivity(), 8);
                }else{
                    PreferenceUtils.put("key_is_night", false);
                    int saveCurrentThemeIndex = PreferenceUtils.get("key_change_theme", 0);
                    ThemeUtils.applyTheme(getActivity(),saveCurrentThemeIndex);
                }
                ((BaseUI)getActivity()).restartActivity(false);
            }
        });
        //设置小数点个数
        decimalList = new ArrayList<>();
        // Copies the fixed labels into a list for RecordAdapter, in the same order as
        // decimalOptions, so list positions match the saved index.
        for (String arg:decimalOptions) {
            decimalList.add(arg);
        }
        pointAdapter = new RecordAdapter(getContext(),decimalList);
        //自动定位居中
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal so the picker scrolls sideways through the labels.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointView.setLayoutManager(layoutManager);
        pointView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void onSelectedPositionChanged(int position) {
                // Saves the adapter position, so 0 means the first entry in decimalOptions rather
                // than zero decimals.
                PreferenceUtils.put("key_set_decimal_count",position);
            }
        });
        // Restores the saved adapter index, 0 when unset. The initial position and item count are
        // set before the adapter is attached.
        int selectDecimalCount = PreferenceUtils.get("key_set_decimal_count", 0);
        pointView.setInitPos(selectDecimalCount);
        pointView.setItemCount(5);
        pointView.setAdapter(pointAdapter);
        // Below API 21 (Lollipop) both the theme row and its divider are hidden, so the theme
        // dialog cannot be reached there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            changeThemeLayout.setVisibility(View.GONE);
            changeThemeLine.setVisibility(View.GONE);
        } else {
            changeThemeLayout.setVisibility(View.VISIBLE);
            changeThemeLine.setVisibility(View.VISIBLE);
        }
        //隐藏夜间模式入口
        nightLayout.setVisibility(View.GONE);
        // The row and its divider are hidden, but the night switch stays bound and keeps its
        // listener.
        nightLine.setVisibility(View.GONE);

        return view;
    }
    /**
     * Filled in onCreateView and passed to the adapter; null before the first view creation.
     */
    List<String> decimalList;

}
