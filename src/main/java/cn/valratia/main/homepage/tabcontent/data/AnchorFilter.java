/*
 * Process-wide singleton that removes anchors from fetched lists. It keeps the ids recorded
 * through recordAnchor, plus a whitelist fetched by loadWhiteList. removeFiltered strips non-ad
 * entries that are either missing from an active whitelist or present among the recorded ids.
 * takeChanged lets a caller learn once whether new ids were recorded since its last check.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.RequestFailure;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.AnchorInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorFilter {

	/**
	 * Holds the ids added by recordAnchor; duplicates are kept, and nothing in this class removes
	 * entries.
	 */
	private List<Long> localIds = new ArrayList<>();
    private List<Long> whiteList = new ArrayList<>();
	private boolean hasChanged;

    static AnchorFilter instance;

    private AnchorFilter() {

    }

    public static AnchorFilter getInstance() {
        if (instance == null) {
            instance = new AnchorFilter();
        }
        return instance;
    }
	
	/**
	 * The whitelist counts only when the SwitchUtil flag is on and at least one id has loaded, so
	 * an empty whitelist turns it off.
	 */
	private boolean isWhiteListEnabled() {
        return SwitchUtil.getInstance().isFilterWhiteList() && whiteList.size() != 0;
    }

	/**
	 * Reads and clears the flag: after one recordAnchor, two calls in a row return true and then
	 * false.
	 */
	public boolean takeChanged() {
        boolean ret = hasChanged;
        hasChanged = false;
        return ret;
    }

	public void recordAnchor(long aid, boolean isFirstViewer) {
        if (isFirstViewer) {
            try {
                localIds.add(aid);
                hasChanged = true;
            }catch (Exception e){
                AppLogger.logDebug("anchor",e.toString());
            }
        }
	}
	
	public boolean containsAnchor(long aid) {
		for (long id : localIds) {
			if (aid == id) return true;
		}
		return false;
	}
	
	/**
	 * Removes entries in place through the iterator and returns true if any was removed; ads are
	 * never removed, and a null list returns false.
	 */
	public boolean removeFiltered(List<AnchorInfo> anchorList) {
        boolean ret = false;
        if (anchorList == null) return ret;
        try {
            for (Iterator<AnchorInfo> it = anchorList.iterator(); it.hasNext();) {
                AnchorInfo ai = it.next();
                if (ai.isAD()) continue;
                if (isWhiteListEnabled() && !whiteList.contains(ai.getAnchorid())) {
                    ret = true;
                    it.remove();
                } else if (containsAnchor(ai.getAnchorid())) {
                    ret = true;
                    it.remove();
                }
            }
        }catch (Exception e){

        }
        return ret;
	}

	public void loadWhiteList() {
        // The current time is appended as the query string, so each request URL differs.
        String requestUrl = ZhiboContext.URL_WHITE_LIST + "?" + System.currentTimeMillis();
        RequestBuilder2.create().setUrl(requestUrl).setCallback(new JsonCallback<String>() {
            @Override
            public void onFailure(RequestFailure code, IOException e) {
                // Nothing
            }

            @Override
            public String parse(String responseInfo) {
                return responseInfo;
            }

            @Override
            public void onData(String resultInfo) {
                try {
                    JSONObject jo =  new JSONObject(resultInfo);
                    if (jo.optInt("code") == 200) {
                        JSONArray array = jo.optJSONArray("list");
                        // Ids are appended to any loaded earlier; a response whose code is not 200
                        // leaves the whitelist unchanged.
                        for (int i = 0; i < array.length(); i++) {
                            long id = array.optLong(i);
                            whiteList.add(id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
