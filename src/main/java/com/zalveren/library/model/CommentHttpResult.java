/*
 * Carries a list of top-level comments and a count. Each comment can hold its own list of replies,
 * giving two levels: InfoBean for a comment and SubCommentBean for a reply to it. Text fields
 * (content, uname and, in replies, r_uname) are kept encoded and decoded through UrlCodeUtils on
 * every getter call, while ids, photo values and dates are returned as stored. The class extends
 * HttpResult without a type argument, and carries the comments in its own info field.
 */
package com.zalveren.library.model;

import common.net.app.codec.UrlCodeUtils;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

/**
 * Extending HttpResult as a raw type erases its type parameter for this class. The comment list is
 * reached through getInfo() here rather than through anything inherited.
 */
public class CommentHttpResult extends HttpResult {

    private List<InfoBean> info;
    /**
     * num is set independently of info, so it need not equal info.size(). Nothing in this class
     * compares them.
     */
    private int num;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * A top-level comment. Unlike CommentDetailResult.InfoBean, msg_id is long here, which matters
     * when mapping between the two classes.
     */
    public static class InfoBean {

        private long answer_id;
        private long comment_id;
        private String content;
        private String date;
        private long msg_id;
        private long photo;
        private long uid;
        private String uname;
        private long stair_id;
        /**
         * sub_num and sub_comment are separate fields, and neither setter updates the other. A
         * count of 5 with a list of 2 replies is possible, so code that pages through replies
         * should not assume they match.
         */
        private int sub_num;
        private List<SubCommentBean> sub_comment;

        public long getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(long answer_id) {
            this.answer_id = answer_id;
        }

        public long getComment_id() {
            return comment_id;
        }

        public void setComment_id(long comment_id) {
            this.comment_id = comment_id;
        }

        /**
         * Decoding runs on every call, and the encoded text stays in the field. Callers that read
         * the content repeatedly in a loop repeat the decode each time.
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

        public long getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(long msg_id) {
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

        public int getSub_num() {
            return sub_num;
        }

        public void setSub_num(int sub_num) {
            this.sub_num = sub_num;
        }

        public List<SubCommentBean> getSub_comment() {
            return sub_comment;
        }

        public void setSub_comment(List<SubCommentBean> sub_comment) {
            this.sub_comment = sub_comment;
        }

        /**
         * A reply to a comment. It adds r_uid, r_uname and r_uphoto alongside the fields InfoBean
         * has, and all ids and photo values are long here.
         */
        public static class SubCommentBean {

            private long answer_id;
            private long comment_id;
            private String content;
            private String date;
            private long msg_id;
            private long photo;
            private long uid;
            private String uname;
            private long stair_id;
            private long r_uid;
            private String r_uname;
            private long r_uphoto;

            public long getAnswer_id() {
                return answer_id;
            }

            public void setAnswer_id(long answer_id) {
                this.answer_id = answer_id;
            }

            public long getComment_id() {
                return comment_id;
            }

            public void setComment_id(long comment_id) {
                this.comment_id = comment_id;
            }

            /**
             * content, uname and r_uname are decoded on each read; the encoded text stays in the
             * fields.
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

            public long getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(long msg_id) {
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

            public long getR_uid() {
                return r_uid;
            }

            public void setR_uid(long r_uid) {
                this.r_uid = r_uid;
            }

            /**
             * Decoded on every read, like uname and content. setR_uname stores its argument
             * unchanged.
             */
            public String getR_uname() {
                return UrlCodeUtils.decode(r_uname);
            }

            public void setR_uname(String r_uname) {
                this.r_uname = r_uname;
            }

            public long getR_uphoto() {
                return r_uphoto;
            }

            public void setR_uphoto(long r_uphoto) {
                this.r_uphoto = r_uphoto;
            }
        }
    }
}
