package com.bridetra.calculator.activity;

import com.bridetra.calculator.BaseUI;

public class ResultUI extends BaseUI {
}
