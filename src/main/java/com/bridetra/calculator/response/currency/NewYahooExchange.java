/*
 * Pairs a symbol with its regularMarketPrice. Both are kept as Strings, so the price is neither
 * parsed nor checked here, and both stay null until set.
 */
package com.bridetra.calculator.response.currency;

public class NewYahooExchange {

    private String regularMarketPrice;
    private String symbol;

    public String getRegularMarketPrice() {
        return regularMarketPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setRegularMarketPrice(String regularMarketPrice) {
        this.regularMarketPrice = regularMarketPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
