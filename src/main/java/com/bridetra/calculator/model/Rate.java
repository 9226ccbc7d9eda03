package com.bridetra.calculator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Code, name and alpha are set by every constructor. countrys stays null with the three-argument
 * constructor, and drawable stays null until setDrawable.
 */
public class Rate
{
    private String alpha;
    private String code;
    private List<String> countrys;
    private Integer drawable;
    private String name;

    public Rate(String paramString1, String paramString2, String paramString3)
    {
        this.code = paramString1;
        this.name = paramString2;
        this.alpha = paramString3;
    }

    public Rate(String paramString1, String paramString2, String paramString3, String paramString4)
    {
        this.code = paramString1;
        this.name = paramString2;
        this.alpha = paramString3;
        // A single country is wrapped in a new, mutable list.
        this.countrys = new ArrayList<>();
        this.countrys.add(paramString4);
    }

    public Rate(String paramString1, String paramString2, String paramString3, List<String> paramList)
    {
        this.code = paramString1;
        this.name = paramString2;
        this.alpha = paramString3;
        // Keeps the caller's list itself, so later changes to that list show through getCountrys.
        this.countrys = paramList;
    }

    public String getAlpha()
    {
        return this.alpha;
    }

    public String getCode()
    {
        return this.code;
    }

    public List<String> getCountrys()
    {
        return this.countrys;
    }

    public Integer getDrawable()
    {
        return this.drawable;
    }

    public String getName()
    {
        return this.name;
    }

    public void setAlpha(String paramString)
    {
        this.alpha = paramString;
    }

    public void setCode(String paramString)
    {
        this.code = paramString;
    }

    public void setCountrys(List<String> paramList)
    {
        this.countrys = paramList;
    }

    public void setDrawable(Integer paramInteger)
    {
        this.drawable = paramInteger;
    }

    public void setName(String paramString)
    {
        this.name = paramString;
    }
}
