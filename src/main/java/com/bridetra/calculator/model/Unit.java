package com.bridetra.calculator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One unit of a converter: unitSimple is the key used in the UnitData conversion maps, unitDesc
 * the display name and unitSuffix the symbol.
 */
public class Unit implements Parcelable {

    public static final Parcelable.Creator<Unit> CREATOR = new Parcelable.Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    public String unitSimple;
    public String unitDesc;
    public String unitSuffix;

    public Unit() {
    }

    public Unit(String unitSimple, String unitDesc, String unitSuffix) {
        this.unitSimple = unitSimple;
        this.unitDesc = unitDesc;
        this.unitSuffix = unitSuffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitSimple);
        dest.writeString(unitDesc);
        dest.writeString(unitSuffix);
    }
}
