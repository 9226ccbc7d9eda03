/*
 * Carries sixteen string values, two Max/Min pairs and six Company/Person pairs, and implements
 * Parcelable so it can be sent between Android components, for example inside an Intent or Bundle.
 * Values are stored as given, with no parsing or validation, and any of them may be null.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because a
 * Parcel is read back by position with no field names.
 */
package com.bridetra.calculator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WagesPercent
    implements Parcelable
{
    /**
     * Required by the Parcelable contract for rebuilding instances; createFromParcel delegates to
     * the protected constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<WagesPercent> CREATOR = new Parcelable.Creator<WagesPercent>()
    {
        public WagesPercent createFromParcel(Parcel in)
        {
            return new WagesPercent(in);
        }

        public WagesPercent[] newArray(int size)
        {
            return new WagesPercent[size];
        }
    };
    /**
     * All values are held as unparsed strings; none is converted or checked here.
     */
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
     * Leaves every field null, to be filled through the setters.
     */
    public WagesPercent()
    {
    }

    /**
     * Reads in the same order writeToParcel writes, which is not the declaration order; a swap
     * here would silently put values into the wrong fields, since readString returns whatever
     * string comes next.
     */
    protected WagesPercent(Parcel in)
    {
        this.gongJiJinMax = in.readString();
        this.gongJiJinMin = in.readString();
        this.shebaoMax = in.readString();
        this.shebaoMin = in.readString();
        this.shengyuCompany = in.readString();
        this.shengyuPerson = in.readString();
        this.gongShangCompany = in.readString();
        this.gongShangPerson = in.readString();
        this.yiliaoCompany = in.readString();
        this.yiliaoPerson = in.readString();
        this.shiyeCompany = in.readString();
        this.shiyePerson = in.readString();
        this.yanglaoCompany = in.readString();
        this.yanglaoPerson = in.readString();
        this.jiJinCompany = in.readString();
        this.jiJinPerson = in.readString();
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * Getters and setters are plain field access, with no conversion or copying.
     */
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

    public void setGongJiJinMax(String gongJiJinMax)
    {
        this.gongJiJinMax = gongJiJinMax;
    }

    public void setGongJiJinMin(String gongJiJinMin)
    {
        this.gongJiJinMin = gongJiJinMin;
    }

    public void setGongShangCompany(String gongShangCompany)
    {
        this.gongShangCompany = gongShangCompany;
    }

    public void setGongShangPerson(String gongShangPerson)
    {
        this.gongShangPerson = gongShangPerson;
    }

    public void setJiJinCompany(String jiJinCompany)
    {
        this.jiJinCompany = jiJinCompany;
    }

    public void setJiJinPerson(String jiJinPerson)
    {
        this.jiJinPerson = jiJinPerson;
    }

    public void setShebaoMax(String shebaoMax)
    {
        this.shebaoMax = shebaoMax;
    }

    public void setShebaoMin(String shebaoMin)
    {
        this.shebaoMin = shebaoMin;
    }

    public void setShengyuCompany(String shengyuCompany)
    {
        this.shengyuCompany = shengyuCompany;
    }

    public void setShengyuPerson(String shengyuPerson)
    {
        this.shengyuPerson = shengyuPerson;
    }

    public void setShiyeCompany(String shiyeCompany)
    {
        this.shiyeCompany = shiyeCompany;
    }

    public void setShiyePerson(String shiyePerson)
    {
        this.shiyePerson = shiyePerson;
    }

    public void setYanglaoCompany(String yanglaoCompany)
    {
        this.yanglaoCompany = yanglaoCompany;
    }

    public void setYanglaoPerson(String yanglaoPerson)
    {
        this.yanglaoPerson = yanglaoPerson;
    }

    public void setYiliaoCompany(String yiliaoCompany)
    {
        this.yiliaoCompany = yiliaoCompany;
    }

    public void setYiliaoPerson(String yiliaoPerson)
    {
        this.yiliaoPerson = yiliaoPerson;
    }

    /**
     * Write order defines the Parcel layout: the two Max/Min pairs first, then the Company/Person
     * pairs in the sequence shown. A new field must be added at the same position here and in the
     * Parcel constructor; null values are written as null and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.gongJiJinMax);
        dest.writeString(this.gongJiJinMin);
        dest.writeString(this.shebaoMax);
        dest.writeString(this.shebaoMin);
        dest.writeString(this.shengyuCompany);
        dest.writeString(this.shengyuPerson);
        dest.writeString(this.gongShangCompany);
        dest.writeString(this.gongShangPerson);
        dest.writeString(this.yiliaoCompany);
        dest.writeString(this.yiliaoPerson);
        dest.writeString(this.shiyeCompany);
        dest.writeString(this.shiyePerson);
        dest.writeString(this.yanglaoCompany);
        dest.writeString(this.yanglaoPerson);
        dest.writeString(this.jiJinCompany);
        dest.writeString(this.jiJinPerson);
    }
}
