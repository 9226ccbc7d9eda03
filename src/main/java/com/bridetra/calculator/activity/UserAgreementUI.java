package com.bridetra.calculator.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.view.ProgressWebView;

/**
 * 用户协议：显示随应用附带的文档
 */
public class UserAgreementUI extends BaseUI {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);
        initToolbar();
        setToolbarTitle(getString(R.string.user_agreement_title));
        ((ProgressWebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/user_agreement.html");
    }
}
