/*
 * Keeps the live-streaming lobby's anchor lists in memory and pages them in from a server: the
 * hall list and the followed list, each in a plain form and a form that may include ads.
 * requesetNextRoomList lets one call per list through every 500 ms, then getAnchorByLoop builds
 * the request URL from the page counters and user data, cancels that list's pending request and
 * passes a ListLisnter to ZhiboContext.request. On success the listener clears the lists if
 * refreshing, parses the data, advances the page counter, applies the white-list filter and merges
 * without duplicates. It then posts what 0 to the Handler, or what 1 on failure; page resets and
 * list clearing run under mLock. getNext and getPre walk the chosen list from nCurIndex, which
 * loadNextAndPreImage sets.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.logic.RoomAllocator;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AppUtils2;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.telnovia.live.entity.AnchorInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorListInfo {
    /**
     * Hall page number sent with the next request and used in the signature; a refresh sets it to
     * 2 when AppUtils2.isEnabled() is false and to 1 otherwise, and each non-null parsed hall page
     * adds one.
     */
    private int page = 1;
    /**
     * Followed-list page number; reset to 1 on refresh and advanced after each non-null parsed
     * followed page.
     */
    private int npageGuanzhu = 1;
    /**
     * Set when a list changes; isUpdate() returns it and clears it in the same call.
     */
    private boolean isUpdate = false;
    /**
     * Guards page resets in getAnchorByLoop and list clearing in ListLisnter.onSuc.
     */
    private Object mLock = new Object();

    /**
     * Start times of the last hall and followed requests, in milliseconds, used by the 500 ms
     * throttle.
     */
    private long nTimeLastGet = 0;
    private long nTimeLastGuanzhu = 0;

    public static final int COUNT_LEFT_TO_LOAD = 3;
    /**
     * Sorts by aud in descending order, so an anchor with aud 5 comes before one with aud 3.
     */
    Comparator<ZhuboInfo.AnchorInfo> mComparator = new Comparator<ZhuboInfo.AnchorInfo>() {
        @Override
        public int compare(ZhuboInfo.AnchorInfo lhs, ZhuboInfo.AnchorInfo rhs) {
            if (lhs.aud < rhs.aud)
                return 1;
            else if (lhs.aud == rhs.aud)
                return 0;
            else if (lhs.aud > rhs.aud)
                return -1;
            else
                return 0;
        }
    };

    private RoomAllocator.AllocResponse mCurRoom;

    private List<AnchorInfo> mlstAllAnchorInfo = new ArrayList<>();                 // 大厅的主播列表

    private List<AnchorInfo> mlstGuanzhu = new ArrayList<>();// 关注的主播列表

    /**
     * Anchor IDs added by addToForbbit; the merge helpers skip them and removeForbbitToShow
     * removes them.
     */
    private List<Long> mCannotShow = new ArrayList<>();                // 不能显示的主播

    /**
     * URLs saved by the last refresh of each list, reused by getNext and by the refetch in
     * filterWhiteList.
     */
    private static String mFlollowUrl;
    private static String mHotUrl;
    /**
     * Handles of the pending followed and hall requests, cancelled before a new request for the
     * same list is sent.
     */
    private String guanzhuRequest;
    private String hotRequest;
    /**
     * Position of the anchor now shown, set by loadNextAndPreImage and read by getNext and getPre.
     */
    private int nCurIndex = 0;
    private static final String TAG = "AnchorListInfo";
    private List<AnchorInfo> mlstAllAnchorAndAds = new ArrayList<>();
    private List<AnchorInfo> mlstGuanzhuAndAds = new ArrayList<>();
    static Gson gson = new Gson();

    private List<Long> mWhiteList;

    /**
     * When false, the merge helpers make no getNgbUrl call.
     */
    private static boolean USERNGB = false;

    private AnchorListInfo() {

    }

    /**
     * Creates the single instance on its first call and returns it on every later call.
     */
    public static AnchorListInfo getInstance() {


        if (s_Info == null) {
            s_Info = new AnchorListInfo();
        }
        return s_Info;
    }

    public List<AnchorInfo> getMlstAllAnchorAndAds() {
        return mlstAllAnchorAndAds;
    }

    public List<AnchorInfo> getMlstGuanzhuAndAds() {
        return mlstGuanzhuAndAds;
    }

    private static AnchorListInfo s_Info;

    public void onSaveInstanceState(Bundle outState) {
        int nSize = mlstAllAnchorInfo == null ? 0 : mlstAllAnchorInfo.size();
    }


    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Keeps only anchors that are also in lstNew, keeping the positions of those already present.
     * Example: target [A,B,C] and new [B,D] give lstOld [A,C]; adding D gives [A,B,C,D]; removing
     * lstOld leaves [B,D]. Membership uses AnchorInfo.equals, and an empty target takes lstNew as
     * it is, without the forbidden-ID check.
     */
    private void MergeAnchorList(List<AnchorInfo> lstTarget, List<AnchorInfo> lstNew) {
        if (lstTarget.size() <= 0)
            lstTarget.addAll(lstNew);
        else {
            List<AnchorInfo> lstOld = new ArrayList<>(lstTarget);
            lstOld.removeAll(lstNew);
            addNoDuplicate(lstTarget, lstNew, false);
            lstTarget.removeAll(lstOld);
        }
    }

    private void updateUserSet() {
    }

    /**
     * Appends each new anchor that is not forbidden and not already equal to an entry in the
     * target. Because the target grows as it goes, duplicates inside lstNew are also dropped. Each
     * anchor costs a linear scan of the target.
     */
    private void addNoDuplicate(List<AnchorInfo> lstTarget,
                                List<AnchorInfo> lstNew, boolean bGuanzhu) {
        // Only a merge into the hall list itself, and only with USERNGB on, triggers the video URL
        // rewrite.
        boolean isAllAnchorInfo = lstTarget == mlstAllAnchorInfo;
        isAllAnchorInfo = USERNGB && isAllAnchorInfo;//如果是大厅的话同时需要切换用户网络
        for (AnchorInfo iter : lstNew) {
            if (mCannotShow.contains(iter.getAnchorid()))
                continue;
            boolean has = false;


            if (isAllAnchorInfo) {
                getNgbUrl(iter);
            }

            for (int i = 0; i < lstTarget.size(); i++) {

                if (iter.equals(lstTarget.get(i))) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                lstTarget.add(iter);
            }
        }
    }

    /**
     * Sends the anchor's video URL as the WS_URL parameter to an edge host keyed by anchor ID. The
     * raw response body, returned unchanged by parse, then replaces the video URL. This happens
     * later, so the anchor is already in the list with its old URL until the reply comes.
     */
    private void getNgbUrl(final AnchorInfo anchorInfo) {

        String ngb = "http://sdkoptedge.chinanetcenter.com?" + anchorInfo.getAnchorid();
        RequestBuilder2.create()
                .setUrl(ngb)
                .addParam("WS_URL", anchorInfo.getVideo_url())
                .addParam("WS_RETIP_NUM", "1")
                .addParam("WS_URL_TYPE", "2")
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public void onData(String data) {
                        anchorInfo.setVideo_url(data);
                    }

                    @Override
                    public String parse(String response) {
                        return response;
                    }
                })
                .execute();
    }

    /**
     * Same merge as addNoDuplicate, but the URL rewrite applies only when the target is the hall
     * list with ads.
     */
    private void addNoDuplicateWithAd(List<AnchorInfo> lstTarget,
                                      List<AnchorInfo> lstNew, boolean bGuanzhu) {
        boolean isAllAnchorInfo = lstTarget == mlstAllAnchorAndAds;
        isAllAnchorInfo = USERNGB && isAllAnchorInfo;//如果是大厅的话同时需要切换用户网络
        for (AnchorInfo iter : lstNew) {
            boolean has = false;

            if (mCannotShow.contains(iter.getAnchorid()))
                continue;
            if (isAllAnchorInfo) {
                getNgbUrl(iter);
            }
            for (int i = 0; i < lstTarget.size(); i++) {

                if (iter.equals(lstTarget.get(i))) {

                    has = true;
                    break;
                }
            }
            if (has == false) {
                lstTarget.add(iter);
            }
        }
    }

    /**
     * Blocks an anchor only when b is true; the ID is appended even if already present, which does
     * not affect isFobbitToShow.
     */
    public void addToForbbit(long nAuthorId, boolean b) {
        if (b)
            try {
                mCannotShow.add(nAuthorId);
            } catch (Exception ex) {
                AppLogger.logDebug(
                        "anchor",
                        ex.toString());
            }
    }

    /**
     * Looks only at the hall list, not at the followed list.
     */
    public boolean isEmpty() {
        return mlstAllAnchorInfo == null || mlstAllAnchorInfo.size() <= 0;
    }

    /**
     * Returns the first hall-list anchor with that ID, or null if there is none.
     */
    public AnchorInfo getAnchorByAnchorId(long nAnchorId) {

        for (AnchorInfo iter : mlstAllAnchorInfo) {
            if (iter.getAnchorid() == nAnchorId)
                return iter;
        }
        return null;
    }

    /**
     * Removes the first match from each of the four lists and sets isUpdate if any of them
     * changed.
     */
    public void remove(long nAnchorId) {
        Iterator<AnchorInfo> itr = mlstAllAnchorInfo.iterator();
        while (itr.hasNext()) {
            if (itr.next().getAnchorid() == nAnchorId) {
                itr.remove();
                isUpdate = true;
                break;
            }
        }
        Iterator<AnchorInfo> itrGuanzhu = mlstGuanzhu.iterator();
        while (itrGuanzhu.hasNext()) {
            if (itrGuanzhu.next().getAnchorid() == nAnchorId) {
                itrGuanzhu.remove();
                isUpdate = true;
                break;
            }
        }
        Iterator<AnchorInfo> itrAllAds = mlstAllAnchorAndAds.iterator();
        while (itrAllAds.hasNext()) {
            if (itrAllAds.next().getAnchorid() == nAnchorId) {
                itrAllAds.remove();
                isUpdate = true;
                break;
            }
        }
        Iterator<AnchorInfo> itrGuanzhuAds = mlstGuanzhuAndAds.iterator();
        while (itrGuanzhuAds.hasNext()) {
            if (itrGuanzhuAds.next().getAnchorid() == nAnchorId) {
                itrGuanzhuAds.remove();
                isUpdate = true;
                break;
            }
        }
    }

    /*
    请求下一页和刷新列表
     */
    public void requesetNextRoomList(Context context, final Handler handler,
                                     boolean isRefresh, String url, boolean bGuanzhu,
                                     boolean isThemeSelf) {
        // Same as the full overload with bSelectRecommend false.
        requesetNextRoomList(context, handler, isRefresh, url, bGuanzhu, false, isThemeSelf);
    }

    public void requesetNextRoomList(Context context, final Handler handler,
                                     boolean isRefresh, String url, boolean bGuanzhu, boolean bSelectRecommend,
                                     boolean isThemeSelf) {
        // Throttle check. With the last request at 1000 ms and now 1400 ms, the gap of 400 is
        // under 500, so bConnect is true: what 0 is posted and no request is made.
        long nTimeCur = System.currentTimeMillis();
        long nTimeLastGet = bGuanzhu ? nTimeLastGuanzhu
                : this.nTimeLastGet;
        boolean bConnect = !(nTimeCur - nTimeLastGet >= 500);
        if (bConnect) {// 处理不用重复提交
            if (handler != null) {
                Message sms = new Message();
                sms.what = 0;
                handler.sendMessage(sms);
            }
            return;
        }
        // The time is stored before the request goes out, so a second call within 500 ms is
        // throttled even while the first is still pending.
        if (bGuanzhu) {
            nTimeLastGuanzhu = nTimeCur;
        } else {
            this.nTimeLastGet = nTimeCur;
        }
        getAnchorByLoop(context, url, isRefresh, handler, bGuanzhu, isThemeSelf);
    }

    /**
     * Returns the anchor after nCurIndex, or null at the end of the list or on any exception, such
     * as a null pageTabEntityConfig when bSelectRecommend is false. With bSelectRecommend the
     * saved refresh URL is used; otherwise the tab URL plus "?page=", to which getAnchorByLoop
     * appends the page number.
     */
    public AnchorInfo getNext(Context context, boolean bGuanzhu, boolean bSelectRecommend, PageTabEntityConfig pageTabEntityConfig) {
        try {
            List<AnchorInfo> lstInfo = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;
            String url = bSelectRecommend ?
                    (bGuanzhu ? mFlollowUrl : mHotUrl) :
                    pageTabEntityConfig.getUrl() + "?page=";
            if (nCurIndex + 1 < lstInfo.size()) {
                AnchorInfo anchorInfo = lstInfo.get(nCurIndex + 1);
                // Fetches the next page when close to the end. With 10 items, nCurIndex 8 is
                // greater than 7 and triggers the fetch, while 7 does not. The request is a
                // themed, non-refresh one with no Handler.
                if (nCurIndex > lstInfo.size() - 3) {// 获取下一个列表
                    requesetNextRoomList(context, null, false,
                            url,
                            bGuanzhu, true);
                }
                return anchorInfo;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public int getNpageGuanzhu() {
        return npageGuanzhu;
    }

    /**
     * Returns the anchor before nCurIndex, or null at index 0, past the end of the list, or on an
     * exception.
     */
    public AnchorInfo getPre(boolean bGuanzhu) {
        try {
            List<AnchorInfo> lstInfo = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;
            if (nCurIndex < 1)
                return null;
            else if (nCurIndex < lstInfo.size()) {
                return lstInfo.get(nCurIndex - 1);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Only records the matching index in nCurIndex; if the ID is absent, nCurIndex keeps its old
     * value.
     */
    public void loadNextAndPreImage(long anchorId, boolean bGuanzhu) {
        List<AnchorInfo> lstInfo = bGuanzhu ? mlstGuanzhu : mlstAllAnchorInfo;
        try {
            for (int i = 0; i < lstInfo.size(); i++) {
                if (lstInfo.get(i).getAnchorid() == anchorId) {
                    nCurIndex = i;
                    return;
                }
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Returns null when parsing throws, or when Gson yields null, since setDataType then throws
     * and that exception is caught too.
     */
    public static ADSplassEntity.ADBean parseAD(JSONObject json) {
        ADSplassEntity.ADBean ad = null;
        try {

            ad = gson.fromJson(json.toString(), ADSplassEntity.ADBean.class);
            ad.setDataType(AbsInfo.TYPE_AD);//type=1

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * Returns null unless code is 1 or on any parse error. Only the "info" array is read into the
     * list, so a response without "info" gives an empty list.
     */
    public static List<AnchorInfo> parseAnchorAndAdsList(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            List<AnchorInfo> lst = new ArrayList<AnchorInfo>();
            int retCode = json.optInt("code");
            if (retCode != 1) {
                return null;
            }
            if (json.has("info")) {
                lst.addAll(JsonUtils.fromJsonList(json.optString("info"), AnchorInfo.class));


            }

            json.has("advertise");


            return lst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<AnchorInfo> parseAnchorList(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            List<AnchorInfo> lst = new ArrayList<AnchorInfo>();
            int retCode = json.optInt("code");
            // Rejects the response only when code is not 1 and ret is negative as well: code 0
            // with ret 0 passes.
            if (retCode != 1 && json.optInt("ret") < 0) {
                return null;
            }
            // A missing "info" array throws JSONException, which yields null; an empty array also
            // returns null.
            JSONArray info = json.getJSONArray("info");
            if (info.length() <= 0)
                return null;
            for (int i = 0; i < info.length(); i++) {
                String iter = info.optString(i);
                lst.add(paresAnchor(iter));
            }
            return lst;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts from a new AnchorInfo and keeps it when JsonUtils.fromJson throws.
     */
    public static AnchorInfo paresAnchor(String iter) {
        AnchorInfo anchor = new AnchorInfo();
        try {
            anchor = JsonUtils.fromJson(iter, AnchorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anchor;
    }

    public RoomAllocator.AllocResponse getCurRoom() {
        return mCurRoom;
    }

    public List<AnchorInfo> getLstAllAnchorInfo() {
        return mlstAllAnchorInfo;
    }

    public List<AnchorInfo> getLstGuanZhu() {
        return mlstGuanzhu;
    }


    /**
     * Refresh resets the page counter and saves the URL under mLock. The page number is appended
     * straight after url, so url must end where the number goes.
     */
    private void getAnchorByLoop(Context context, String url, boolean isRefresh,
                                 Handler handler, boolean bGuanzhu, boolean isThemeSelf) {
        StringBuilder sb = new StringBuilder();
        final String deviceToken = ServiceManager.getInstance()
                .getPrimaryManager(context).getChannel();
        synchronized (mLock) {
            if (isRefresh) {
                if (bGuanzhu) {
                    npageGuanzhu = 1;
                    mFlollowUrl = url;
                } else {
                    mHotUrl = url;
                    if (!AppUtils2.isEnabled()) {
                        page = 2;
                    } else {
                        page = 1;
                    }
                }
            }
        }
        // Seconds since the epoch as a string, for example 1234567 ms gives "1234". It is used in
        // both the URL and the signature.
        String time = "" + System.currentTimeMillis() / 1000;
        String getMd5Info = getGameSign(context, time, page);
        // the signed request always carries the hot list page number
        sb.append(url)
                .append(isThemeSelf ? (bGuanzhu ? npageGuanzhu : page) : page)
                .append("&qid=" + deviceToken)
                .append("&reg_mac=" + ZhiboContext.getMac()).append("&token=" + AppKernelManager.localUser.getToken())
                .append("&user_id=" + AppKernelManager.localUser.getAiUserId());
        // Themed requests carry neither time nor sign nor pid.
        if (!isThemeSelf) {
            sb.append("&time=" + time);
        }
        sb.append("&version=" + ZhiboContext.getVersion(context));
        if (!isThemeSelf) {
            sb.append("&sign=" + getMd5Info + "&pid=" + ZhiboContext.PID);
        }
        String requestUrl = sb.toString();
        // Cancels the previous request for the same list, so a later answer cannot be merged after
        // a newer request.
        String token = bGuanzhu ? guanzhuRequest : hotRequest;
        if (token != null)
            RequestBuilder2.create().cancel(token);
        String requestHandle = ZhiboContext
                .request(context, requestUrl, null, false, new ListLisnter(new WeakReference<>(this), handler, isRefresh, bGuanzhu, context, isThemeSelf));
        if (bGuanzhu)
            guanzhuRequest = requestHandle;
        else
            hotRequest = requestHandle;
    }

    /**
     * Holds the request options and a weak reference to the list owner. Every step calls
     * weakReference.get() again, and any exception in onSuc is caught and dropped without posting
     * a message.
     */
    private static class ListLisnter implements ZhiboContext.IUrlLisnter {
        boolean isRefresh;
        Handler handler;
        boolean bGuanzhu;
        Context context;
        boolean isThemeSelf;

        @Override
        public void onFailed(String errormsg) {
            try {
                AppLogger.logError(TAG, errormsg);
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
            }
        }

        WeakReference<AnchorListInfo> weakReference;

        public ListLisnter(WeakReference<AnchorListInfo> info,
                           Handler handler, boolean isRefresh, boolean bGuanzhu, Context context, boolean isThemeSelf) {
            weakReference = info;
            this.handler = handler;
            this.isRefresh = isRefresh;
            this.bGuanzhu = bGuanzhu;
            this.context = context;
            this.isThemeSelf = isThemeSelf;
        }

        /**
         * Handles a server reply. bIsAll true is treated as data to merge and ends with what 0;
         * false only posts what 1.
         */
        @Override
        public void onSuc(boolean bIsAll, String data, String errormsg) {
            try {
                synchronized (weakReference.get().mLock) {
                    // A successful refresh clears both the plain list and the list with ads before
                    // merging, so the response replaces the content instead of extending it.
                    if (isRefresh && bIsAll) {
                        if (bGuanzhu) {
                            weakReference.get().mlstGuanzhu.clear();
                            weakReference.get().mlstGuanzhuAndAds.clear();
                        } else {
                            weakReference.get().mlstAllAnchorInfo.clear();
                            weakReference.get().mlstAllAnchorAndAds.clear();
                        }
                    }
                }
                // The targets are chosen after the clearing above, so a refresh merges into lists
                // that are now empty.
                List<AnchorInfo> lstTarget = bGuanzhu ? weakReference.get().mlstGuanzhu
                        : weakReference.get().mlstAllAnchorInfo;
                List<AnchorInfo> targetAds = bGuanzhu ? weakReference.get().mlstGuanzhuAndAds
                        : weakReference.get().mlstAllAnchorAndAds;
                if (bIsAll)
                {
                    weakReference.get().setUpdate(true);
                    // The page counter advances only when parsing gives a list, so a rejected or
                    // empty page is fetched again next time.
                    List<AnchorInfo> listAnchor = AnchorListInfo.parseAnchorList(data);
                    if (listAnchor == null)
                        listAnchor = new ArrayList<>();
                    else if (bGuanzhu)
                        weakReference.get().npageGuanzhu = weakReference.get().npageGuanzhu + 1;
                    else
                        weakReference.get().page++;
                    AnchorListInfo.filterWhiteList(listAnchor, context, true, handler, isThemeSelf);
                    weakReference.get().addNoDuplicate(lstTarget,
                            listAnchor, false);
                    // Without an ads list, a copy of the already filtered anchors is used, so the
                    // list with ads still follows the plain one.
                    List<AnchorInfo> listAnchorAds = parseAnchorAndAdsList(data);
                    if (listAnchorAds == null)
                        listAnchorAds = new ArrayList<>(listAnchor);
                    filterWhiteList(listAnchorAds, context, true, handler, isThemeSelf);
                    AppLogger.logError("MyXRemenAdapter", "listAnchorAds1=" + listAnchorAds.size());
                    weakReference.get().addNoDuplicateWithAd(targetAds, listAnchorAds, false);
                    AppLogger.logError("MyXRemenAdapter", "listAnchorAds2=" + targetAds.size());
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                        weakReference.get().updateUserSet();
                    }
                } else {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        weakReference.get().updateUserSet();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Filters only when the switch is on, the white list and target are non-empty and isThemeSelf
     * is true. It walks from the end so removals do not shift indexes still to visit. Example:
     * white list [7] and ids [3,7,9] leave [7]. Items not of type ZhuboInfo.AnchorInfo are kept.
     */
    public static void filterWhiteList(List lstTarget, Context context, boolean isRefresh, Handler handler, boolean isThemeSelf) {
        List<Long> whiteList = AnchorListInfo.getInstance().getWhiteList();
        if (SwitchUtil.getInstance().isFilterWhiteList() && whiteList != null && whiteList.size() != 0 && lstTarget != null && lstTarget.size() != 0 && isThemeSelf) {
            for (int i = lstTarget.size() - 1; i >= 0; i--) {

                Object itemObject = lstTarget.get(i);
                if (itemObject instanceof ZhuboInfo.AnchorInfo) {
                    ZhuboInfo.AnchorInfo item = (ZhuboInfo.AnchorInfo) itemObject;
                    if (!whiteList.contains(item.id)) {
                        lstTarget.remove(i);
                    } else {
                        AppLogger.logError("baimingdan", "" + item.id);
                    }
                }
            }
            // If nothing is left, a refresh fetches the saved hall URL again as a themed
            // non-refresh request; otherwise AnchorNewList.initData is called.
            if (lstTarget.size() == 0) {
                if (isRefresh) {
                    getInstance().getAnchorByLoop(context, AnchorListInfo.mHotUrl, false, handler, false, true);
                } else {
                    AnchorNewList.getInstance(context).initData(context, false, handler, true, null);
                }
            }
        }
    }

    /*
      获取主播类表签名串
       */
    private String getGameSign(Context context, String time, int pagenum) {
        // Signs the request with the lowercase MD5 hex of: user ID, MAC, time in seconds, token, a
        // fixed string, page number and the MAC again. The server must build the same string in
        // the same order.
        String uid = AppKernelManager.localUser.getAiUserId() + "";
        String deviceId = ZhiboContext.getMac();
        String token = AppKernelManager.localUser.getToken();
        String MD5 = uid + deviceId + time + token + "YOUR_SIGN_SALT"
                + pagenum + ZhiboContext.getMac();
        return Md5Util.md5Hex(MD5.getBytes()).toLowerCase();
    }

    /**
     * Linear scan of the blocked IDs, unboxing each Long for the comparison.
     */
    public boolean isFobbitToShow(long nAnchorId) {
        for (Long lngCur : mCannotShow) {
            if (nAnchorId == lngCur)
                return true;
        }
        return false;
    }

    /**
     * Removes blocked anchors from lst in place and returns true if any were removed. It checks
     * the singleton's blocked IDs, and an exception stops the scan with earlier removals kept.
     */
    public boolean removeForbbitToShow(List<AnchorInfo> lst) {
        boolean bRet = false;
        if (lst != null) {
            Iterator<AnchorInfo> itr = lst.iterator();
            try {
                while (itr.hasNext()) {
                    AnchorInfo iter = itr.next();
                    if (getInstance().isFobbitToShow(iter.getAnchorid())) {
                        bRet = true;
                        itr.remove();
                    }
                }
            } catch (Exception ex) {

            }
        }
        return bRet;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Reads and clears the flag, so a second call returns false until setUpdate or a change sets
     * it again.
     */
    public boolean isUpdate() {
        boolean update = isUpdate;
        isUpdate = false;
        return update;
    }

    public void setNpageGuanzhu(int npageGuanzhu) {
        this.npageGuanzhu = npageGuanzhu;
    }

    /**
     * Creates the list on first use and returns the field itself, so changes made by callers
     * become the filter used by filterWhiteList.
     */
    public List<Long> getWhiteList() {
        if (mWhiteList == null) {
            mWhiteList = new ArrayList<>();
        }
        return mWhiteList;
    }
}
