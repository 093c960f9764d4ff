/*
 * Holds a parsed message attachment as plain mutable objects filled by Gson. The outer object has
 * an int id and a data object, and the data object carries one tinfo object, a list of string ids
 * and a list of uinfos objects. Gson maps JSON keys to fields by reflection, so the numeric keys
 * in the annotations, not the slot names, decide which JSON member lands in which field. No method
 * does more than get or set one field, and nothing checks input or fills defaults, so a member
 * absent from the JSON stays null, or 0 for id.
 */
package com.zalveren.ui_message.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level shape; data and id carry no annotation, so Gson matches them to JSON keys spelled
 * exactly like the fields.
 */
public class MsgAttachBean {

    private DataBean data;
    /**
     * A primitive, so a missing id, or one given as JSON null, reads back as 0; callers can't tell
     * an absent id from a real 0.
     */
    private int id;

    public DataBean getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Declared static so Gson can create it without an enclosing MsgAttachBean instance; the same
     * holds for the two classes nested inside it.
     */
    public static class DataBean {

        private TinfoBean tinfo;
        /**
         * Null when the key is missing, while an empty JSON array gives an empty list, so callers
         * must handle both.
         */
        private List<String> ids;
        private List<UinfosBean> uinfos;

        public List<String> getIds() {
            return ids;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public List<UinfosBean> getUinfos() {
            return uinfos;
        }

        /**
         * Stores the given list itself rather than a copy, so later changes the caller makes to
         * that list show through getIds; setUinfos behaves the same way.
         */
        public void setIds(List<String> ids) {
            this.ids = ids;
        }

        public void setTinfo(TinfoBean tinfo) {
            this.tinfo = tinfo;
        }

        public void setUinfos(List<UinfosBean> uinfos) {
            this.uinfos = uinfos;
        }

        /**
         * Flat record of optional string values keyed by number; only the keys annotated below are
         * read, and Gson by default skips any other key found in the tinfo object.
         */
        public static class TinfoBean {

            /**
             * A JSON number or boolean under one of these String fields is kept as its text, so
             * "1": 5 reads back as "5" from getSlot1.
             */
            @SerializedName("1")
            private String slot1;
            @SerializedName("2")
            private String slot2;
            @SerializedName("3")
            private String slot3;
            @SerializedName("4")
            private String slot4;
            @SerializedName("5")
            private String slot5;
            @SerializedName("6")
            private String slot6;
            /**
             * Keys 7, 13 and 18 have no field here, so values under them are dropped on read and
             * are not written back out on serialization.
             */
            @SerializedName("8")
            private String slot8;
            @SerializedName("9")
            private String slot9;
            @SerializedName("10")
            private String slot10;
            @SerializedName("11")
            private String slot11;
            @SerializedName("12")
            private String slot12;
            @SerializedName("14")
            private String slot14;
            @SerializedName("15")
            private String slot15;
            @SerializedName("16")
            private String slot16;
            @SerializedName("17")
            private String slot17;
            @SerializedName("19")
            private String slot19;
            @SerializedName("20")
            private String slot20;
            @SerializedName("21")
            private String slot21;
            @SerializedName("22")
            private String slot22;
            @SerializedName("23")
            private String slot23;
            @SerializedName("24")
            private String slot24;
            /**
             * Renaming a field leaves parsing unchanged because the annotation fixes the key, but
             * editing the annotation string changes which JSON member the field receives.
             */
            @SerializedName("100")
            private String slot100;
            @SerializedName("101")
            private String slot101;

            /**
             * Getters return the stored string or null and do no parsing of the text.
             */
            public String getSlot1() {
                return slot1;
            }

            public String getSlot10() {
                return slot10;
            }

            public String getSlot100() {
                return slot100;
            }

            public String getSlot101() {
                return slot101;
            }

            public String getSlot11() {
                return slot11;
            }

            public String getSlot12() {
                return slot12;
            }

            public String getSlot14() {
                return slot14;
            }

            public String getSlot15() {
                return slot15;
            }

            public String getSlot16() {
                return slot16;
            }

            public String getSlot17() {
                return slot17;
            }

            public String getSlot19() {
                return slot19;
            }

            public String getSlot2() {
                return slot2;
            }

            public String getSlot20() {
                return slot20;
            }

            public String getSlot21() {
                return slot21;
            }

            public String getSlot22() {
                return slot22;
            }

            public String getSlot23() {
                return slot23;
            }

            public String getSlot24() {
                return slot24;
            }

            public String getSlot3() {
                return slot3;
            }

            public String getSlot4() {
                return slot4;
            }

            public String getSlot5() {
                return slot5;
            }

            public String getSlot6() {
                return slot6;
            }

            public String getSlot8() {
                return slot8;
            }

            public String getSlot9() {
                return slot9;
            }

            /**
             * Gson fills fields directly by reflection and never calls these setters, so they
             * matter only for values built in code or serialized back out.
             */
            public void setSlot1(String slot1) {
                this.slot1 = slot1;
            }

            public void setSlot10(String slot10) {
                this.slot10 = slot10;
            }

            public void setSlot100(String slot100) {
                this.slot100 = slot100;
            }

            public void setSlot101(String slot101) {
                this.slot101 = slot101;
            }

            public void setSlot11(String slot11) {
                this.slot11 = slot11;
            }

            public void setSlot12(String slot12) {
                this.slot12 = slot12;
            }

            public void setSlot14(String slot14) {
                this.slot14 = slot14;
            }

            public void setSlot15(String slot15) {
                this.slot15 = slot15;
            }

            public void setSlot16(String slot16) {
                this.slot16 = slot16;
            }

            public void setSlot17(String slot17) {
                this.slot17 = slot17;
            }

            public void setSlot19(String slot19) {
                this.slot19 = slot19;
            }

            public void setSlot2(String slot2) {
                this.slot2 = slot2;
            }

            public void setSlot20(String slot20) {
                this.slot20 = slot20;
            }

            public void setSlot21(String slot21) {
                this.slot21 = slot21;
            }

            public void setSlot22(String slot22) {
                this.slot22 = slot22;
            }

            public void setSlot23(String slot23) {
                this.slot23 = slot23;
            }

            public void setSlot24(String slot24) {
                this.slot24 = slot24;
            }

            public void setSlot3(String slot3) {
                this.slot3 = slot3;
            }

            public void setSlot4(String slot4) {
                this.slot4 = slot4;
            }

            public void setSlot5(String slot5) {
                this.slot5 = slot5;
            }

            public void setSlot6(String slot6) {
                this.slot6 = slot6;
            }

            public void setSlot8(String slot8) {
                this.slot8 = slot8;
            }

            public void setSlot9(String slot9) {
                this.slot9 = slot9;
            }
        }

        /**
         * Record for each entry of the uinfos list, using the same numeric-key scheme as TinfoBean
         * but with its own key set; key 13 is read here though TinfoBean lacks it, so the two
         * classes are not interchangeable.
         */
        public static class UinfosBean {

            @SerializedName("1")
            private String slot1;
            @SerializedName("2")
            private String slot2;
            @SerializedName("3")
            private String slot3;
            @SerializedName("4")
            private String slot4;
            @SerializedName("6")
            private String slot6;
            @SerializedName("8")
            private String slot8;
            @SerializedName("11")
            private String slot11;
            @SerializedName("12")
            private String slot12;
            @SerializedName("13")
            private String slot13;

            public String getSlot1() {
                return slot1;
            }

            public String getSlot11() {
                return slot11;
            }

            public String getSlot12() {
                return slot12;
            }

            public String getSlot13() {
                return slot13;
            }

            public String getSlot2() {
                return slot2;
            }

            public String getSlot3() {
                return slot3;
            }

            public String getSlot4() {
                return slot4;
            }

            public String getSlot6() {
                return slot6;
            }

            public String getSlot8() {
                return slot8;
            }

            /**
             * When serialized with Gson's defaults, each non-null field is written under its
             * annotated key and null fields are left out.
             */
            public void setSlot1(String slot1) {
                this.slot1 = slot1;
            }

            public void setSlot11(String slot11) {
                this.slot11 = slot11;
            }

            public void setSlot12(String slot12) {
                this.slot12 = slot12;
            }

            public void setSlot13(String slot13) {
                this.slot13 = slot13;
            }

            public void setSlot2(String slot2) {
                this.slot2 = slot2;
            }

            public void setSlot3(String slot3) {
                this.slot3 = slot3;
            }

            public void setSlot4(String slot4) {
                this.slot4 = slot4;
            }

            public void setSlot6(String slot6) {
                this.slot6 = slot6;
            }

            public void setSlot8(String slot8) {
                this.slot8 = slot8;
            }
        }
    }
}
