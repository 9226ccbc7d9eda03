/*
 * Pairs a rate, kept as a String, with a boxed Long timestamp; both stay null until their setters
 * are called.
 */
package com.bridetra.calculator.response.currency;

public class History {
    private String rate;
    private Long timestamp;

    public String getRate() {
        return rate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }


}
