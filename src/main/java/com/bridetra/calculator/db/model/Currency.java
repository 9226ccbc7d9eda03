package com.bridetra.calculator.db.model;

public class Currency{
    private String code;

    private String name;

    private String price;

    private Long time;

    public Currency(){

    }

    public Currency(String code, String name, String price, Long time){
        this.code = code;
        this.name = name;
        this.price = price;
        this.time = time;
    }

    public String getCode(){
        return code;
    }

    public String getName(){
        return name;
    }

    public String getPrice(){
        return price;
    }

    public Long getTime(){
        return time;
    }

    public void setCode(String code){
        this.code = code;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setPrice(String price){
        this.price = price;
    }

    public void setTime(Long time){
        this.time = time;
    }
}
