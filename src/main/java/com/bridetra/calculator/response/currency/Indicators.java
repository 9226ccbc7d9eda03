/*
 * Wraps a list of HistoryRate objects under quote, with a plain getter and setter.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class Indicators {
    private List<HistoryRate> quote;

    public List<HistoryRate> getQuote() {
        return quote;
    }

    public void setQuote(List<HistoryRate> quote) {
        this.quote = quote;
    }
}
