/*
 * Requests a room allocation over HTTP and turns the JSON reply into an AllocResponse holding a
 * room id and a list of server endpoints. setRequest stores the parameters; allocate then resets
 * the retry counter and calls requestRoom, which builds a GET URL, executes it through
 * RequestBuilder2 and receives the parsed reply in a JsonCallback. A reply with a non-zero ret is
 * requested again up to three times before AllocCallback.onFailed runs, while a transport error
 * fails at once. The last reply is kept for getResult, and pickIp chooses one endpoint from a
 * response.
 */
package com.brirovio.sina.libcommon.logic;

import androidx.annotation.NonNull;

import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.telnovia.live.entity.AnchorInfo;
import com.telnovia.live.entity.HallIP;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomAllocator {
    /**
     * Both base URLs end in '?', so buildUrl appends the first parameter without a separator.
     */
    private static String ALLOC_ROOM_URL = "https://external.live.example/cgi-bin/allocate_room.fcgi?";
    /**
     * Chosen instead of ALLOC_ROOM_URL when LogicCenter reports isOwner().
     */
    private static String AUDIO_ALLOC_ROOM_URL = "https://external.live.example/cgi-bin/audio_allocate_room.fcgi?";

    /**
     * Overwritten in onData with every reply, including ones with a non-zero ret; null until the
     * first reply arrives.
     */
    private AllocResponse result = null;
    /**
     * Null until setRequest runs; buildUrl dereferences it, so allocate must not be called before
     * setRequest.
     */
    private RoomRequest request = null;
    public class RoomRequest {
        private long anchorId;
        private String anchorName;
        private String anchorTitle;
        private String position;
        private String token;
        private int photoNum;
        public RoomRequest(long anchorid, String anchorname, int photonum, String anchortitle, String postion, String token) {
            this.anchorId = anchorid;
            this.anchorName = anchorname;
            this.anchorTitle = anchortitle;
            this.position = postion;
            this.token = token;
            photoNum = photonum;
        }

        /**
         * Produces '?'-prefixed key=value pairs with the same keys buildUrl uses, but concatenates
         * the raw values without URL encoding.
         */
        public String toQueryString()
        {
            return "?anchorid=" + anchorId + "&anchorname=" + anchorName +
                    "&anchortitle=" + anchorTitle + "&token=" + token +
                    "&positon=" + position + "&photonum=" + photoNum;
        }

        /**
         * Serializes the fields to JSON and then URL-encodes the whole JSON text. If a put throws,
         * the result stays ""; if only the encoding step throws, the unencoded JSON is returned.
         */
        public String toEncodedJson()
        {
            String string = "";
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("anchorid", anchorId);
                jsonObject.put("anchorname", anchorName);
                jsonObject.put("anchortitle", anchorTitle);
                jsonObject.put("positon", position);
                jsonObject.put("token", token);
                jsonObject.put("photonum", photoNum);

                string = jsonObject.toString();

                string = URLEncoder.encode(string, "utf-8");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return string;
        }
    };

    public static class AvsIp {
        private String ip;
        private int    port;
        private int isp;
        private int    property;

        public AvsIp() {
        }

        /**
         * Reads ip, isp, port and property in that order and returns false if any key is missing
         * or has the wrong type; fields read before the failing key keep their new values.
         */
        public boolean parse2(JSONObject jsonobject) {
            boolean result = false;

            try {
                ip       = jsonobject.getString("ip");
                // The value is narrowed to short and then widened back to int, so anything outside
                // the short range wraps, for example 65536 becomes 0 and 40000 becomes -25536.
                isp      = (short)jsonobject.getInt("isp");
                port     = jsonobject.getInt("port");
                property = jsonobject.getInt("property");

                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        public int getIsp() {
            return isp;
        }

        public int getPort() {
            return port;
        }

        public int getProperty() {
            return property;
        }

        @NonNull
        @Override
        public String toString() {
            return ip + "  : " + port;
        }

        public String getIp() {
            return ip;
        }

        /**
         * Used by AllocResponse(AnchorInfo) to copy a HallIP with no JSON parsing.
         */
        public AvsIp(String ip, int endPort, int isp, int property) {
            this.ip = ip;
            this.port = endPort;
            this.isp = isp;//服务器运营商
            this.property = property;//服务器属性
        }

    }

    /**
     * Built in one of three ways: empty and then filled by parseResponse, copied from an
     * AnchorInfo, or from (anchorId, ret, desc), which leaves ips null and roomId 0.
     */
    public static class AllocResponse {
        private long anchorId;
        private int ret;
        private String desc;
        private int roomId;
        private ArrayList<AvsIp> ips;

        public AllocResponse() {
        }

        /**
         * Needs anchorid, roomid and an ip array. An entry that fails parse2 is logged and
         * skipped, but the method still returns true, so ips can end up empty. ips is replaced
         * only after the array is found, so a missing array leaves the previous list in place.
         */
        public boolean parseIps(JSONObject jsonObject) {
            boolean result = false;

            try {
                anchorId = jsonObject.getLong("anchorid");
                roomId = jsonObject.getInt("roomid");

                JSONArray ipsArray = jsonObject.getJSONArray("ip");
                ips = new ArrayList<>();

                for (int i = 0; i < ipsArray.length(); ++i) {
                    JSONObject ipobj = ipsArray.getJSONObject(i);
                    AvsIp  ip = new AvsIp();

                    if (ip.parse2(ipobj))
                        ips.add(ip);
                    else
                        AppLogger.logError("AllocRoomBin", String.format("parse avs ip failed %d", i));
                }

                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }



            return result;
        }

        // 优先选择与当前运营商一致的IP，否则取第一个
        public AvsIp pickIp() {
            // The ISP number is read from NetworkStateManager on every loop pass, and the first
            // matching entry wins when several share that ISP.
            AvsIp   ip = null;

            for(AvsIp avs : ips) {
                if (avs.getIsp() == NetworkStateManager.getInstance().getIspNumber()) {
                    ip = avs;
                    break;
                }
            }

            // Reached when no entry matches. get(0) throws IndexOutOfBoundsException on an empty
            // list, so getIpCount() must be above zero before calling pickIp.
            if (ip == null) {
                ip = ips.get(0);
            }

            return ip;
        }

        public int getRoomId() {
            return roomId;
        }

        @Override
        public boolean equals(Object o) {
            // Only anchorId and roomId are compared; ret, desc and the endpoint lists play no
            // part.
            AllocResponse response = (AllocResponse)o;
            return response.anchorId == anchorId && response.roomId == roomId;
        }

        public AllocResponse(AnchorInfo anchorInfo) {
            this.anchorId = anchorInfo.getAnchorid();
            // The hall id becomes the room id, and every HallIP is copied in order, so no entries
            // are dropped here as they can be in parseIps.
            this.roomId = anchorInfo.getHall_id();//房间id

            ips = new ArrayList<>();
            for(HallIP hallip : anchorInfo.getIp()) {
                AvsIp avsip = new AvsIp(hallip.getIp(), hallip.getPort(), hallip.getIsp(), hallip.getProperty());
                ips.add(avsip);
            }
        }

        public int getIpCount() {
            return ips.size();
        }

        /**
         * Reads ret first and parses the endpoints only when ret is 0; any other code is logged
         * with its text. If "ret" is missing, the method returns false and ret keeps its earlier
         * value.
         */
        public boolean parseResponse(JSONObject jsonObject) {
            boolean result = false;

            try {
                ret = jsonObject.getInt("ret");
                result = ret == 0;

                if (result) {
                    result = parseIps(jsonObject);
                } else {
                    AppLogger.logError("AllocRoomBin", String.format("return error %s", getRetMessage(ret)));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        public AllocResponse(long anchorId, int ret, String desc) {
            this.anchorId = anchorId;
            this.ret = ret;
            this.desc = desc;
        }

        public long getAnchorId() {
            return anchorId;
        }

        /**
         * Codes outside the four listed map to "", so the log line reads just "return error ".
         */
        private String getRetMessage(int error) {
            String message = "";

            switch(error) {
                case -1:
                    message = "param not find";
                    break;

                case -2:
                    message = "token incorrect";
                    break;

                case -3:
                    message = "no more room id";
                    break;

                case -100:
                    message = "get post incorrect";
                    break;
            }

            return message;
        }
    }

    /**
     * Static, so every RoomAllocator instance shares one counter; allocate resets it to 0 before
     * each new allocation.
     */
    static int retryCount = 0;

    public interface AllocCallback {
        void onAllocated(AllocResponse response);
        void onFailed();
    }

    /**
     * The request runs asynchronously through execute(), so the method returns true before any
     * reply arrives and the outcome reaches the caller only through the callback.
     */
    private boolean requestRoom(final AllocCallback callback) {
        String url = buildUrl();
        RequestBuilder2.create().setUrl(url).setCallback(new JsonCallback<AllocResponse>() {
            @Override
            public AllocResponse parse(String response) {
                // The boolean from parseResponse is ignored, so a response is returned even when
                // its endpoint list failed to parse; null comes back only when the body is not
                // valid JSON.
                AllocResponse result = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    result = new AllocResponse();
                    result.parseResponse(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void onData(AllocResponse response) {
                result = response;
                if (result.ret == 0) {
                    callback.onAllocated(result);
                } else {
                    // Trace: failures at counts 0, 1 and 2 each send another request and raise the
                    // count, giving three retries; the fourth non-zero reply sees 3 and calls
                    // onFailed, so at most four requests go out.
                    if (retryCount < 3) {
                        requestRoom(callback);
                        retryCount++;
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Transport errors are not retried; onFailed runs on the first one.
                super.onError(error);
                callback.onFailed();
            }
        }).execute();
        return true;
    }

    /**
     * Replaces any earlier parameters; they are read when buildUrl runs for each request and
     * retry.
     */
    public void setRequest(long anchorid, String anchorname, int photonum, String anchortitle, String postion, String token) {
        request = new RoomRequest(anchorid, anchorname, photonum, anchortitle, postion, token);
    }

    /**
     * Resetting first gives every allocation a fresh allowance of three retries, even though the
     * counter is static.
     */
    public void allocate(AllocCallback callback) {
        retryCount = 0;
        requestRoom(callback);
    }

    /**
     * If UTF-8 encoding throws, the raw value is used instead.
     */
    private String encodeParam(String param) {
        String result = param;

        try {
            result = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildUrl()
    {
        StringBuffer stringBuffer = new StringBuffer();
        String anchorname = "";

        try {
            // The name is encoded twice, so "é" becomes "%C3%A9" and then "%25C3%25A9"; every
            // other field is encoded once. If encoding fails, the name is sent as "".
            anchorname = URLEncoder.encode(request.anchorName, "utf-8");
            anchorname = URLEncoder.encode(anchorname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            anchorname = "";
        }

        String baseURL = ALLOC_ROOM_URL;

        LogicCenter logicCenter = LogicCenter.getInstance();
        if (logicCenter.isOwner()) {
            baseURL = AUDIO_ALLOC_ROOM_URL;
        }

        return stringBuffer.append(baseURL)
                .append("anchorid=").append(request.anchorId)
                .append("&anchorname=").append(anchorname)
                .append("&anchortitle=").append(encodeParam(request.anchorTitle))
                .append("&token=").append(encodeParam(request.token))
                .append("&positon=").append(encodeParam(request.position))
                .append("&photonum=").append(request.photoNum).toString();
    }

    /**
     * Returns the last reply stored by onData, whatever its ret, or null if no reply has arrived
     * yet.
     */
    public AllocResponse getResult() {
        return result;
    }
}
