/*
 * Mutable holder for one currency code string, filled by constructor or setter.
 */
package com.bridetra.calculator.db.model;

public class Currency{
    private String code;

    public Currency(){

    }

    public Currency(String code){
        this.code = code;
    }

    public String getCode(){
        return code;
    }

    public void setCode(String code){
        this.code = code;
    }
}
