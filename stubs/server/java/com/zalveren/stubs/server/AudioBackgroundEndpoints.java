/*
 * Part of the backend stand-in (see BackendServer): the audio-room backgrounds. The app's code
 * names no address for them, so the four
 * requests are AudioBackgroundRepository's own: the user's list (audio_bg_list.fcgi -> {code, data}), the
 * system list (audio_bg_system.fcgi -> an array), an upload (audio_bg_upload.fcgi, multipart uid,
 * token, photo_type 1 image / 2 video, file -> code 0, or 1004 at MAX_OWN backgrounds) and a delete
 * of one's own background (audio_bg_delete.fcgi -> code 0, or 1 when there is no such one). Kept in
 * memory per user.
 */
package com.zalveren.stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioBackgroundEndpoints {

    /** Backgrounds one user may keep. */
    public static final int MAX_OWN = 9;
    public static final int FULL = 1004;

    /** One background: photo_type 1 image, 2 video. */
    public static final class Background {
        public final int id;
        public final long userId;
        public final int type;
        public final String url;

        Background(int id, long userId, int type, String url) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.url = url;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("user_id", userId).put("photo_type", type)
                    .put("show_url", url).put("thunder_url", type == 1 ? url : url + ".jpg");
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    public static final List<Background> system = new CopyOnWriteArrayList<>();
    public static final Map<Long, List<Background>> own = new ConcurrentHashMap<>();

    private AudioBackgroundEndpoints() {
    }

    static void register(BackendServer server) {
        if (system.isEmpty()) {
            system.add(new Background(NEXT_ID.getAndIncrement(), 0, 1, server.url() + "/audio_bg/starry.jpg"));
            system.add(new Background(NEXT_ID.getAndIncrement(), 0, 1, server.url() + "/audio_bg/sea.jpg"));
            system.add(new Background(NEXT_ID.getAndIncrement(), 0, 2, server.url() + "/audio_bg/rain.mp4"));
        }
        server.register("cgi-bin/audio_bg_system.fcgi", r -> {
            JSONArray list = new JSONArray();
            for (Background b : system) {
                list.put(b.json());
            }
            return list.toString();
        });
        server.register("cgi-bin/audio_bg_list.fcgi", r -> {
            long uid = uid(r.param("uid"));
            if (!LiveData.get().tokenCheck.valid(uid, r.param("token"))) {
                return BackendServer.result(-1, "not logged in", null);
            }
            JSONArray list = new JSONArray();
            for (Background b : own.getOrDefault(uid, List.of())) {
                list.put(b.json());
            }
            return BackendServer.result(0, "ok", list);
        });
        server.register("cgi-bin/audio_bg_upload.fcgi", r -> {
            long uid = uid(MomentEndpoints.part(r.body, "uid"));
            if (!LiveData.get().tokenCheck.valid(uid, MomentEndpoints.part(r.body, "token"))) {
                return BackendServer.result(-1, "not logged in", null);
            }
            int type = "2".equals(MomentEndpoints.part(r.body, "photo_type")) ? 2 : 1;
            List<Background> mine = own.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            if (mine.size() >= MAX_OWN) {
                return BackendServer.result(FULL, "full", null);
            }
            int id = NEXT_ID.getAndIncrement();
            Background b = new Background(id, uid, type, server.url() + "/audio_bg/" + id + "_" + MomentEndpoints.fileName(r.body));
            mine.add(b);
            return BackendServer.result(0, "ok", b.json());
        });
        server.register("cgi-bin/audio_bg_delete.fcgi", r -> {
            long uid = uid(r.param("uid"));
            if (!LiveData.get().tokenCheck.valid(uid, r.param("token"))) {
                return BackendServer.result(-1, "not logged in", null);
            }
            List<Background> mine = own.getOrDefault(uid, List.of());
            boolean removed = mine.removeIf(b -> String.valueOf(b.id).equals(r.param("id")));
            return BackendServer.result(removed ? 0 : 1, removed ? "ok" : "no such background", null);
        });
    }

    private static long uid(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
