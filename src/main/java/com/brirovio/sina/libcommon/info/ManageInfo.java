package com.brirovio.sina.libcommon.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One management right of a user (type, level and time type), as the login and room messages
 * carry it in their "manage" lists.
 */
public class ManageInfo implements Parcelable, Serializable {
    private int miType;
    private int miLevel;
    private int miTimeType;

    public ManageInfo() {
    }

    protected ManageInfo(Parcel in) {
        miType = in.readInt();
        miLevel = in.readInt();
        miTimeType = in.readInt();
    }

    public int getMiType() {
        return miType;
    }

    public int getMiLevel() {
        return miLevel;
    }

    public int getMiTimeType() {
        return miTimeType;
    }

    public void setMiLevel(int miLevel) {
        this.miLevel = miLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(miType);
        dest.writeInt(miLevel);
        dest.writeInt(miTimeType);
    }

    public static final Creator<ManageInfo> CREATOR = new Creator<ManageInfo>() {
        @Override
        public ManageInfo createFromParcel(Parcel in) {
            return new ManageInfo(in);
        }

        @Override
        public ManageInfo[] newArray(int size) {
            return new ManageInfo[size];
        }
    };
}
