package com.zalveren.stubs.server;

import static com.zalveren.stubs.server.BackendServer.md5;
import static com.zalveren.stubs.server.BackendServer.result;
import static com.zalveren.stubs.server.MomentEndpoints.moment;
import static com.zalveren.stubs.server.MomentEndpoints.momentJson;
import static com.zalveren.stubs.server.MomentEndpoints.signedParams;
import static com.zalveren.stubs.server.MomentEndpoints.user;
import static com.zalveren.stubs.server.MomentEndpoints.userJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the backend stand-in (see BackendServer): a moment's detail and its comments, a user's
 * moments, and reports. A comment
 * is kept on its moment (Moment.comments) as {comment_id, msg_id, uid, stair_id, content, date,
 * r_uid}: stair_id 0 for a comment on the moment, else the first-level comment it answers;
 * r_uid the user of the reply it answers (0 for none).
 */
public final class MomentCommentEndpoints {

    static final int COMMENT_PAGE = 10;
    static final int MY_PAGE = 10;
    /** Reports taken: reporter, type, reported id, reported user, reason. */
    public static final List<String[]> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final AtomicLong commentIds = new AtomicLong();

    private MomentCommentEndpoints() {
    }

    static void register(BackendServer server) {
        // one moment with its author, the viewer's like and the author's follow state
        server.register("moment/detail", r -> {
            String uid = r.param("user_id");
            String sign = md5(uid + r.param("mac") + r.param("token") + r.param("moment_id"));
            if (!sign.equals(r.param("sign")) || !uid.equals(server.tokens.get(r.param("token")))) {
                return result(-1, "签名错误", null);
            }
            MomentEndpoints.Moment m = moment(r.param("moment_id"));
            if (m == null) {
                return result(-2, "动态不存在", null);
            }
            JSONObject user = userJson(m.userId, uid);
            return result(1, "ok", new JSONObject().put("moment", momentJson(m, uid))
                    .put("user", user == null ? new JSONObject().put("user_id", m.userId) : user)
                    .put("liked_count", m.likes.containsKey(uid) ? 1 : 0).put("comments", new JSONArray()));
        });
        // a user's moments, newest first, 10 older than maxId (0 = from the newest); maxId of the answer is the last sent
        server.register("moment/my", r -> {
            String viewer = server.tokens.get(r.param("token"));
            String uid = r.param("user_id");
            if (viewer == null || !md5(uid + r.param("mac") + r.param("token")).equals(r.param("sign"))) {
                return result(-1, "签名错误", null);
            }
            long maxId = (long) Double.parseDouble(r.param("maxId").isEmpty() ? "0" : r.param("maxId"));
            JSONArray page = new JSONArray();
            long last = maxId;
            for (int i = MomentEndpoints.moments.size() - 1; i >= 0 && page.length() < MY_PAGE; i--) {
                MomentEndpoints.Moment m = MomentEndpoints.moments.get(i);
                if (m.userId.equals(uid) && (maxId == 0 || Long.parseLong(m.id) < maxId)) {
                    page.put(momentJson(m, viewer));
                    last = Long.parseLong(m.id);
                }
            }
            return result(1, "ok", new JSONObject().put("maxId", last).putOpt("user", userJson(uid, viewer)).put("moments", page));
        });
        // a report (moment, comment or user): 0 taken, 201 reported before, 203 oneself
        server.register("report/index", r -> {
            String uid = r.param("user_idx");
            if (!md5(uid + r.param("token") + r.param("mac")).equals(r.param("sign")) || !uid.equals(server.tokens.get(r.param("token")))) {
                return result(-1, "签名错误", null);
            }
            if (uid.equals(r.param("object_idx"))) {
                return result(203, "不能举报自己", null);
            }
            String report = uid + "|" + r.param("type") + "|" + r.param("object_id") + "|" + r.param("object_idx");
            for (String[] done : reports) {
                if (String.join("|", done[0], done[1], done[2], done[3]).equals(report)) {
                    return result(201, "已举报", null);
                }
            }
            reports.add(new String[]{uid, r.param("type"), r.param("object_id"), r.param("object_idx"), r.param("qdesc")});
            return result(0, "ok", null);
        });
        // comment (query_type 1: on the moment, on a comment (stair_id), or a reply (reply_id)) or delete (2)
        server.register("dynamic_msg_comment.fcgi", r -> {
            String uid = r.param("query_id");
            if (!signedParams(r) || !uid.equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").toString();
            }
            MomentEndpoints.Moment m = moment(r.param("dynamic_id"));
            if (m == null) {
                return new JSONObject().put("code", -2).put("msg", "动态不存在").toString();
            }
            if (r.param("query_type").equals("2")) {
                JSONObject comment = find(m, r.param("comment_id"));
                // the comment's writer or the moment's author may delete it
                if (comment == null || !(comment.getString("uid").equals(uid) || m.userId.equals(uid))) {
                    return new JSONObject().put("code", -3).put("msg", "无权删除").toString();
                }
                m.comments.removeIf(c -> c == comment || c.optString("stair_id").equals(comment.optString("comment_id")));
                return new JSONObject().put("code", 0).put("msg", "ok").toString();
            }
            String content = r.param("content");
            if (content.trim().isEmpty()) {
                return new JSONObject().put("code", -4).put("msg", "内容为空").toString();
            }
            String stairId = r.param("stair_id").isEmpty() ? "0" : r.param("stair_id");
            String replyId = r.param("reply_id").isEmpty() ? "0" : r.param("reply_id");
            String rUid = "0";
            if (!stairId.equals("0")) {
                JSONObject stair = find(m, stairId);
                JSONObject reply = replyId.equals("0") ? null : find(m, replyId);
                if (stair == null || (!replyId.equals("0") && reply == null)) {
                    return new JSONObject().put("code", -5).put("msg", "评论不存在").toString();
                }
                rUid = reply == null ? "0" : reply.getString("uid");
            }
            long id = commentIds.incrementAndGet();
            m.comments.add(new JSONObject().put("comment_id", String.valueOf(id)).put("msg_id", m.id).put("uid", uid)
                    .put("stair_id", stairId).put("content", content).put("r_uid", rUid)
                    .put("date", String.valueOf(System.currentTimeMillis() / 1000)));
            MomentNotifyEndpoints.tell(m.userId, uid, MomentNotifyEndpoints.COMMENTED, m.id);
            return new JSONObject().put("code", 0).put("msg", "ok").put("cid", id).toString();
        });
        // a moment's comments (newest first, 10 after last_id, each with its replies), or the
        // replies of one comment (stair_id; all after last_id)
        server.register("dynamic_msg_comment_list.fcgi", r -> {
            MomentEndpoints.Moment m = moment(r.param("content_id"));
            if (!signedParams(r) || m == null || !r.param("uid").equals(server.tokens.get(r.param("token")))) {
                return new JSONObject().put("code", -1).put("msg", "签名错误").put("num", 0).put("info", new JSONArray()).toString();
            }
            long lastId = (long) Double.parseDouble(r.param("last_id").isEmpty() ? "0" : r.param("last_id"));
            String stairId = r.param("stair_id");
            JSONArray info = new JSONArray();
            if (!stairId.isEmpty()) {
                for (JSONObject c : newestFirst(m, stairId)) {
                    if (lastId == 0 || c.getLong("comment_id") < lastId) {
                        info.put(commentJson(c));
                    }
                }
                return new JSONObject().put("code", 0).put("msg", "ok").put("num", info.length()).put("info", info).toString();
            }
            for (JSONObject c : newestFirst(m, "0")) {
                if ((lastId == 0 || c.getLong("comment_id") < lastId) && info.length() < COMMENT_PAGE) {
                    JSONObject json = commentJson(c);
                    List<JSONObject> replies = newestFirst(m, c.getString("comment_id"));
                    JSONArray sub = new JSONArray();
                    for (JSONObject reply : replies) {
                        sub.put(commentJson(reply));
                    }
                    info.put(json.put("sub_num", replies.size()).put("sub_comment", sub));
                }
            }
            return new JSONObject().put("code", 0).put("msg", "ok").put("num", m.comments.size()).put("info", info).toString();
        });
    }

