/*
 * Holds a code, name and alpha string plus an optional country list and an optional drawable
 * Integer; the three constructors differ only in how the country list is set up.
 */
package com.bridetra.calculator.model;

import java.util.ArrayList;
import java.util.List;

public class Rate
{
    private String alpha;
    private String code;
    private List<String> countrys;
    private Integer drawable;
    private String name;

    /**
     * Leaves countrys and drawable null, so callers of getCountrys must allow for null.
     */
    public Rate(String code, String name, String alpha)
    {
        this.code = code;
        this.name = name;
        this.alpha = alpha;
    }

    /**
     * Wraps the single country in a new ArrayList, so more can be added later through getCountrys.
     */
    public Rate(String code, String name, String alpha, String country)
    {
        this.code = code;
        this.name = name;
        this.alpha = alpha;
        this.countrys = new ArrayList<>();
        this.countrys.add(country);
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getCountrys.
     */
    public Rate(String code, String name, String alpha, List<String> countrys)
    {
        this.code = code;
        this.name = name;
        this.alpha = alpha;
        this.countrys = countrys;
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

    /**
     * No constructor sets drawable; it stays null unless setDrawable is called.
     */
    public Integer getDrawable()
    {
        return this.drawable;
    }

    public String getName()
    {
        return this.name;
    }

    public void setAlpha(String alpha)
    {
        this.alpha = alpha;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCountrys(List<String> countrys)
    {
        this.countrys = countrys;
    }

    public void setDrawable(Integer drawable)
    {
        this.drawable = drawable;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
