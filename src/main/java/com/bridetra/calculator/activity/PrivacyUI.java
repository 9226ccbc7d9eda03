package com.bridetra.calculator.activity;

import com.bridetra.calculator.BaseUI;

public class PrivacyUI extends BaseUI {
}
