/*
 * Gson model for a message attachment: an int id and a DataBean that holds one TinfoBean, a list
 * of id strings and a list of UinfosBean. The nested beans bind numeric JSON keys to fields
 * through @SerializedName, so the JSON holds {"3":"x"} while Java code calls getTeamName. Every
 * member is a plain field with a getter and setter that neither copies nor checks values. The
 * nested classes are static, so Gson can create them without an enclosing instance.
 */
package com.zalveren.ui_message.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageAttachBean {

    /**
     * A missing id stays 0. A quoted number such as "7" is also read as 7, but a value beyond int
     * range, such as 3000000000, makes Gson throw JsonSyntaxException.
     */
    private int id;
    /**
     * Stays null when the JSON has no data key, so getData can return null.
     */
    private DataBean data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Holds the parsed parts as given. Each of the three members stays null if its key is absent,
     * and the lists are stored and returned as the same objects.
     */
    public static class DataBean {

        private TinfoBean tinfo;
        /**
         * Gson reads a JSON number inside this array as its literal text: 12 becomes "12" and 1.0
         * stays "1.0".
         */
        private List<String> ids;
        /**
         * Holds one UinfosBean per array element, in array order; an empty array gives an empty
         * list, not null.
         */
        private List<UinfosBean> uinfos;

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }

        public TinfoBean getTinfo() {
            return tinfo;
        }

        public void setTinfo(TinfoBean tinfo) {
            this.tinfo = tinfo;
        }

        public List<UinfosBean> getUinfos() {
            return uinfos;
        }

        public void setUinfos(List<UinfosBean> uinfos) {
            this.uinfos = uinfos;
        }

        /**
         * Every field is a String bound to a numeric key. Gson matches keys by exact name, so
         * declaration order here has no effect and unknown keys are skipped.
         */
        public static class TinfoBean {

            /**
             * Fields named fieldN read key "N"; only keys "20", "3", "5" and "19" map to
             * descriptive names.
             */
            @SerializedName("1")
            private String field1;
            /**
             * Key "20" is a separate name from "2": {"2":"a","20":"b"} sets field2 to "a" and
             * teamAvatar to "b".
             */
            @SerializedName("20")
            private String teamAvatar;
            @SerializedName("3")
            private String teamName;
            @SerializedName("2")
            private String field2;
            @SerializedName("5")
            private String teamCreate;
            @SerializedName("4")
            private String field4;
            @SerializedName("8")
            private String field8;
            @SerializedName("11")
            private String field11;
            @SerializedName("9")
            private String field9;
            @SerializedName("14")
            private String field14;
            @SerializedName("15")
            private String field15;
            /**
             * A number or boolean under any of these keys is stored as its text, so true becomes
             * "true"; an object or array fails parsing with JsonSyntaxException.
             */
            @SerializedName("19")
            private String location;
            /**
             * Three-digit keys such as "101" are matched like any other name, and key "1" never
             * matches them.
             */
            @SerializedName("101")
            private String field101;
            @SerializedName("100")
            private String field100;
            @SerializedName("17")
            private String field17;
            @SerializedName("6")
            private String field6;
            @SerializedName("24")
            private String field24;
            @SerializedName("21")
            private String field21;
            @SerializedName("23")
            private String field23;
            @SerializedName("22")
            private String field22;
            @SerializedName("12")
            private String field12;
            @SerializedName("10")
            private String field10;
            @SerializedName("16")
            private String field16;

            /**
             * Each accessor reads or replaces exactly one field. Setters store null as given, so a
             * later serialization omits that key under Gson's default settings.
             */
            public String getField6() {
                return field6;
            }

            public void setField6(String field6) {
                this.field6 = field6;
            }

            public String getField24() {
                return field24;
            }

            public void setField24(String field24) {
                this.field24 = field24;
            }

            public String getField21() {
                return field21;
            }

            public void setField21(String field21) {
                this.field21 = field21;
            }

            public String getField23() {
                return field23;
            }

            public void setField23(String field23) {
                this.field23 = field23;
            }

            public String getField22() {
                return field22;
            }

            public void setField22(String field22) {
                this.field22 = field22;
            }

            public String getField12() {
                return field12;
            }

            public void setField12(String field12) {
                this.field12 = field12;
            }

            public String getField10() {
                return field10;
            }

            public void setField10(String field10) {
                this.field10 = field10;
            }

            public String getField16() {
                return field16;
            }

            public void setField16(String field16) {
                this.field16 = field16;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getTeamAvatar() {
                return teamAvatar;
            }

            public void setTeamAvatar(String teamAvatar) {
                this.teamAvatar = teamAvatar;
            }

            public String getTeamCreate() {
                return teamCreate;
            }

            public void setTeamCreate(String teamCreate) {
                this.teamCreate = teamCreate;
            }

            public String getField1() {
                return field1;
            }

            public void setField1(String field1) {
                this.field1 = field1;
            }

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public String getField2() {
                return field2;
            }

            public void setField2(String field2) {
                this.field2 = field2;
            }

            public String getField4() {
                return field4;
            }

            public void setField4(String field4) {
                this.field4 = field4;
            }

            public String getField8() {
                return field8;
            }

            public void setField8(String field8) {
                this.field8 = field8;
            }

            public String getField11() {
                return field11;
            }

            public void setField11(String field11) {
                this.field11 = field11;
            }

            public String getField9() {
                return field9;
            }

            public void setField9(String field9) {
                this.field9 = field9;
            }

            public String getField14() {
                return field14;
            }

            public void setField14(String field14) {
                this.field14 = field14;
            }

            public String getField15() {
                return field15;
            }

            public void setField15(String field15) {
                this.field15 = field15;
            }

            public String getField101() {
                return field101;
            }

            public void setField101(String field101) {
                this.field101 = field101;
            }

            public String getField100() {
                return field100;
            }

            public void setField100(String field100) {
                this.field100 = field100;
            }

            public String getField17() {
                return field17;
            }

            public void setField17(String field17) {
                this.field17 = field17;
            }
        }

        /**
         * One element of the uinfos array: {"1":"42","3":"abc","6":"1"} yields userId "42",
         * nickName "abc" and gender "1", with the other fields null.
         */
        public static class UinfosBean {

            /**
             * userId is a String, so a numeric id such as 42 in the JSON arrives as "42".
             */
            @SerializedName("1")
            private String userId;
            @SerializedName("2")
            private String field2;
            @SerializedName("3")
            private String nickName;
            @SerializedName("4")
            private String avatar;
            @SerializedName("6")
            private String gender;
            @SerializedName("13")
            private String field13;
            @SerializedName("12")
            private String field12;
            @SerializedName("11")
            private String field11;
            /**
             * birthady reads key "8". Keys with no field here, such as "5" or "7", are skipped.
             */
            @SerializedName("8")
            private String birthady;

            /**
             * None of these accessors converts or validates, so gender and birthady come back
             * exactly as the JSON strings held them.
             */
            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getBirthady() {
                return birthady;
            }

            public void setBirthady(String birthady) {
                this.birthady = birthady;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }


            /**
             * field13, field12 and field11 follow keys "13", "12" and "11", and their declaration
             * order does not matter to Gson.
             */
            public String getField13() {
                return field13;
            }

            public void setField13(String field13) {
                this.field13 = field13;
            }

            public String getField12() {
                return field12;
            }

            public void setField12(String field12) {
                this.field12 = field12;
            }

            public String getField11() {
                return field11;
            }

            public void setField11(String field11) {
                this.field11 = field11;
            }

            /**
             * This field2 is bound to key "2" of this bean only; the field2 in TinfoBean is a
             * separate field in another class.
             */
            public String getField2() {
                return field2;
            }

            public void setField2(String field2) {
                this.field2 = field2;
            }
        }
    }
}
