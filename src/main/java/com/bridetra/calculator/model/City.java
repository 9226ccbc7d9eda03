package com.bridetra.calculator.model;

/**
 * Holds a city name and its index string, both set by the constructor and replaceable by setters.
 */
public class City
{
    private String cityName;
    private String cityNameIndex;

    public City(String paramString1, String paramString2)
    {
        this.cityName = paramString1;
        this.cityNameIndex = paramString2;
    }

    public String getCityName()
    {
        return this.cityName;
    }

    public String getCityNameIndex()
    {
        return this.cityNameIndex;
    }

    public void setCityName(String paramString)
    {
        this.cityName = paramString;
    }

    public void setCityNameIndex(String paramString)
    {
        this.cityNameIndex = paramString;
    }
}
