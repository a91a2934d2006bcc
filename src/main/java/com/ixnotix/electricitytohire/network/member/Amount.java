/*
 * One amount entry from the list in AmountResponse, made Parcelable so Android can pass it between
 * components.
 */
package com.ixnotix.electricitytohire.network.member;

import android.os.Parcel;
import android.os.Parcelable;

public class Amount implements Parcelable {
    public String amount_id;
    public String amount_name;
    public String amount_title;
    public String amount_value;
    public String amount_num;
    public String cost_value;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so reordering either side shifts every value into the wrong field.
     */
    protected Amount(Parcel in) {
        amount_id = in.readString();
        amount_name = in.readString();
        amount_title = in.readString();
        amount_value = in.readString();
        amount_num = in.readString();
        cost_value = in.readString();
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel in) {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount_id);
        dest.writeString(amount_name);
        dest.writeString(amount_title);
        dest.writeString(amount_value);
        dest.writeString(amount_num);
        dest.writeString(cost_value);
    }

}
