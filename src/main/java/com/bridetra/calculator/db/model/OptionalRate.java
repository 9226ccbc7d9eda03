package com.bridetra.calculator.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one optional rate entry (name, price, code, a sort position and an int flag) and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * write and read the fields in exactly the same order and with the same types, or the rebuilt
 * object gets shifted values. CREATOR is the static hook the platform calls to rebuild instances
 * and arrays from a parcel.
 */
public class OptionalRate implements Parcelable {

    /**
     * Nullable; in a parcel a marker byte records whether a value follows.
     */
    private Long id;

    private String name;
    private String price;
    private String code;
    /**
     * Sort key: OptionalRateRepositoryImpl.loadAllOrdered returns rows by this value, ascending.
     */
    private int serial;
    /**
     * Kept as an int and carried through the parcel as a plain int.
     */
    private int isReference;

    public OptionalRate() {
    }

    public OptionalRate(Long id, String name, String price, String code, int serial, int isReference) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.code = code;
        this.serial = serial;
        this.isReference = isReference;
    }

    protected OptionalRate(Parcel in) {
        // Marker byte 0 means the id was null; any other value means a long follows. Example: id
        // 42 arrives as byte 1 followed by 42.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        // Strings are read back in the order name, price, code; a null written by writeString is
        // returned as null.
        name = in.readString();
        price = in.readString();
        code = in.readString();
        serial = in.readInt();
        isReference = in.readInt();
    }

    public static final Creator<OptionalRate> CREATOR = new Creator<OptionalRate>() {
        @Override
        public OptionalRate createFromParcel(Parcel in) {
            return new OptionalRate(in);
        }

        @Override
        public OptionalRate[] newArray(int size) {
            return new OptionalRate[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSerial(){
        return serial;
    }

    public void setSerial(int serial){
        this.serial = serial;
    }

    public int getIsReference(){
        return isReference;
    }

    public void setIsReference(int isReference){
        this.isReference = isReference;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a presence byte is written before the value; this layout
        // must match the Parcel constructor.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(code);
        // The two ints go last, after the strings, mirroring the read order.
        dest.writeInt(serial);
        dest.writeInt(isReference);
    }
}
