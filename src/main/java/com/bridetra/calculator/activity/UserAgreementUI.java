package com.bridetra.calculator.activity;

import com.bridetra.calculator.BaseUI;

public class UserAgreementUI extends BaseUI {
}
