package com.bridetra.calculator.activity.tax;

import com.bridetra.calculator.BaseUI;

public class TaxUI extends BaseUI {
}
