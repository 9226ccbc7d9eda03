package com.bridetra.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.common.PreferenceUtils;
import com.bridetra.calculator.view.CommonDialog;
import com.bridetra.calculator.view.PersonalInfoDialog;

/**
 * 启动页：首次启动时征得隐私同意，然后进入主界面
 */
public class SplashUI extends BaseUI {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("noJump", false)) {//从后台回来，只显示闪屏
            finish();
            return;
        }
        int isAgreePrivate = PreferenceUtils.get("key_show_personal_information_dialog", 0);
        if (isAgreePrivate != 0) {
            goMain();
            return;
        }
        PersonalInfoDialog dialog = new PersonalInfoDialog(this);
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override public void onConfirm() {
                goMain();
            }
        });
        dialog.show();
    }

    private void goMain() {
        startActivity(new Intent(this, MainUI.class));
        finish();
    }
}
