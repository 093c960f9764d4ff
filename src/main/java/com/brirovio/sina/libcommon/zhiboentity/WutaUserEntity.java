/*
 * Serializable model for a user-profile reply: an int code and msg wrap a DataBean, which holds an
 * oid and an InfoBean. InfoBean carries flags, a label, lists and a BaseBean of profile strings,
 * and MomentsBean pairs an id with a URL. Every field is private with a plain getter and setter,
 * and no method validates or converts a value. The nested classes are static, so each can be built
 * without an instance of its enclosing class.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes earlier serialized forms unreadable.
 */
public class WutaUserEntity implements Serializable {

    /**
     * Like every int field here, it reads 0 until set, so an unset value and an explicit 0 look
     * the same.
     */
    private int code;
    private String msg;
    /**
     * Null until set; callers must check getData before reading nested values.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply: the InfoBean profile, with an oid string kept beside it.
     */
    public static class DataBean implements Serializable {

        private InfoBean info;
        private String oid;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        /**
         * Profile block: a BaseBean of identity and appearance strings, int status flags, and
         * three lists.
         */
        public static class InfoBean implements Serializable {

            private BaseBean base;
            /**
             * Keep the name as it stands: renaming the field changes the key that Java
             * serialization or any name-based mapper matches.
             */
            private String inserest;
            /**
             * isReal, isFollow, friendStatus and isBandPhone are ints, not booleans, so any value
             * other than 0 and 1 is stored as given.
             */
            private int isReal;
            private int isFollow;
            private int friendStatus;
            private int isBandPhone;
            private String label;
            /**
             * Declared List<?>, so the element type is not fixed here. Readers must check each
             * element's type before casting, and for Java serialization each element must itself
             * be Serializable.
             */
            private List<?> imgs;
            /**
             * Typed list of MomentsBean entries; null until set.
             */
            private List<MomentsBean> moments;
            private List<?> teams;

            public BaseBean getBase() {
                return base;
            }

            public void setBase(BaseBean base) {
                this.base = base;
            }

            public String getInserest() {
                return inserest;
            }

            public void setInserest(String inserest) {
                this.inserest = inserest;
            }

            public int getIsReal() {
                return isReal;
            }

            public void setIsReal(int isReal) {
                this.isReal = isReal;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getFriendStatus() {
                return friendStatus;
            }

            public void setFriendStatus(int friendStatus) {
                this.friendStatus = friendStatus;
            }

            public int getIsBandPhone() {
                return isBandPhone;
            }

            public void setIsBandPhone(int isBandPhone) {
                this.isBandPhone = isBandPhone;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            /**
             * Returns the stored list itself, not a copy, so changes made through it alter this
             * object.
             */
            public List<?> getImgs() {
                return imgs;
            }

            /**
             * Stores the given reference without copying or checking it; null is accepted.
             */
            public void setImgs(List<?> imgs) {
                this.imgs = imgs;
            }

            /**
             * Returns the stored list itself; null when no moments were set.
             */
            public List<MomentsBean> getMoments() {
                return moments;
            }

            public void setMoments(List<MomentsBean> moments) {
                this.moments = moments;
            }

            public List<?> getTeams() {
                return teams;
            }

            public void setTeams(List<?> teams) {
                this.teams = teams;
            }

            /**
             * Identity and profile fields, mostly strings; hasFigre and star are the only ints.
             */
            public static class BaseBean implements Serializable {

                private String fileseed;
                private String gender;
                private int hasFigre;
                /**
                 * height and weight are strings, so any unit or format arrives unchanged and must
                 * be parsed by the reader.
                 */
                private String height;
                private String income;
                private String job;
                private String marriage;
                private String nick_nm;
                private int star;
                private String user_birth;
                /**
                 * user_id is a String here, so comparing it with a numeric id needs a conversion
                 * first.
                 */
                private String user_id;
                private String user_country;
                private String user_province;
                private String user_city;
                private String user_intro;
                private String weight;

                public String getFileseed() {
                    return fileseed;
                }

                public void setFileseed(String fileseed) {
                    this.fileseed = fileseed;
                }

                public String getGender() {
                    return gender;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }

                public int getHasFigre() {
                    return hasFigre;
                }

                public void setHasFigre(int hasFigre) {
                    this.hasFigre = hasFigre;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }

                public String getIncome() {
                    return income;
                }

                public void setIncome(String income) {
                    this.income = income;
                }

                public String getJob() {
                    return job;
                }

                public void setJob(String job) {
                    this.job = job;
                }

                public String getMarriage() {
                    return marriage;
                }

                public void setMarriage(String marriage) {
                    this.marriage = marriage;
                }

                public String getNick_nm() {
                    return nick_nm;
                }

                public void setNick_nm(String nick_nm) {
                    this.nick_nm = nick_nm;
                }

                public int getStar() {
                    return star;
                }

                public void setStar(int star) {
                    this.star = star;
                }

                public String getUser_birth() {
                    return user_birth;
                }

                public void setUser_birth(String user_birth) {
                    this.user_birth = user_birth;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getUser_country() {
                    return user_country;
                }

                public void setUser_country(String user_country) {
                    this.user_country = user_country;
                }

                public String getUser_province() {
                    return user_province;
                }

                public void setUser_province(String user_province) {
                    this.user_province = user_province;
                }

                public String getUser_city() {
                    return user_city;
                }

                public void setUser_city(String user_city) {
                    this.user_city = user_city;
                }

                public String getUser_intro() {
                    return user_intro;
                }

                public void setUser_intro(String user_intro) {
                    this.user_intro = user_intro;
                }

                public String getWeight() {
                    return weight;
                }

                public void setWeight(String weight) {
                    this.weight = weight;
                }
            }

            /**
             * One moment entry: c_id and url are stored as given, with no check that url is well
             * formed.
             */
            public static class MomentsBean implements Serializable {

                private String c_id;
                private String url;

                public String getC_id() {
                    return c_id;
                }

                public void setC_id(String c_id) {
                    this.c_id = c_id;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
