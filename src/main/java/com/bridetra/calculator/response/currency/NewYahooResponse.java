/*
 * Outermost link in the chain from NewYahooResponse through NewYahooExchangeList to
 * NewYahooExchange, holding the list under quoteResponse.
 */
package com.bridetra.calculator.response.currency;

public class NewYahooResponse {
    private NewYahooExchangeList quoteResponse;

    public NewYahooExchangeList getQuoteResponse() {
        return quoteResponse;
    }

    public void setQuoteResponse(NewYahooExchangeList quoteResponse) {
        this.quoteResponse = quoteResponse;
    }
}
