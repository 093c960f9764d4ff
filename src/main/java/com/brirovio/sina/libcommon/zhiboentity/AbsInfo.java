/*
 * Base record for list items shown through a multi-type RecyclerView adapter. dataType, one of the
 * TYPE_ constants, also serves as the item's view type, entyType marks ads and isFalseData flags
 * fake entries. The three fields are parcelled in a fixed order, which subclasses extend by
 * calling super first.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AbsInfo implements MultiItemEntity, Parcelable {
    public final static int TYPE_BIG = 0;
    public final static int TYPE_AD = 1;
    public final static int TYPE_GAME =2;
    public final static int TYPE_SMALL = 3;
    public final static int TYPE_WUTA_HOT = 4;
    protected int dataType;
    /**
     * Starts at 1, so isAD is true for any instance unless a subclass or a parcel sets another
     * value.
     */
    protected int entyType =1;//是否是AD
    public boolean isFalseData =false;//是否是假的数据
    public int getDataType() {
        return dataType;
    }

    /**
     * RecyclerView 用
     */
    @Override
    public int getItemType() {
        return dataType;
    }

    public boolean isAD(){
        return 1==entyType;
    }

    public boolean isFalseData() {
        return isFalseData;
    }

    public AbsInfo() {
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFalseData(boolean falseData) {
        isFalseData = falseData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataType);
        dest.writeInt(this.entyType);
        // The boolean travels as one byte and is read back as true for any nonzero value.
        dest.writeByte(this.isFalseData ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the order writeToParcel writes: dataType, entyType, then the flag byte.
     */
    protected AbsInfo(Parcel in) {
        this.dataType = in.readInt();
        this.entyType = in.readInt();
        this.isFalseData = in.readByte() != 0;
    }

    public static final Creator<AbsInfo> CREATOR = new Creator<AbsInfo>() {
        @Override
        public AbsInfo createFromParcel(Parcel source) {
            return new AbsInfo(source);
        }

        @Override
        public AbsInfo[] newArray(int size) {
            return new AbsInfo[size];
        }
    };
}
