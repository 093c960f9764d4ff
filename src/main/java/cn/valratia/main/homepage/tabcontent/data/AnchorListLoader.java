/*
 * Fetches pages of anchors from one of two endpoints, chosen by the request's api name, and
 * reports each page through the DataLoader callback. refresh restarts at page 1 and clears the
 * accumulated list, while loadMore moves to the next page. The refreshing and loadingMore flags
 * block a second request of the same kind until the current one succeeds or fails. Parsing drops
 * anchors already accumulated. onPageParsed then applies AnchorFilter, adds the survivors and
 * notifies the callback, or fetches the next page when filtering emptied a non-empty page.
 */
package cn.valratia.main.homepage.tabcontent.data;

import android.content.Context;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.RequestFailure;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.AnchorInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnchorListLoader<T> extends DataLoader {
    /**
     * Copied from the request once in the constructor, so renaming the request later does not
     * change this loader's endpoint or signing.
     */
    private final String apiName;
    private AnchorRequest request;
    /**
     * A 1-based page number sent with every request; loadMore raises it before sending, and a
     * failed load-more lowers it back.
     */
    private int page = 1;
    private int loadType;
    private Context context;
    private boolean refreshing;

    private boolean loadingMore;
    private List<AnchorInfo> anchors;

    public AnchorListLoader(AnchorRequest request) {
        this.request = request;
        page = 1;
        apiName = request.getApiName();
        anchors = new LinkedList<>();
    }

    public AnchorListLoader(AnchorRequest request, Context context) {
        this.request = request;
        page = 1;
        apiName = request.getApiName();
        anchors = new LinkedList<>();
        this.context = context;
    }

    @Override
    public void reset() {

    }

    @Override
    public void refresh() {
        if (refreshing) return;
        refreshing = true;
        // A refresh request makes parse clear the accumulated list, so a refresh starts over.
        loadType = 0;
        page = 1;
        loadPage(true);
    }

    public List<AnchorInfo> getAnchors() {
        return anchors;
    }

    public RequestBuilder2.Params buildParams() {
        // One timestamp feeds both the tstamp parameter and the signature, so the two always
        // agree.
        long currTime = System.currentTimeMillis();
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("user_id", AppKernelManager.localUser.getAiUserId() + "");
        params.add("page", String.valueOf(page));
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("version", ZhiboContext.getVersion(context.getApplicationContext()));
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("pid", Constant.PID + "");
        params.add("qid", "1");
        params.add("tstamp", currTime + "");
        params.add("languageCode", MultiLanguageUtil.getInstance().getLanguageTag());
        params.add("regionCode", MultiLanguageUtil.getInstance().resolveCountryCode());
        // Only the two named APIs get a sign: the MD5 hex of user id, version, timestamp, token, a
        // fixed string for that API, page and MAC, concatenated in that order. Any other api name
        // sends no sign.
        if (apiName.equals("blinddate_room_list.fcgi")){
            String token = AppKernelManager.localUser.getAiUserId() + ZhiboContext.getVersion(context.getApplicationContext()) + currTime + AppKernelManager.localUser.getToken() + "BLINDDATE_SIGN_SALT_PLACEHOLDER" + page + ZhiboContext.getMac();
            String sign = Md5Util.md5HexOfString(token);
            params.add("sign",sign);
        } else if(apiName.equals("making_friend_room_list.fcgi")) {
            String token = AppKernelManager.localUser.getAiUserId() + ZhiboContext.getVersion(context.getApplicationContext()) + currTime + AppKernelManager.localUser.getToken() + "FRIEND_SIGN_SALT_PLACEHOLDER" + page + ZhiboContext.getMac();
            String sign = Md5Util.md5HexOfString(token);
            params.add("sign",sign);
        }
        return params;
    }

    public String getUrl() {
        if (apiName.equals("blinddate_room_list.fcgi")) {
            return "https://external.example/cgi-bin/blinddate_room_list.fcgi";
        } else if(apiName.equals("making_friend_room_list.fcgi")) {
            return "https://external.example/cgi-bin/making_friend_room_list.fcgi";
        }
        return "";
    }

    @Override
    public void cancel() {

    }

    @Override
    public void loadMore() {
        if (loadingMore) return;
        loadType = 1;
        // The page is raised before the request, e.g. from 2 to 3; if that request fails,
        // onFailure lowers it back to 2, so the next loadMore asks for page 3 again.
        page++;
        loadingMore = true;
        loadPage(false);
    }

    public void loadPage(final boolean refresh) {
        RequestBuilder2.create().setUrl(getUrl()).addParams(buildParams())
                .setCallback(new JsonCallback<AnchorPage>() {
                    @Override
                    public void onFailure(RequestFailure code, IOException e) {
                        if (refresh) {
                            refreshing = false;
                        } else {
                            loadingMore = false;
                            page--;
                        }
                        if (callback != null) {
                            // Failures reach the callback with a null list, loadType MODE_THREE
                            // and noData true, whether they came from a refresh or a load-more;
                            // only a load-more rolls the page back.
                            callback.onLoaded(null,MODE_THREE,true);
                        }
                    }

                    @Override
                    public AnchorPage parse(String responseInfo) {
                        if (refresh) {
                            refreshing = false;
                        } else {
                            loadingMore = false;
                        }
                        // Clearing here, before the duplicate loop, means a refresh compares the
                        // new page against an empty list and keeps every entry.
                        if (refresh) {
                            anchors.clear();
                        }
                        List<AnchorInfo> list = AnchorListInfo.parseAnchorAndAdsList(responseInfo);
                        if (list != null) {
                            for (Iterator<AnchorInfo> it = list.iterator(); it.hasNext();) {
                                AnchorInfo info = it.next();
                                // Entries already accumulated are dropped in place; this page's
                                // own entries are not yet in anchors, so repeats within one page
                                // survive.
                                if (isDuplicate(info)) {
                                    it.remove();
                                }
                            }
                            return new AnchorPage(list);
                        }
                        return new AnchorPage(null);
                    }

                    @Override
                    public void onData(AnchorPage resultInfo) {
                        if (refresh) {
                            refreshing = false;
                        } else {
                            loadingMore = false;
                        }
                        loadType = refresh ? 0 : 1;
                        onPageParsed(resultInfo);
                    }
                }).execute();
    }

    private void onPageParsed(AnchorPage resultInfo) {
        try {
            List<AnchorInfo> list = null;
            if (resultInfo != null) {
                list = resultInfo.getAnchors();
            }
            boolean noData = list == null || list.size() == 0;
            if (list != null) {
                int oldSize = list.size();
                AnchorFilter.getInstance().removeFiltered(list);
                // When the filter removed every entry, the next page is fetched instead of
                // reporting. Example: a page of 3 anchors, all recorded in AnchorFilter, gives
                // oldSize 3 and size 0, so loadMore runs and no callback fires. An empty page from
                // the server reports noData instead. onData already cleared the flags, so loadMore
                // is not blocked, and the follow-up page is reported as a load-more.
                if (oldSize > list.size() && list.size() <= 0) {
                    loadMore();
                    return;
                } else {
                    // Only entries that pass the filter join the accumulated list, so later
                    // duplicate checks ignore filtered anchors.
                    anchors.addAll(list);
                }
            }
            callback.onLoaded(list, loadType, noData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The loop stops at the first accumulated non-ad entry with the same anchor id. With
     * accumulated ids 5 and 9, an incoming 9 is a duplicate and 12 is not.
     */
    private boolean isDuplicate(AnchorInfo info) {
        // 避免广告位被过滤
        if (info.isAD()) {
            return false;
        }

        boolean duplicate = false;
        for (int i = 0; i < anchors.size();i++){
            AnchorInfo loaded = anchors.get(i);
            if(loaded.isAD()){
                continue;
            }else{
                if (loaded.getAnchorid() == info.getAnchorid()){
                    duplicate = true;
                    break;
                }else{
                    duplicate = false;
                }
            }
        }
        return duplicate;
    }

    /**
     * Carries one parsed page from parse to onData; its list is null when parsing yields no list.
     */
    private static class AnchorPage {
        List<AnchorInfo> anchors;

        public AnchorPage(List<AnchorInfo> anchors) {
            this.anchors = anchors;
        }

        public List<AnchorInfo> getAnchors() {
            return anchors;
        }

        public void setAnchors(List<AnchorInfo> anchors) {
            this.anchors = anchors;
        }
    }
}
