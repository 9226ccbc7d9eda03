/*
 * Plain data holder for one stored BC result row: a nullable Long id, the result text and two time
 * strings, each with a getter and setter. The no-argument constructor lets loaders fill fields one
 * at a time, as BcResultRepositoryImpl does.
 */
package com.bridetra.calculator.db.model;

public class BcResult{
    private Long id;

    private String result;

    private String time;

    /**
     * The time column that the repository's insert and recent-results queries actually fill.
     */
    private String newtime;

    public BcResult(){

    }

    public BcResult(Long id, String result, String time, String newtime){
        this.id = id;
        this.result = result;
        this.time = time;
        this.newtime = newtime;
    }

    public Long getId(){
        return id;
    }

    public String getNewtime(){
        return newtime;
    }

    public String getResult(){
        return result;
    }

    public String getTime(){
        return time;
    }

    public void setId(Long id){
        this.id = id;
    }

    public void setNewtime(String newtime){
        this.newtime = newtime;
    }

    public void setResult(String result){
        this.result = result;
    }

    public void setTime(String time){
        this.time = time;
    }

}
