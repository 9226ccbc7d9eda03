/*
 * Holds a city's name together with a second string kept in cityNameIndex; both are set in the
 * constructor and can be replaced through setters, with no checks on either value.
 */
package com.bridetra.calculator.model;

public class City
{
    private String cityName;
    private String cityNameIndex;

    public City(String cityName, String cityNameIndex)
    {
        this.cityName = cityName;
        this.cityNameIndex = cityNameIndex;
    }

    public String getCityName()
    {
        return this.cityName;
    }

    public String getCityNameIndex()
    {
        return this.cityNameIndex;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setCityNameIndex(String cityNameIndex)
    {
        this.cityNameIndex = cityNameIndex;
    }
}
