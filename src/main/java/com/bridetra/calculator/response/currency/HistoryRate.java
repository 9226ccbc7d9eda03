/*
 * Holds four String lists named close, high, low and open. The values stay as text, so parsing
 * them into numbers and checking that the lists have matching lengths both fall to code outside
 * this class.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class HistoryRate {
    private List<String> close;
    private List<String> high;
    private List<String> low;
    private List<String> open;

    public List<String> getClose() {
        return close;
    }

    public List<String> getHigh() {
        return high;
    }

    public List<String> getLow() {
        return low;
    }

    public List<String> getOpen() {
        return open;
    }

    public void setClose(List<String> close) {
        this.close = close;
    }

    public void setHigh(List<String> high) {
        this.high = high;
    }

    public void setLow(List<String> low) {
        this.low = low;
    }

    public void setOpen(List<String> open) {
        this.open = open;
    }
}
