package com.zalveren.library.model;

import common.net.app.codec.AvatarUrlUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's record. It is the payload of the login and userinfo/full calls and is also
 * written to disk with Java serialization, so it and every bean it holds are Serializable.
 * String fields are null and numbers 0 until set.
 */
public class LoginResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String userToken;
    private String yxtoken;
    private String yx_user_id;
    private String mobile;
    /**
     * The masked phone number and ID card number sent by the server for display.
     */
    private String encryMobile;
    private String encryIDCard;
    /**
     * Visitor credentials kept apart from the user ones, so a visitor login never overwrites a
     * real user_id or userToken.
     */
    private String visitor_id;
    private String visitor_token;
    private InfoBean info;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getYxtoken() {
        return yxtoken;
    }

    public void setYxtoken(String yxtoken) {
        this.yxtoken = yxtoken;
    }

    public String getYx_user_id() {
        return yx_user_id;
    }

    public void setYx_user_id(String yx_user_id) {
        this.yx_user_id = yx_user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEncryMobile() {
        return encryMobile;
    }

    public void setEncryMobile(String encryMobile) {
        this.encryMobile = encryMobile;
    }

    public String getEncryIDCard() {
        return encryIDCard;
    }

    public void setEncryIDCard(String encryIDCard) {
        this.encryIDCard = encryIDCard;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public void setVisitor_id(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitor_token() {
        return visitor_token;
    }

    public void setVisitor_token(String visitor_token) {
        this.visitor_token = visitor_token;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * The avatar URL built from user_id and the fileseed of info.base. Without info or base the
     * fileseed passed on is "0". Computed on each call; nothing is stored.
     */
    public String getUserAvatarUrl() {
        String fileseed = "0";
        if (info != null && info.getBase() != null && info.getBase().getFileseed() != null) {
            fileseed = info.getBase().getFileseed();
        }
        return AvatarUrlUtils.buildAvatarUrl(user_id, fileseed);
    }

    /**
     * The profile part of the record.
     */
    public static class InfoBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private BaseBean base;
        private ExtBean ext;
        private List<ImgsBean> imgs;
        private List<ManagerInfo> managerinfo;
        /**
         * Comma-separated id lists such as "3,7"; "0" and empty entries mean nothing. inserest is
         * spelled as the server sends it.
         */
        private String inserest;
        private String label;
        /**
         * Real-name state: 0 none, 3 submitted, 5 rejected, 7 verified.
         */
        private int isRole;
        /**
         * 1 for an anchor (matchmaker) account.
         */
        private int isOldman;
        /**
         * 1 for a member, 0 otherwise.
         */
        private int vip;
        private int follows;
        private int fans;

        public BaseBean getBase() {
            return base;
        }

        public void setBase(BaseBean base) {
            this.base = base;
        }

        public ExtBean getExt() {
            return ext;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        public List<ManagerInfo> getManagerinfo() {
            return managerinfo;
        }

        public void setManagerinfo(List<ManagerInfo> managerinfo) {
            this.managerinfo = managerinfo;
        }

        public String getInserest() {
            return inserest;
        }

        public void setInserest(String inserest) {
            this.inserest = inserest;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getIsRole() {
            return isRole;
        }

        public void setIsRole(int isRole) {
            this.isRole = isRole;
        }

        public int getIsOldman() {
            return isOldman;
        }

        public void setIsOldman(int isOldman) {
            this.isOldman = isOldman;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        /**
         * Basic profile. Every value is text, numbers included: gender is "1" for male, and
         * income, degree and job are 1-based codes where "0" or empty means unset.
         */
        public static class BaseBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String user_id;
            private String nick_nm;
            private String fileseed;
            private String user_birth;
            private String gender;
            private String allow_gender;
            private String income;
            private String degree;
            private String job;
            private String height;
            private String weight;
            private String user_province;
            private String user_city;
            private String user_intro;
            private String live_province;
            private String live_city;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getNick_nm() {
                return nick_nm;
            }

            public void setNick_nm(String nick_nm) {
                this.nick_nm = nick_nm;
            }

            public String getFileseed() {
                return fileseed;
            }

            public void setFileseed(String fileseed) {
                this.fileseed = fileseed;
            }

            public String getUser_birth() {
                return user_birth;
            }

            public void setUser_birth(String user_birth) {
                this.user_birth = user_birth;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getAllow_gender() {
                return allow_gender;
            }

            public void setAllow_gender(String allow_gender) {
                this.allow_gender = allow_gender;
            }

            public String getIncome() {
                return income;
            }

            public void setIncome(String income) {
                this.income = income;
            }

            public String getDegree() {
                return degree;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public String getJob() {
                return job;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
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

            public String getLive_province() {
                return live_province;
            }

            public void setLive_province(String live_province) {
                this.live_province = live_province;
            }

            public String getLive_city() {
                return live_city;
            }

            public void setLive_city(String live_city) {
                this.live_city = live_city;
            }
        }

        /**
         * Partner conditions. It travels between screens as a Serializable extra. The text fields
         * start as "" rather than null, so a freshly built instance can be read and sent as is.
         */
        public static class ExtBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String live_country = "";
            private String live_province = "";
            private String live_city = "";
            private String min_age = "";
            private String max_age = "";
            private String min_height = "";
            private String max_height = "";
            private String min_weight = "";
            private String max_weight = "";
            /**
             * 1-based codes into the degree and income lists; "0" or empty means unset.
             */
            private String min_degree = "";
            private String min_income = "";

            public String getLive_country() {
                return live_country;
            }

            public void setLive_country(String live_country) {
                this.live_country = live_country;
            }

            public String getLive_province() {
                return live_province;
            }

            public void setLive_province(String live_province) {
                this.live_province = live_province;
            }

            public String getLive_city() {
                return live_city;
            }

            public void setLive_city(String live_city) {
                this.live_city = live_city;
            }

            public String getMin_age() {
                return min_age;
            }

            public void setMin_age(String min_age) {
                this.min_age = min_age;
            }

            public String getMax_age() {
                return max_age;
            }

            public void setMax_age(String max_age) {
                this.max_age = max_age;
            }

            public String getMin_height() {
                return min_height;
            }

            public void setMin_height(String min_height) {
                this.min_height = min_height;
            }

            public String getMax_height() {
                return max_height;
            }

            public void setMax_height(String max_height) {
                this.max_height = max_height;
            }

            public String getMin_weight() {
                return min_weight;
            }

            public void setMin_weight(String min_weight) {
                this.min_weight = min_weight;
            }

            public String getMax_weight() {
                return max_weight;
            }

            public void setMax_weight(String max_weight) {
                this.max_weight = max_weight;
            }

            public String getMin_degree() {
                return min_degree;
            }

            public void setMin_degree(String min_degree) {
                this.min_degree = min_degree;
            }

            public String getMin_income() {
                return min_income;
            }

            public void setMin_income(String min_income) {
                this.min_income = min_income;
            }

            /**
             * How many of the six conditions are filled: residence, age, height, weight, degree
             * and income. A condition counts when its (minimum) value is neither empty nor "0".
             * Computed from the fields on each call, so 0 means nothing is filled.
             */
            public int getPerfectCount() {
                int count = 0;
                if (isSet(live_province)) {
                    count++;
                }
                if (isSet(min_age)) {
                    count++;
                }
                if (isSet(min_height)) {
                    count++;
                }
                if (isSet(min_weight)) {
                    count++;
                }
                if (isSet(min_degree)) {
                    count++;
                }
                if (isSet(min_income)) {
                    count++;
                }
                return count;
            }

            private static boolean isSet(String value) {
                return value != null && !value.isEmpty() && !"0".equals(value);
            }
        }

        /**
         * One uploaded profile picture.
         */
        public static class ImgsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String p_id;
            private String user_id;
            private String fileseed;

            public String getP_id() {
                return p_id;
            }

            public void setP_id(String p_id) {
                this.p_id = p_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getFileseed() {
                return fileseed;
            }

            public void setFileseed(String fileseed) {
                this.fileseed = fileseed;
            }
        }

        /**
         * One manager role; level is compared against 220, 230 and 240.
         */
        public static class ManagerInfo implements Serializable {

            private static final long serialVersionUID = 1L;

            private int level;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }
}
