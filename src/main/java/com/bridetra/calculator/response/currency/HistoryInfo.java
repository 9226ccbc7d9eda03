/*
 * Groups an Indicators object with a list of Long timestamps. The class checks no relation between
 * the length of that list and the indicator data it sits beside.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class HistoryInfo {
    private Indicators indicators;
    private List<Long> timestamp;

    public Indicators getIndicators() {
        return indicators;
    }

    public List<Long> getTimestamp() {
        return timestamp;
    }

    public void setIndicators(Indicators indicators) {
        this.indicators = indicators;
    }

    public void setTimestamp(List<Long> timestamp) {
        this.timestamp = timestamp;
    }

}
