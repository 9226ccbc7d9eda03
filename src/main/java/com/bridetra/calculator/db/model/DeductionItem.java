/*
 * Mutable record of one deduction entry: an id, a name, a whole-number amount and a checked flag.
 * It is filled either through the four-argument constructor or through the empty constructor and
 * the setters.
 */
package com.bridetra.calculator.db.model;

public class DeductionItem{
    /**
     * Boxed Long, so an item built with the empty constructor keeps a null id until setId is
     * called.
     */
    private Long id;

    private String name;

    private int amount;

    private boolean checked;

    public DeductionItem(){

    }

    public DeductionItem(Long id, String name, int amount, boolean checked){
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.checked = checked;
    }

    public Long getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public int getAmount(){
        return amount;
    }

    public boolean getChecked(){
        return checked;
    }

    public void setId(Long id){
        this.id = id;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setAmount(int amount){
        this.amount = amount;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }
}
