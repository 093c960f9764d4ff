package com.zalveren.library.model;

import java.io.Serializable;
import java.util.List;

/**
 * Another user's profile, the payload of userinfo/otherfull. oid is the viewed user's id as text;
 * callers parse it with toLong, so it must be numeric.
 */
public class OtherUserInfoEntity {

    private String oid;
    private InfoBean info;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private BaseBean base;
        private ExtBean ext;
        private CpinfoBean cpinfo;
        private List<MomentsBean> moments;
        private List<TeamsBean> teams;
        /**
         * Avatar URLs of the charm ranking, best first.
         */
        private List<String> charmList;
        /**
         * Comma-separated id lists; inserest is spelled as the server sends it.
         */
        private String inserest;
        private String label;
        /**
         * Grade texts for display, and the 1-based grade numbers that pick the badge; 0 is
         * treated like 1.
         */
        private String roleGrade;
        private int roleGrade_base;
        private String grade;
        private int grade_base;
        private int vip;
        private int isOldman;
        private int isLive;
        private int isBandPhone;
        private int isRole;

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

        public CpinfoBean getCpinfo() {
            return cpinfo;
        }

        public void setCpinfo(CpinfoBean cpinfo) {
            this.cpinfo = cpinfo;
        }

        public List<MomentsBean> getMoments() {
            return moments;
        }

        public void setMoments(List<MomentsBean> moments) {
            this.moments = moments;
        }

        public List<TeamsBean> getTeams() {
            return teams;
        }

        public void setTeams(List<TeamsBean> teams) {
            this.teams = teams;
        }

        public List<String> getCharmList() {
            return charmList;
        }

        public void setCharmList(List<String> charmList) {
            this.charmList = charmList;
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

        public String getRoleGrade() {
            return roleGrade;
        }

        public void setRoleGrade(String roleGrade) {
            this.roleGrade = roleGrade;
        }

        public int getRoleGrade_base() {
            return roleGrade_base;
        }

        public void setRoleGrade_base(int roleGrade_base) {
            this.roleGrade_base = roleGrade_base;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getGrade_base() {
            return grade_base;
        }

        public void setGrade_base(int grade_base) {
            this.grade_base = grade_base;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getIsOldman() {
            return isOldman;
        }

        public void setIsOldman(int isOldman) {
            this.isOldman = isOldman;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public int getIsBandPhone() {
            return isBandPhone;
        }

        public void setIsBandPhone(int isBandPhone) {
            this.isBandPhone = isBandPhone;
        }

        public int getIsRole() {
            return isRole;
        }

        public void setIsRole(int isRole) {
            this.isRole = isRole;
        }

        /**
         * Profile text. star is 1 to 12 (白羊座 first); the other values, numbers included, are
         * text.
         */
        public static class BaseBean {

            private String nick_nm;
            private String fileseed;
            private String gender;
            private String user_birth;
            private String user_province;
            private String user_intro;
            private String height;
            private String weight;
            private String degree;
            private String job;
            private String ctime;
            private int star;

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

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getUser_birth() {
                return user_birth;
            }

            public void setUser_birth(String user_birth) {
                this.user_birth = user_birth;
            }

            public String getUser_province() {
                return user_province;
            }

            public void setUser_province(String user_province) {
                this.user_province = user_province;
            }

            public String getUser_intro() {
                return user_intro;
            }

            public void setUser_intro(String user_intro) {
                this.user_intro = user_intro;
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

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }
        }

        /**
         * The viewed user's partner conditions, all as text; "0" or empty means unset.
         */
        public static class ExtBean {

            private String live_province;
            private String min_age;
            private String max_age;
            private String min_height;
            private String max_height;
            private String min_weight;
            private String max_weight;
            private String min_degree;
            private String min_income;

            public String getLive_province() {
                return live_province;
            }

            public void setLive_province(String live_province) {
                this.live_province = live_province;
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
        }

        /**
         * The bound partner; object_id 0 means no partner.
         */
        public static class CpinfoBean {

            private int object_id;
            private int fileseed;

            public int getObject_id() {
                return object_id;
            }

            public void setObject_id(int object_id) {
                this.object_id = object_id;
            }

            public int getFileseed() {
                return fileseed;
            }

            public void setFileseed(int fileseed) {
                this.fileseed = fileseed;
            }
        }

        /**
         * One picture of the user's moments. Serializable, because lists of these are put into a
         * Bundle.
         */
        public static class MomentsBean implements Serializable {

            private static final long serialVersionUID = 1L;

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

        /**
         * A team the user belongs to; tid is the NIM team id.
         */
        public static class TeamsBean {

            private String tid;

            public String getTid() {
                return tid;
            }

            public void setTid(String tid) {
                this.tid = tid;
            }
        }
    }
}
