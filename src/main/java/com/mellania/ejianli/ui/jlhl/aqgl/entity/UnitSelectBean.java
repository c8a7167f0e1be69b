/*
 * Carries a unit's name, id and chose value, and can be passed between Android components as a
 * Parcelable. CREATOR rebuilds an instance from a Parcel, and toString returns only the name.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UnitSelectBean implements Parcelable {
    public String name;
    public int id ;
    /**
     * Starts at 0 and is written and read along with the other fields, so its value survives
     * parceling.
     */
    public int chose = 0 ;
    /**
     * Parcelable 要求的 CREATOR
     */
    public static final Creator<UnitSelectBean> CREATOR = new Creator<UnitSelectBean>() {
        @Override
        public UnitSelectBean[] newArray(int size) {
            return new UnitSelectBean[size];
        }

        @Override
        public UnitSelectBean createFromParcel(Parcel in) {
            return new UnitSelectBean(in);
        }
    };

    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }

    public UnitSelectBean() {
    }


    /**
     * Reads name, id and chose in the same order writeToParcel writes them. Changing one order
     * without the other shifts every value after the change.
     */
    public UnitSelectBean(Parcel in) {
        name = in.readString();
        id = in.readInt();
        chose = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeInt(chose);
    }
}
