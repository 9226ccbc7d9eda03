package com.bridetra.calculator.common;

import static org.junit.Assert.assertEquals;

import com.bridetra.calculator.common.math.ChineseAmount;

import org.junit.Test;

/** Capital amount wording as BigNumUI (toChineseDigits) and BigNumDialog (toChineseAmount) use it. */
public class ChineseAmountTest {

    @Test
    public void zeroRunsCollapseToOneLing() {
        assertEquals("壹仟零伍元零柒分", ChineseAmount.toChineseDigits("1005.07"));
        // A zero in the 元 place before a non-zero 角 may be written as 零 (payment-form rules).
        assertEquals("壹拾元零伍角", ChineseAmount.toChineseDigits("10.5"));
    }

    @Test
    public void groupUnitsStayAndEmptyGroupsDrop() {
        assertEquals("壹拾万零壹元整", ChineseAmount.toChineseDigits("100001"));
        assertEquals("壹亿元整", ChineseAmount.toChineseDigits("100000000"));
    }

    @Test
    public void dialogAmountKeepsSignAndCutsExtraDecimals() {
        assertEquals("负壹仟贰佰叁拾肆元伍角陆分", ChineseAmount.toChineseAmount("-1,234.567"));
        assertEquals("不是数字", ChineseAmount.toChineseAmount("表达式错误"));
    }
}
