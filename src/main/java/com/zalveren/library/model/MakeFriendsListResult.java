/*
 * Holds one list response carrying two kinds of profiles: plain users in info and recommended
 * anchors in recpos_anchor, beside a code, a message and a log string. InfoBean and RecposAnchor
 * both implement UserProfile, so shared code can read either list through one set of getters. Each
 * class maps its own fields onto those getters, builds an avatar URL from an id and a photo value
 * through AvatarUrlUtils, and decides isMockLocation from its own location data. RecposAnchor also
 * nests beans for address entries, level figures, current mic slots and earlier mic slots. No step
 * validates anything, so any list, string or nested bean may be null when unset.
 */
package com.zalveren.library.model;

import app.user.UserProfile;
import common.net.app.codec.AvatarUrlUtils;
import common.net.app.codec.UrlCodeUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Top-level result. code and msg pass through unchanged and nothing here branches on them, so
 * callers must check code themselves before trusting info or recpos_anchor.
 */
public class MakeFriendsListResult {
    private int code;
    /**
     * Plain user profiles, returned by reference from getInfo, so edits a caller makes to the list
     * show up in this object.
     */
    private List<InfoBean> info;
    private String log_info;
    private String msg;
    /**
     * Read and written through getRecposAnchorList and setRecposAnchorList, whose names differ
     * from the field name; renaming either side needs care.
     */
    private List<RecposAnchor> recpos_anchor;


    public int getCode() {
        return this.code;
    }

    public List<InfoBean> getInfo() {
        return this.info;
    }

    public String getLog_info() {
        return this.log_info;
    }

