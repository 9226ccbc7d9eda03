/*
 * Holds a list of NewYahooExchange entries under result and adds nothing beyond get and set.
 */
package com.bridetra.calculator.response.currency;

import java.util.List;

public class NewYahooExchangeList {
    private List<NewYahooExchange> result;

    public List<NewYahooExchange> getResult() {
        return result;
    }

    public void setResult(List<NewYahooExchange> result) {
        this.result = result;
    }
}
