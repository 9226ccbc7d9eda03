/*
 * Pairs a city name with a WagesPercent table; both fields stay null until their setters are
 * called.
 */
package com.bridetra.calculator.model;

public class PayCity
{
    private String cityName;
    private WagesPercent rate;

    public String getCityName()
    {
        return this.cityName;
    }

    public WagesPercent getRate()
    {
        return this.rate;
    }

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setRate(WagesPercent rate)
    {
        this.rate = rate;
    }
}
