/*
 * Consent dialog about personal information that must be answered before the app is used. onCreate
 * builds the description from plain text and two clickable, primary-colored links that open the
 * user agreement and privacy policy screens. A numbered list follows of the storage, device
 * information and location permissions the app uses. Declining cancels the dialog and finishes the
 * host activity. Agreeing records the answer under key_show_personal_information_dialog and then
 * calls the ConfirmListener.
 */
package com.bridetra.calculator.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.calculator.R;
import com.bridetra.calculator.activity.PrivacyUI;
import com.bridetra.calculator.activity.UserAgreementUI;
import com.bridetra.calculator.common.AppUtils;
import com.bridetra.calculator.common.PreferenceUtils;

public class PersonalInfoDialog extends Dialog {

    private TextView titleView;
    private Activity activity;
    private CommonDialog.ConfirmListener confirmListener;

    public PersonalInfoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setConfirmListener(CommonDialog.ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_information);
        // Neither the back key nor an outside touch closes it, so one of the two buttons must be
        // chosen.
        setCancelable(false);
        LinearLayout llRoot = findViewById(R.id.ll_root);
        ViewGroup.LayoutParams params = llRoot.getLayoutParams();
        // Four fifths of the screen width, for example 864 px on a 1080 px wide screen.
        params.width = (int) (AppUtils.getScreenWidth(getContext()) * 4 / 5.0F);
        titleView = findViewById(R.id.tv_title);
        TextView tvDesc1 = findViewById(R.id.tv_desc1);
        tvDesc1.setText("亲爱的用户，我们深知个人信息对您的重要性，并会尽全力保护您的个人信息安全。请您使用前充分阅读我们的");
        SpannableString spannableString = new SpannableString("《用户协议》");
        // The click span and the color span each run from index 0 to the string's length, so the
        // whole bracketed title is tappable and colored.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(getContext(), UserAgreementUI.class));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.defaultPrimary)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the SpannableString's spans, so the link survives being joined to plain
        // text.
        tvDesc1.append(spannableString);
        tvDesc1.append("和");
        // The variable is reused for the second link; the first string is already appended, so
        // replacing the reference leaves it unchanged.
        spannableString = new SpannableString("《隐私政策》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(getContext(), PrivacyUI.class));
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.defaultPrimary)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc1.append(spannableString);
        // The app name comes from resources and is spliced into the sentence at runtime.
        tvDesc1.append("，在您使用" + activity.getString(R.string.app_name) + "时，部分功能需要您自行开启以下权限：");
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvDesc1.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvDesc2 = findViewById(R.id.tv_desc2);
        tvDesc2.setText("1、存储权限：" + activity.getString(R.string.app_name) + "需要通过写入缓存的方式存储用户的相关数据，以保证软件的可用性。\n");
        tvDesc2.append("2、手机设备信息：" + activity.getString(R.string.app_name) + "需读取用户手机设备信息，以保证用户功能正常使用。\n");
        tvDesc2.append("3、定位权限：" + activity.getString(R.string.app_name) + "使用定位权限，为了个税计算时定位您所在的城市。");
        TextView tvSure = findViewById(R.id.btn_sure);
        TextView tvCancel = findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoDialog.this.cancel();
                // Finishing the activity means declining also leaves the screen that showed the
                // dialog.
                activity.finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoDialog.this.cancel();
                // The stored 1 marks consent as given; the dialog is already closed when the
                // listener runs.
                PreferenceUtils.put("key_show_personal_information_dialog",1);
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
            }
        });
    }
}
