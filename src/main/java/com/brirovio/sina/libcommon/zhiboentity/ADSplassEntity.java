/*
 * Holds a response code and a list of ad records. ADBean carries one ad's fields through plain
 * getters and setters and can travel by Java serialization or as an Android Parcel. Parcelling
 * writes the AbsInfo base fields first and then the ad fields in one fixed order. The Parcel
 * constructor reads them back in exactly that order.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder with no logic; data stays null until setData is called.
 */
public class ADSplassEntity {
    public final static String JUMP_PRETAG = "jumpto=";
    public final static String PIC_PRETAG= "http://img.liveapp.example/pic/";
    private int code;
    private List<ADBean> data;

    /**
     * Response code kept as received; nothing in this class checks it.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ADBean> getData() {
        return data;
    }

    public void setData(List<ADBean> data) {
        this.data = data;
    }


    /**
     * Only ADBean implements Serializable, not AbsInfo. Java serialization therefore skips the
     * base fields and rebuilds them through AbsInfo's no-argument constructor, so dataType comes
     * back as 0, entyType as 1 and isFalseData as false. Parcelling does carry those fields.
     */
    public static class ADBean extends AbsInfo implements Serializable {

        private int index;
        private int position;
        private String client;
        private long exposure;
        private long click_time;
        private int status;
        private String type;
        private String insert_time;
        private String ad_id;
        private String ad_name;
        private String desciption;
        private String end_date;
        private String star_date;
        private String star_time;
        private String end_time;
        private String materical;
        private int charging;
        private int op_id;
        private int is_shield;
        private String to_address;

        /**
         * Leaves every field at its default: numbers are 0 and strings are null.
         */
        public ADBean() {
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public long getExposure() {
            return exposure;
        }

        public void setExposure(long exposure) {
            this.exposure = exposure;
        }

        public long getClick_time() {
            return click_time;
        }

        public void setClick_time(long click_time) {
            this.click_time = click_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getAd_name() {
            return ad_name;
        }

        public void setAd_name(String ad_name) {
            this.ad_name = ad_name;
        }

        public String getDesciption() {
            return desciption;
        }

        public void setDesciption(String desciption) {
            this.desciption = desciption;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getStar_date() {
            return star_date;
        }

        public void setStar_date(String star_date) {
            this.star_date = star_date;
        }

        public String getStar_time() {
            return star_time;
        }

        public void setStar_time(String star_time) {
            this.star_time = star_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getMaterical() {
            return materical;
        }

        public void setMaterical(String materical) {
            this.materical = materical;
        }

        public int getCharging() {
            return charging;
        }

        public void setCharging(int charging) {
            this.charging = charging;
        }

        public int getOp_id() {
            return op_id;
        }

        public void setOp_id(int op_id) {
            this.op_id = op_id;
        }

        public int getIs_shield() {
            return is_shield;
        }

        public void setIs_shield(int is_shield) {
            this.is_shield = is_shield;
        }

        public String getTo_address() {
            return to_address;
        }

        public void setTo_address(String to_address) {
            this.to_address = to_address;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.ad_id);
            dest.writeString(this.ad_name);
            dest.writeString(this.desciption);
            dest.writeString(this.client);
            dest.writeString(this.materical);
            dest.writeString(this.to_address);
            dest.writeString(this.star_time);
            dest.writeString(this.end_time);
            dest.writeString(this.type);
            dest.writeString(this.insert_time);
            dest.writeInt(this.index);
            dest.writeInt(this.charging);
            // click_time and exposure are longs and must pair writeLong with readLong; a readInt
            // in their place would shift every later field.
            dest.writeLong(this.click_time);
            dest.writeString(this.end_date);
            dest.writeLong(this.exposure);
            dest.writeInt(this.is_shield);
            dest.writeInt(this.op_id);
            dest.writeInt(this.position);
            dest.writeString(this.star_date);
            dest.writeInt(this.status);
        }

        /**
         * Reads the base fields through super(in), then the ad fields in the write order above; it
         * is protected, so outside code goes through CREATOR.
         */
        protected ADBean(Parcel in) {
            super(in);
            this.ad_id = in.readString();
            this.ad_name = in.readString();
            this.desciption = in.readString();
            this.client = in.readString();
            this.materical = in.readString();
            this.to_address = in.readString();
            this.star_time = in.readString();
            this.end_time = in.readString();
            this.type = in.readString();
            this.insert_time = in.readString();
            this.index = in.readInt();
            this.charging = in.readInt();
            this.click_time = in.readLong();
            this.end_date = in.readString();
            this.exposure = in.readLong();
            this.is_shield = in.readInt();
            this.op_id = in.readInt();
            this.position = in.readInt();
            this.star_date = in.readString();
            this.status = in.readInt();
        }

        /**
         * Parcel looks up the CREATOR field of the concrete class, so this field, which hides
         * AbsInfo.CREATOR, makes parcelled ads come back as ADBean and not as the base class.
         */
        public static final Parcelable.Creator<ADBean> CREATOR = new Parcelable.Creator<ADBean>() {
            @Override
            public ADBean createFromParcel(Parcel source) {
                return new ADBean(source);
            }

            @Override
            public ADBean[] newArray(int size) {
                // Only allocates an array of nulls sized for the items being unparcelled.
                return new ADBean[size];
            }
        };
    }
}