    public String getMsg() {
        return this.msg;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if the list was never set.
     */
    public List<RecposAnchor> getRecposAnchorList() {
        return this.recpos_anchor;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public void setLog_info(String log_info) {
        this.log_info = log_info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecposAnchorList(List<RecposAnchor> recpos_anchor) {
        this.recpos_anchor = recpos_anchor;
    }


    /**
     * Plain user profile. The UserProfile getters read uid, nick_nm, user_city, user_intro,
     * distance and livestate, while the other getters expose raw int codes that are not decoded
     * anywhere in this class.
     */
    public static class InfoBean implements UserProfile {
        private int age;
        private double distance;
        /**
         * Int handed to AvatarUrlUtils as text, together with uid, when getAvatar builds the URL.
         */
        private int fileseed;
        private int gender;
        private int height;
        private int income;
        private int isVip;
        private boolean isMyLike;
        private int job;
        private int liveType;
        private int livestate;
        /**
         * Coordinate list that isMockLocation reads at indexes 0 and 1; it may be null or empty.
         */
        private List<Double> loc;
        private int marriage;
        private String nick_nm;
        private int online_status;
        private int strproperty;
        private int stype;
        private String uid;
        private String user_city;
        private String user_country;
        private String user_intro;
        private String user_province;
        /**
         * Code that getUserType turns into a display label; only 1, 2 and 3 have their own label.
         */
        private int user_type;
        private int weight;
        private long yx_accid;

        @Override
        public int getAge() {
            return this.age;
        }

        @NonNull
        @Override
        public String getAvatar() {
            // Concatenation turns fileseed into text, so an unset seed of 0 becomes "0" rather
            // than null; the @NonNull promise rests on buildAvatarUrl.
            return AvatarUrlUtils.buildAvatarUrl(this.uid, this.fileseed + "");
        }

        @Override
        public String getCity() {
            return this.user_city;
        }

        @Override
        public double getDistance() {
            return this.distance;
        }

        public int getFileseed() {
            return this.fileseed;
        }

        @Override
        public int getGender() {
            return this.gender;
        }

        public int getHeight() {
            return this.height;
        }

        public int getIncome() {
            return this.income;
        }

        /**
         * The interface's info slot is filled with user_intro, so getInfo and getUser_intro return
         * the same string.
         */
        @Override
        public String getInfo() {
            return this.user_intro;
        }


        public int getIsVip() {
            return this.isVip;
        }

        public int getJob() {
            return this.job;
        }

        @Override
        public int getLiveState() {
            return this.livestate;
        }

        public int getLiveType() {
            return this.liveType;
        }

        public List<Double> getLoc() {
            return this.loc;
        }

        public int getMarriage() {
            return this.marriage;
        }

        @NonNull
        @Override
        public String getNickName() {
            // Returns the same field as getNick_nm; the two getters differ only in the interface
            // they serve.
            return this.nick_nm;
        }

        public String getNick_nm() {
            return this.nick_nm;
        }


        public int getOnline_status() {
            return this.online_status;
        }

        public int getStrproperty() {
            return this.strproperty;
        }

        public int getStype() {
            return this.stype;
        }

        public String getUid() {
            return this.uid;
        }

        @NonNull
        @Override
        public String getUserId() {
            // Same value as getUid; both read uid.
            return this.uid;
        }

        @Override
        public String getUserType() {
            // Picks a fixed bracketed label for 1, 2 or 3. Any other value, including 0 from an
            // unset field, falls to the unbracketed default label; for example user_type 3 gives
            // the third label, and 7 gives the default.
            switch (this.user_type) {
                case 1:
                    return "[真人]";
                case 2:
                    return "[真机器人]";
                case 3:
                    return "[假机器人]";
                default:
                    return "未知身份";
            }

        }

        public String getUser_city() {
            return this.user_city;
        }

        public String getUser_country() {
            return this.user_country;
        }

        public String getUser_intro() {
            return this.user_intro;
        }

        public String getUser_province() {
            return this.user_province;
        }

        public int getUser_type() {
            return this.user_type;
        }

        public int getWeight() {
            return this.weight;
        }

        public long getYx_accid() {
            return this.yx_accid;
        }

        @Override
        public boolean isMockLocation() {
            // True when any one test holds, tried left to right with short-circuit: no
            // coordinates, a first coordinate equal to 0, the exact pair 116.2317 at index 0 and
            // 39.5427 at index 1, no city, or a URL-decoded city containing 火星. Each Double is
            // unboxed and compared exactly, so 116.23170001 does not match the pair. The null and
            // empty tests come first so get(0) is never reached on a missing list, and the null
            // city test shields decode. Example: loc [121.5, 31.2] with a decoded city lacking
            // that text gives false.
            return this.loc == null || this.loc.isEmpty()
                    || this.loc.get(0) == 0
                    || this.loc.get(0) == 116.2317 && this.loc.get(1) == 39.5427
                    || getCity() == null
                    || UrlCodeUtils.decode(getCity()).contains("火星");
        }

        @Override
        public boolean isMyLike() {
            // Reflects only what setMyLike stored; it defaults to false.
            return this.isMyLike;
        }

        @Override
        public int isVip() {
            // Same int as getIsVip, exposed under the interface's name.
            return this.isVip;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setFileseed(int fileseed) {
            this.fileseed = fileseed;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIncome(int income) {
            this.income = income;
        }


        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setJob(int job) {
            this.job = job;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public void setLivestate(int livestate) {
            this.livestate = livestate;
        }

        public void setLoc(List<Double> loc) {
            this.loc = loc;
        }

        public void setMarriage(int marriage) {
            this.marriage = marriage;
        }

        @Override
        public void setMyLike(boolean myLike) {
            // Part of UserProfile, so shared code can flip the like flag on either profile type
            // without knowing which one it holds.
            isMyLike = myLike;
        }

        public void setNick_nm(String nick_nm) {
            this.nick_nm = nick_nm;
        }


        public void setOnline_status(int online_status) {
            this.online_status = online_status;
        }

        public void setStrproperty(int strproperty) {
            this.strproperty = strproperty;
        }

        public void setStype(int stype) {
            this.stype = stype;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser_city(String user_city) {
            this.user_city = user_city;
        }

        public void setUser_country(String user_country) {
            this.user_country = user_country;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public void setUser_province(String user_province) {
            this.user_province = user_province;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setYx_accid(long yx_accid) {
            this.yx_accid = yx_accid;
        }

    }

    /**
     * Recommended anchor. It meets UserProfile by mapping anchorid to the user id, anchorname to
     * the nick name, position to the city, anchortitle to the info text and sex to the gender,
     * with fixed results for distance and user type.
     */
    public static class RecposAnchor implements UserProfile {
        private int age;
        private int anchorType;
        private String anchorid;
        private String anchorname;
        private String anchortitle;
        private String commonId;
        private String coverid;
        private String cversion;
        private int familyid;
        private String familyname;
        private int hall_id;
        /**
         * Earlier mic slot entries; the spelling histroy is part of the field and accessor names.
         */
        private List<HistroyInfoBean> histroyInfo;
        private int index;
        /**
         * Address entries for this anchor, each an IpBean.
         */
        private List<IpBean> ip;
        private int isVip;
        private boolean isMyLike;
        /**
         * Nested level figures; null when unset.
         */
        private LevelInfoBean levelInfo;
        private int liveType;
        private int livestate;
        /**
         * Current mic slot entries, each a MicInfoBean.
         */
        private List<MicInfoBean> micInfo;
        private int micNum;
        private int nobility;
        /**
         * String handed unchanged to AvatarUrlUtils with anchorid; unlike InfoBean there is no
         * int-to-text step.
         */
        private String photonum;
        /**
         * Serves as the city for getCity and isMockLocation.
         */
        private String position;
        private int rec_pos;
        private int regionlimit;
        private int roomType;
        private int service;
        private int sex;
        private int stype;
        private String theme;
        private int usercount;
        private String video_url;

        @Override
        public int getAge() {
            return this.age;
        }

        public int getAnchorType() {
            return this.anchorType;
        }

        public String getAnchorid() {
            return this.anchorid;
        }

        public String getAnchorname() {
            return this.anchorname;
        }

        public String getAnchortitle() {
            return this.anchortitle;
        }

        @NonNull
        @Override
        public String getAvatar() {
            // Uses anchorid as the id and photonum as the photo value; a null photonum is passed
            // on as null.
            return AvatarUrlUtils.buildAvatarUrl(this.anchorid, this.photonum);
        }

        @Nullable
        @Override
        public String getCity() {
            // Returns position, which may be null, as the @Nullable annotation allows.
            return this.position;
        }

        public String getCommonId() {
            return this.commonId;
        }

        public String getCoverid() {
            return this.coverid;
        }

        public String getCversion() {
            return this.cversion;
        }

        public int getFamilyid() {
            return this.familyid;
        }

        public String getFamilyname() {
            return this.familyname;
        }

        @Override
        public double getDistance() {
            // No distance field exists here, so the shared getter always reports 0 for anchors.
            return 0;
        }

        @Override
        public int getGender() {
            // Gender comes from sex; getSex returns the same value.
            return this.sex;
        }

        public int getHall_id() {
            return this.hall_id;
        }

        public List<HistroyInfoBean> getHistroyInfo() {
            return this.histroyInfo;
        }

        public int getIndex() {
            return this.index;
        }

        @Nullable
        @Override
        public String getInfo() {
            // The anchor's title stands in for the profile's intro text.
            return this.anchortitle;
        }

        @Nullable
        @Override
        public String getUserType() {
            // Always the empty string, so anchors show no type label, unlike the labels InfoBean
            // builds from user_type.
            return "";
        }

        public List<IpBean> getIp() {
            return this.ip;
        }


        public int getIsVip() {
            return this.isVip;
        }

        public LevelInfoBean getLevelInfo() {
            return this.levelInfo;
        }

        @Override
        public int getLiveState() {
            // Same value as getLivestate; both read livestate.
            return this.livestate;
        }

        public int getLiveType() {
            return this.liveType;
        }

        public int getLivestate() {
            return this.livestate;
        }

        public List<MicInfoBean> getMicInfo() {
            return this.micInfo;
        }

        public int getMicNum() {
            return this.micNum;
        }

        @Nullable
        @Override
        public String getNickName() {
            // Marked @Nullable because anchorname has no default and may be unset.
            return this.anchorname;
        }

        public int getNobility() {
            return this.nobility;
        }

        public String getPhotonum() {
            return this.photonum;
        }

        public String getPosition() {
            return this.position;
        }

        public int getRec_pos() {
            return this.rec_pos;
        }

        public int getRegionlimit() {
            return this.regionlimit;
        }

        public int getRoomType() {
            return this.roomType;
        }

        public int getService() {
            return this.service;
        }

        public int getSex() {
            return this.sex;
        }

        public int getStype() {
            return this.stype;
        }

        public String getTheme() {
            return this.theme;
        }

        @NonNull
        @Override
        public String getUserId() {
            // Same value as getAnchorid.
            return this.anchorid;
        }


        public int getUsercount() {
            return this.usercount;
        }

        public String getVideo_url() {
            return this.video_url;
        }

        @Override
        public boolean isMockLocation() {
            // Only the city is checked, because anchors carry no coordinates: a null position
            // gives true; otherwise the URL-decoded position is searched for 火星. The null test
            // must stay first so decode never receives null.
            return getCity() == null || UrlCodeUtils.decode(getCity()).contains("火星");
        }

        @Override
        public boolean isMyLike() {
            // Reflects only what setMyLike stored; it defaults to false.
            return this.isMyLike;
        }

        @Override
        public int isVip() {
            return this.isVip;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAnchorType(int anchorType) {
            this.anchorType = anchorType;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public void setAnchorname(String anchorname) {
            this.anchorname = anchorname;
        }

        public void setAnchortitle(String anchortitle) {
            this.anchortitle = anchortitle;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public void setCoverid(String coverid) {
            this.coverid = coverid;
        }

        public void setCversion(String cversion) {
            this.cversion = cversion;
        }

        public void setFamilyid(int familyid) {
            this.familyid = familyid;
        }

        public void setFamilyname(String familyname) {
            this.familyname = familyname;
        }

        public void setHall_id(int hall_id) {
            this.hall_id = hall_id;
        }

        public void setHistroyInfo(List<HistroyInfoBean> histroyInfo) {
            this.histroyInfo = histroyInfo;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIp(List<IpBean> ip) {
            this.ip = ip;
        }


        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public void setLevelInfo(LevelInfoBean levelInfo) {
            this.levelInfo = levelInfo;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public void setLivestate(int livestate) {
            this.livestate = livestate;
        }

        public void setMicInfo(List<MicInfoBean> micInfo) {
            this.micInfo = micInfo;
        }

        public void setMicNum(int micNum) {
            this.micNum = micNum;
        }

        @Override
        public void setMyLike(boolean myLike) {
            // Lets shared UserProfile code mark an anchor as liked.
            isMyLike = myLike;
        }

        public void setNobility(int nobility) {
            this.nobility = nobility;
        }

        public void setPhotonum(String photonum) {
            this.photonum = photonum;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRec_pos(int rec_pos) {
            this.rec_pos = rec_pos;
        }

        public void setRegionlimit(int regionlimit) {
            this.regionlimit = regionlimit;
        }

        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        public void setService(int service) {
            this.service = service;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setStype(int stype) {
            this.stype = stype;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setUsercount(int usercount) {
            this.usercount = usercount;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        /**
         * Address entry holding a host string, a port and two int codes; nothing here checks the
         * port range or the host format.
         */
        public static class IpBean {
            private String ip;
            private int isp;
            private int port;
            private int property;

            public String getIp() {
                return this.ip;
            }

            public int getIsp() {
                return this.isp;
            }

            public int getPort() {
                return this.port;
            }

            public int getProperty() {
                return this.property;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public void setIsp(int isp) {
                this.isp = isp;
            }

            public void setPort(int port) {
                this.port = port;
            }

            public void setProperty(int property) {
                this.property = property;
            }
        }

        /**
         * Level figures kept as strings, one group prefixed consume and one income, each with a
         * base, a diff and a level value; callers must parse them before any arithmetic. The
         * spelling levle is part of the names.
         */
        public static class LevelInfoBean {
            private String consume;
            private String consumebase;
            private String consumediff;
            private String consumelevle;
            private String income;
            private String incomebase;
            private String incomediff;
            private String incomelevle;
            /**
             * Int id here, while the outer profiles hold ids as strings, so matching them needs a
             * conversion.
             */
            private int user_id;

            public String getConsume() {
                return this.consume;
            }

            public String getConsumebase() {
                return this.consumebase;
            }

            public String getConsumediff() {
                return this.consumediff;
            }

            public String getConsumelevle() {
                return this.consumelevle;
            }

            public String getIncome() {
                return this.income;
            }

            public String getIncomebase() {
                return this.incomebase;
            }

            public String getIncomediff() {
                return this.incomediff;
            }

            public String getIncomelevle() {
                return this.incomelevle;
            }

            public int getUser_id() {
                return this.user_id;
            }

            public void setConsume(String consume) {
                this.consume = consume;
            }

            public void setConsumebase(String consumebase) {
                this.consumebase = consumebase;
            }

            public void setConsumediff(String consumediff) {
                this.consumediff = consumediff;
            }

            public void setConsumelevle(String consumelevle) {
                this.consumelevle = consumelevle;
            }

            public void setIncome(String income) {
                this.income = income;
            }

            public void setIncomebase(String incomebase) {
                this.incomebase = incomebase;
            }

            public void setIncomediff(String incomediff) {
                this.incomediff = incomediff;
            }

            public void setIncomelevle(String incomelevle) {
                this.incomelevle = incomelevle;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }

        /**
         * Entry of micInfo: a slot index, two close flags, two operator ids as ints, and the
         * occupant in userInfo, which may be null for an empty slot.
         */
        public static class MicInfoBean {
            private boolean bCloseMic;
            private boolean bCloseSpeak;
            private int index;
            private int opMicUser;
            private int opSpeakUser;
            private UserInfoBeanX userInfo;

            /**
             * Occupant of a mic slot. It has the same fields as HistroyInfoBean.UserInfoBean but
             * is a separate type, so moving values between the two means copying field by field.
             */
            public static class UserInfoBeanX {
                private int age;
                private int conTime;
                private int heigh;
                private String nickName;
                private int photo;
                private String position;
                private int propExp;
                private int sex;
                private int sortTime;
                /**
                 * Int id, unlike the string ids of the outer profiles.
                 */
                private int uid;

                public int getAge() {
                    return this.age;
                }

                public int getConTime() {
                    return this.conTime;
                }

                public int getHeigh() {
                    return this.heigh;
                }

                public String getNickName() {
                    return this.nickName;
                }

                public int getPhoto() {
                    return this.photo;
                }

                public String getPosition() {
                    return this.position;
                }

                public int getPropExp() {
                    return this.propExp;
                }

                public int getSex() {
                    return this.sex;
                }

                public int getSortTime() {
                    return this.sortTime;
                }

                public int getUid() {
                    return this.uid;
                }

                public void setAge(int age) {
                    this.age = age;
                }

                public void setConTime(int conTime) {
                    this.conTime = conTime;
                }

                public void setHeigh(int heigh) {
                    this.heigh = heigh;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public void setPhoto(int photo) {
                    this.photo = photo;
                }

                public void setPosition(String position) {
                    this.position = position;
                }

                public void setPropExp(int propExp) {
                    this.propExp = propExp;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public void setSortTime(int sortTime) {
                    this.sortTime = sortTime;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }
            }


            public int getIndex() {
                return this.index;
            }

            public int getOpMicUser() {
                return this.opMicUser;
            }

            public int getOpSpeakUser() {
                return this.opSpeakUser;
            }

            /**
             * Returns null when no occupant was set.
             */
            public UserInfoBeanX getUserInfo() {
                return this.userInfo;
            }

            /**
             * Getter named in the isX style for the boolean field bCloseMic.
             */
            public boolean isBCloseMic() {
                return this.bCloseMic;
            }

            public boolean isBCloseSpeak() {
                return this.bCloseSpeak;
            }

            public void setBCloseMic(boolean bCloseMic) {
                this.bCloseMic = bCloseMic;
            }

            public void setBCloseSpeak(boolean bCloseSpeak) {
                this.bCloseSpeak = bCloseSpeak;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setOpMicUser(int opMicUser) {
                this.opMicUser = opMicUser;
            }

            public void setOpSpeakUser(int opSpeakUser) {
                this.opSpeakUser = opSpeakUser;
            }

            public void setUserInfo(UserInfoBeanX userInfo) {
                this.userInfo = userInfo;
            }
        }

        /**
         * Same shape as MicInfoBean but holds the entries of histroyInfo, with its own nested
         * UserInfoBean type.
         */
        public static class HistroyInfoBean {
            private boolean bCloseMic;
            private boolean bCloseSpeak;
            private int index;
            private int opMicUser;
            private int opSpeakUser;
            private UserInfoBean userInfo;

            /**
             * Occupant of an earlier slot; the fields and their int types mirror UserInfoBeanX.
             */
            public static class UserInfoBean {
                private int age;
                private int conTime;
                private int heigh;
                private String nickName;
                private int photo;
                private String position;
                private int propExp;
                private int sex;
                private int sortTime;
                private int uid;

                public int getAge() {
                    return this.age;
                }

                public int getConTime() {
                    return this.conTime;
                }

                public int getHeigh() {
                    return this.heigh;
                }

                public String getNickName() {
                    return this.nickName;
                }

                public int getPhoto() {
                    return this.photo;
                }

                public String getPosition() {
                    return this.position;
                }

                public int getPropExp() {
                    return this.propExp;
                }

                public int getSex() {
                    return this.sex;
                }

                public int getSortTime() {
                    return this.sortTime;
                }

                public int getUid() {
                    return this.uid;
                }

                public void setAge(int age) {
                    this.age = age;
                }

                public void setConTime(int conTime) {
                    this.conTime = conTime;
                }

                public void setHeigh(int heigh) {
                    this.heigh = heigh;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public void setPhoto(int photo) {
                    this.photo = photo;
                }

                public void setPosition(String position) {
                    this.position = position;
                }

                public void setPropExp(int propExp) {
                    this.propExp = propExp;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public void setSortTime(int sortTime) {
                    this.sortTime = sortTime;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }
            }


            public int getIndex() {
                return this.index;
            }

            public int getOpMicUser() {
                return this.opMicUser;
            }

            public int getOpSpeakUser() {
                return this.opSpeakUser;
            }

            /**
             * Returns null when no occupant was set.
             */
            public UserInfoBean getUserInfo() {
                return this.userInfo;
            }

            /**
             * Getter named in the isX style for the boolean field bCloseMic.
             */
            public boolean isBCloseMic() {
                return this.bCloseMic;
            }

            public boolean isBCloseSpeak() {
                return this.bCloseSpeak;
            }

            public void setBCloseMic(boolean bCloseMic) {
                this.bCloseMic = bCloseMic;
            }

            public void setBCloseSpeak(boolean bCloseSpeak) {
                this.bCloseSpeak = bCloseSpeak;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setOpMicUser(int opMicUser) {
                this.opMicUser = opMicUser;
            }

            public void setOpSpeakUser(int opSpeakUser) {
                this.opSpeakUser = opSpeakUser;
            }

            public void setUserInfo(UserInfoBean userInfo) {
                this.userInfo = userInfo;
            }
        }
    }
}
