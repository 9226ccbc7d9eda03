/*
 * Holds a list of HistoryInfo entries under result, and the getter returns that stored list
 * itself.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class Chart {
    private List<HistoryInfo> result;

    public List<HistoryInfo> getResult() {
        return result;
    }

    public void setResult(List<HistoryInfo> result) {
        this.result = result;
    }
}