    static JSONObject find(MomentEndpoints.Moment m, String commentId) {
        for (JSONObject c : m.comments) {
            if (c.optString("comment_id").equals(commentId)) {
                return c;
            }
        }
        return null;
    }

    /** The comments of the moment under stair_id ("0": the first-level ones), newest first. */
    static List<JSONObject> newestFirst(MomentEndpoints.Moment m, String stairId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : m.comments) {
            if (c.optString("stair_id").equals(stairId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** A comment as the app reads it; its texts URL-encoded, as the app decodes them. */
    static JSONObject commentJson(JSONObject c) throws Exception {
        AccountEndpoints.User writer = user(c.getString("uid"));
        AccountEndpoints.User answered = user(c.getString("r_uid"));
        return new JSONObject().put("comment_id", c.getLong("comment_id")).put("msg_id", c.getLong("msg_id"))
                .put("uid", c.getLong("uid")).put("uname", encode(writer == null ? "" : writer.nickName))
                .put("photo", 0).put("content", encode(c.getString("content"))).put("date", c.getString("date"))
                .put("stair_id", c.getLong("stair_id")).put("r_uid", c.getLong("r_uid"))
                .put("r_uname", encode(answered == null ? "" : answered.nickName)).put("r_uphoto", 0);
    }

    static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
