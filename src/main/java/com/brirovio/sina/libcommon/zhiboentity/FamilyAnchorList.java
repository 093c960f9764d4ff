/*
 * Loads the anchors of one family page by page and accumulates them in mLstFamily. It also fetches
 * a single anchor's details through a reused OpAnchorInfo. getMore picks the page before
 * requesting, hands the whole accumulated list to the listener on success, and posts the family
 * name as a NameHolder event. Listeners are held weakly and are read only when the reply arrives,
 * so the listener passed to the latest call receives the result.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;

import com.brirovio.sina.libcommon.event.NameHolder;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.telnovia.live.entity.AnchorInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyAnchorList {
	private List<AnchorInfo> mLstFamily = new LinkedList<AnchorInfo>();
	/**
	 * Advanced before the request is sent, and stepped back if that load-more request fails.
	 */
	private int nLastPage = 1;
	private WeakReference<IOnAnchorListListener> mLisner;
	private OpAnchorInfo mAnchorInfo;
	private WeakReference<FamilyAnchorList.IOnAnchorListner> mListnerLoad;

	public List<AnchorInfo> getLstFamily() {
		return mLstFamily;
	}

	public void getMore(Context context, int nFamilyID, boolean rush,
			IOnAnchorListListener lisner) {
		mLisner = new WeakReference<IOnAnchorListListener>(lisner);
		// A rush restarts at page 1 and empties the list before the request, so the listener later
		// gets only the new page.
		if (rush) {
			nLastPage = 1;
			mLstFamily.clear();
		} else {
			nLastPage++;
		}

		// Snapshot of the page this request asked for. onFailed uses it to tell whether a later
		// call has since moved the counter.
		final int nPage = nLastPage;
		String url = "http://api.live.example:2080/cgi-bin/get_anchor_list.fcgi?limit=50&familyid=" + nFamilyID
				+ "&page=" + nLastPage + "&languageCode="
				+ MultiLanguageUtil.getInstance().getLanguageTag()
				+ "&regionCode="
				+ MultiLanguageUtil.getInstance().resolveCountryCode();
		AppLogger.logError("familylist", url);
		ZhiboContext.request(context, url, null, false, new ZhiboContext.IUrlLisnter() {

			@Override
			public void onSuc(boolean suc, String city, String reg_addr) {
				List<AnchorInfo> mData = AnchorListInfo
						.parseAnchorList(city);

				try {
					/** 更新标题栏目 **/
					NameHolder name = new NameHolder(mData.get(0).getFamilyname());
					EventBus.getDefault().post(name);
				} catch (Exception e) {

				}

				AppLogger.logError("familylist", "suc");
				AnchorListInfo.getInstance().removeForbbitToShow(mData);
				try {
					if (mLisner.get() != null) {
						if (mLstFamily != null) {
							if (mData != null) {
								// The listener receives the full accumulated list, not just this
								// page.
								mLstFamily.addAll(mData);
							}

							mLisner.get().onSuc(mLstFamily);
						} else {
							mLisner.get().onFailed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String ext) {
				AppLogger.logError("familylist", ext);
				// Steps back only for load-more, and only if no later call has advanced the page.
				// If page 3 fails, the counter goes back to 2, so the next getMore asks for 3
				// again.
				if (!rush && nLastPage == nPage) {
					nLastPage = nPage - 1;
				}
				try {
					if (mLisner.get() != null) {
						mLisner.get().onFailed();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public interface IOnAnchorListner {
		public void onSuc(AnchorInfo listSub, int position);

		public void onFailed();
	}
	

	public void loadAnchor(Context context, long anchorId, IOnAnchorListner onAnchorListner, int position) {
		// One OpAnchorInfo is created on first use and then reused; its request check drops
		// replies to earlier loads.
		if (mAnchorInfo == null) {
			mAnchorInfo = new OpAnchorInfo();
		}

		mListnerLoad = new WeakReference<FamilyAnchorList.IOnAnchorListner>(onAnchorListner);

		mAnchorInfo.loadInfo(anchorId, new ILoadAnchorListener() {

			@Override
			public void onError(String ext) {
				if (mListnerLoad.get() != null) {
					mListnerLoad.get().onFailed();
				}
			}

			@Override
			public void onData(AnchorInfo entity) {
				if (mListnerLoad.get() != null) {
					// A null entity counts as failure. position is passed back unchanged so the
					// caller can match the reply to its row.
					if (entity != null) {
						mListnerLoad.get().onSuc(entity, position);
					} else {
						mListnerLoad.get().onFailed();
					}
				}
			}
		});
	}

	public interface IOnAnchorListListener {
		public void onSuc(List<AnchorInfo> listSub);

		public void onFailed();
	}

}
