/*
 * Carries one page of comment details: a status code, a message, a count and a list of InfoBean
 * entries. isSuccess treats code 0 as success. InfoBean keeps content, uname and r_uname in their
 * encoded form and passes them through UrlCodeUtils.decode on every read, so decoding happens at
 * the getter rather than when the object is filled. All other fields are returned as stored.
 */
package com.zalveren.library.model;

import common.net.app.codec.UrlCodeUtils;

import java.util.List;

public class CommentDetailResult {

    private int code;
    private String msg;
    /**
     * num is a separate field from info. Nothing here ties it to info.size(), so the two can
     * differ.
     */
    private int num;
    private List<InfoBean> info;

    /**
     * Only code exactly 0 counts as success. Code 1 or -1 gives false, and because an int starts
     * at 0, an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        private long comment_id;
        private String content;
        private String date;
        private int msg_id;
        private long photo;
        private long uid;
        private String uname;
        private long stair_id;
        private int r_uid;
        private String r_uname;
        private int r_uphoto;

        /**
         * Unlike uid and photo, which are long, r_uid and r_uphoto are int in this class.
         */
        public int getR_uphoto() {
            return r_uphoto;
        }

        public void setR_uphoto(int r_uphoto) {
            this.r_uphoto = r_uphoto;
        }

        public long getComment_id() {
            return comment_id;
        }

        public void setComment_id(long comment_id) {
            this.comment_id = comment_id;
        }

        /**
         * Each call decodes the stored text again, and the setter stores its argument unchanged.
         * Passing already-decoded text to setContent therefore runs it through decode a second
         * time on read. The same holds for uname and r_uname.
         */
        public String getContent() {
            return UrlCodeUtils.decode(content);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(int msg_id) {
            this.msg_id = msg_id;
        }

        public long getPhoto() {
            return photo;
        }

        public void setPhoto(long photo) {
            this.photo = photo;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUname() {
            return UrlCodeUtils.decode(uname);
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public long getStair_id() {
            return stair_id;
        }

        public void setStair_id(long stair_id) {
            this.stair_id = stair_id;
        }

        public int getR_uid() {
            return r_uid;
        }

        public void setR_uid(int r_uid) {
            this.r_uid = r_uid;
        }

        public String getR_uname() {
            return UrlCodeUtils.decode(r_uname);
        }

        public void setR_uname(String r_uname) {
            this.r_uname = r_uname;
        }
    }
}
