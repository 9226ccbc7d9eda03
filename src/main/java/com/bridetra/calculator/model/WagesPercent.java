package com.bridetra.calculator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of sixteen string fields in Max/Min and Company/Person pairs. Any field may be
 * null, since Parcel.writeString and readString carry null through.
 */
public class WagesPercent
    implements Parcelable
{
    /**
     * Parcelable needs this static field named CREATOR, which the framework uses to rebuild
     * instances.
     */
    public static final Parcelable.Creator<WagesPercent> CREATOR = new Parcelable.Creator<WagesPercent>()
    {
        public WagesPercent createFromParcel(Parcel paramParcel)
        {
            return new WagesPercent(paramParcel);
        }

        // Returns an array of nulls for the framework to fill.
        public WagesPercent[] newArray(int paramInt)
        {
            return new WagesPercent[paramInt];
        }
    };
    private String gongJiJinMax;
    private String gongJiJinMin;
    private String gongShangCompany;
    private String gongShangPerson;
    private String jiJinCompany;
    private String jiJinPerson;
    private String shebaoMax;
    private String shebaoMin;
    private String shengyuCompany;
    private String shengyuPerson;
    private String shiyeCompany;
    private String shiyePerson;
    private String yanglaoCompany;
    private String yanglaoPerson;
    private String yiliaoCompany;
    private String yiliaoPerson;

    /**
     * Leaves every field null until set.
     */
    public WagesPercent()
    {
    }

    /**
     * Reads must follow exactly the order in writeToParcel, which differs from the declaration
     * order. A mismatch silently shifts every later value into the wrong field.
     */
    protected WagesPercent(Parcel paramParcel)
    {
        this.gongJiJinMax = paramParcel.readString();
        this.gongJiJinMin = paramParcel.readString();
        this.shebaoMax = paramParcel.readString();
        this.shebaoMin = paramParcel.readString();
        this.shengyuCompany = paramParcel.readString();
        this.shengyuPerson = paramParcel.readString();
        this.gongShangCompany = paramParcel.readString();
        this.gongShangPerson = paramParcel.readString();
        this.yiliaoCompany = paramParcel.readString();
        this.yiliaoPerson = paramParcel.readString();
        this.shiyeCompany = paramParcel.readString();
        this.shiyePerson = paramParcel.readString();
        this.yanglaoCompany = paramParcel.readString();
        this.yanglaoPerson = paramParcel.readString();
        this.jiJinCompany = paramParcel.readString();
        this.jiJinPerson = paramParcel.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public String getGongJiJinMax()
    {
        return this.gongJiJinMax;
    }

    public String getGongJiJinMin()
    {
        return this.gongJiJinMin;
    }

    public String getGongShangCompany()
    {
        return this.gongShangCompany;
    }

    public String getGongShangPerson()
    {
        return this.gongShangPerson;
    }

    public String getJiJinCompany()
    {
        return this.jiJinCompany;
    }

    public String getJiJinPerson()
    {
        return this.jiJinPerson;
    }

    public String getShebaoMax()
    {
        return this.shebaoMax;
    }

    public String getShebaoMin()
    {
        return this.shebaoMin;
    }

    public String getShengyuCompany()
    {
        return this.shengyuCompany;
    }

    public String getShengyuPerson()
    {
        return this.shengyuPerson;
    }

    public String getShiyeCompany()
    {
        return this.shiyeCompany;
    }

    public String getShiyePerson()
    {
        return this.shiyePerson;
    }

    public String getYanglaoCompany()
    {
        return this.yanglaoCompany;
    }

    public String getYanglaoPerson()
    {
        return this.yanglaoPerson;
    }

    public String getYiliaoCompany()
    {
        return this.yiliaoCompany;
    }

    public String getYiliaoPerson()
    {
        return this.yiliaoPerson;
    }

    public void setGongJiJinMax(String paramString)
    {
        this.gongJiJinMax = paramString;
    }

    public void setGongJiJinMin(String paramString)
    {
        this.gongJiJinMin = paramString;
    }

    public void setGongShangCompany(String paramString)
    {
        this.gongShangCompany = paramString;
    }

    public void setGongShangPerson(String paramString)
    {
        this.gongShangPerson = paramString;
    }

    public void setJiJinCompany(String paramString)
    {
        this.jiJinCompany = paramString;
    }

    public void setJiJinPerson(String paramString)
    {
        this.jiJinPerson = paramString;
    }

    public void setShebaoMax(String paramString)
    {
        this.shebaoMax = paramString;
    }

    public void setShebaoMin(String paramString)
    {
        this.shebaoMin = paramString;
    }

    public void setShengyuCompany(String paramString)
    {
        this.shengyuCompany = paramString;
    }

    public void setShengyuPerson(String paramString)
    {
        this.shengyuPerson = paramString;
    }

    public void setShiyeCompany(String paramString)
    {
        this.shiyeCompany = paramString;
    }

    public void setShiyePerson(String paramString)
    {
        this.shiyePerson = paramString;
    }

    public void setYanglaoCompany(String paramString)
    {
        this.yanglaoCompany = paramString;
    }

    public void setYanglaoPerson(String paramString)
    {
        this.yanglaoPerson = paramString;
    }

    public void setYiliaoCompany(String paramString)
    {
        this.yiliaoCompany = paramString;
    }

    public void setYiliaoPerson(String paramString)
    {
        this.yiliaoPerson = paramString;
    }

    /**
     * This write order is the format the Parcel constructor reads back. Adding, removing or
     * reordering a field needs the same change in both places. The flags argument is unused.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
        paramParcel.writeString(this.gongJiJinMax);
        paramParcel.writeString(this.gongJiJinMin);
        paramParcel.writeString(this.shebaoMax);
        paramParcel.writeString(this.shebaoMin);
        paramParcel.writeString(this.shengyuCompany);
        paramParcel.writeString(this.shengyuPerson);
        paramParcel.writeString(this.gongShangCompany);
        paramParcel.writeString(this.gongShangPerson);
        paramParcel.writeString(this.yiliaoCompany);
        paramParcel.writeString(this.yiliaoPerson);
        paramParcel.writeString(this.shiyeCompany);
        paramParcel.writeString(this.shiyePerson);
        paramParcel.writeString(this.yanglaoCompany);
        paramParcel.writeString(this.yanglaoPerson);
        paramParcel.writeString(this.jiJinCompany);
        paramParcel.writeString(this.jiJinPerson);
    }
}
