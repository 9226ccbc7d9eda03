package com.bridetra.calculator.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bridetra.calculator.BaseUI;
import com.bridetra.calculator.R;
import com.bridetra.calculator.view.ProgressWebView;

/**
 * 隐私政策：显示随应用附带的文档
 */
public class PrivacyUI extends BaseUI {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc);
        initToolbar();
        setToolbarTitle(getString(R.string.privacy_title));
        ((ProgressWebView) findViewById(R.id.web_view)).loadUrl("file:///android_asset/privacy.html");
    }
}
