/*
 * Holds one YahuExchange under a field named list, though that field is a single object rather
 * than a collection.
 */
package com.bridetra.calculator.response.currency;

public class YahuExchangeResponse {
    private YahuExchange list;

    public YahuExchange getList() {
        return list;
    }

    public void setList(YahuExchange list) {
        this.list = list;
    }
}
