/*
 * Keeps one shared, paged list of anchors for the whole process and lets a viewer step through it
 * one entry at a time. initData builds a request URL, either the fixed anchor-list endpoint or a
 * per-tab URL from PageTabEntityConfig signed by getGameSign. On a reply it fills or extends
 * myList, then reports the new index range to the caller's Handler. setCurIndex marks the viewer's
 * position, and getNext and getPre read the entries on either side of it. getNext also fetches the
 * next page once fewer than three entries remain. remove and isUpdatedate form a flag that tells a
 * reader the list shrank since it last asked.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.telnovia.live.entity.AnchorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新列表
 * 
 */
public class AnchorNewList
{
	/** 成功 */
	private static final int SUCCESS = 0;
	/** 报错 */
	private static final int FAIL = -1;
	/**
	 * Page number sent in the fixed endpoint URL. A refresh sets it to 1 or 2 depending on
	 * AppUtils2.isEnabled(), and each non-empty reply advances it by one.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page number used for the per-tab URL and its signature. A refresh always resets it to 1, so
	 * it can run one behind mCurrentPage.
	 */
	private int page = 1;
	/** 上次更新时间 **/
	long nLastUpdate = 0;
	/**
	 * Position of the viewed entry in myList, changed only by setCurIndex; getNext and getPre read
	 * the entries beside it.
	 */
	private int nCurIndex = 0;
	/**
	 * Set by remove and setUpdatedate, and cleared by the next isUpdatedate read.
	 */
	private boolean isUpdatedate = false;
	private List<AnchorInfo> myList = new ArrayList<AnchorInfo>();
	/**
	 * Single instance created lazily by getInstance; the constructor ignores its Context.
	 */
	private static AnchorNewList mAnchorlist = null;

	private AnchorNewList(Context context)
	{
	}

	/**
	 * URL of the most recent initData request, overwritten on each call.
	 */
	private String url;

	/** 获取游戏签名 **/
	private String getGameSign(Context context, String lastTime, int page)
	{
		String user_id = "" + AppKernelManager.localUser.getAiUserId();
		// Lower-case MD5 hex of the user id, client info, timestamp, token, the constant string,
		// page and MAC, joined in this fixed order with no separators. Changing the order or any
		// one part yields a different sign.
		String sign = Md5Util.md5Hex(
				(user_id + AppUtils.getClientInfo(context) + lastTime + AppKernelManager.localUser.getToken() + "YOUR_SIGN_SALT" + page + ZhiboContext.getMac())
						.getBytes()).toLowerCase();
		return sign;
	}

	public static AnchorNewList getInstance(Context context)
	{
		// Creates the instance on the first call and returns that same one afterwards, whatever
		// Context is passed later.
		if (mAnchorlist == null)
		{
			mAnchorlist = new AnchorNewList(context);
		}

		return mAnchorlist;
	}

	/***
	 * 获取list
	 */
	public List<AnchorInfo> getMyList()
	{
		// Returns the live list, not a copy, so callers see later refreshes and appends and can
		// alter the shared state.
		return myList;
	}

	/**
	 * 获取下一个
	 */
	public AnchorInfo getNext(Context context, boolean isThemeSelf, PageTabEntityConfig pageTabEntityConfig)
	{
		AnchorInfo entity = null;
		try
		{
			// Reads the entry after nCurIndex without moving the position; the caller must call
			// setCurIndex to advance.
			entity = myList.get(nCurIndex + 1);
			// Prefetch when fewer than three entries remain from the position. With 10 entries and
			// nCurIndex 8, 10 - 8 = 2, so a load-more starts with no Handler. At nCurIndex 9 the
			// get above throws first, so null is returned and no fetch starts.
			if ((myList.size() - nCurIndex) < 3)
			{
				initData(context, false, null, isThemeSelf, pageTabEntityConfig);
			}
		} catch (Exception e)
		{
		}
		return entity;
	}

    /**
     * 获取上一个
     */
    public AnchorInfo getPre()
    {
        AnchorInfo entity = null;
        try
        {
            // At nCurIndex 0 the index -1 throws and the catch leaves null, which marks the start
            // of the list.
            entity = myList.get(nCurIndex - 1);
        } catch (Exception e)
        {
        }
        return entity;
    }

	public int getmCurrentPage()
	{
		return mCurrentPage;
	}

	public long getnLastUpdate()
	{
		return nLastUpdate;
	}

	/**
	 * 获取当前第几页数据
	 *
	 * @param isIfRefresh
	 *            ture刷新 false加载更多
	 * @param pageTabEntityConfig
	 *            多游戏拉取配置配置
	 */
	public void initData(final Context context, final boolean isIfRefresh, final Handler handler, final boolean isThemeSelf, PageTabEntityConfig pageTabEntityConfig)
	{
		// A refresh rewinds both page counters and records the refresh time; load-more keeps them
		// as they are.
		if (isIfRefresh)
		{
			page = 1;
			if (AppUtils2.isEnabled())
			{
				mCurrentPage = 1;
			}
			else
			{
				mCurrentPage = 2;
			}

			nLastUpdate = System.currentTimeMillis();
		}
		String qid = ServiceManager.getInstance().getPrimaryManager(context).getChannel();
		// Seconds since the epoch. The same value feeds both the signature and the time parameter,
		// so both must come from this one variable.
		String curTime = "" + (System.currentTimeMillis() / 1000);

		String gameSign = getGameSign(context, curTime, page);
		// The fixed endpoint is used for the app's own theme or when no tab URL is configured. It
		// carries no signature, and the trailing Math.random() makes each URL string differ.
		if (isThemeSelf || pageTabEntityConfig == null || pageTabEntityConfig.getUrl() == null)
		{
			url = "https://api.live.example:2080/cgi-bin/get_new_anchor_list.fcgi?&pid=" + Constant.PID + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac() + "&user_id="
					+ AppKernelManager.localUser.getAiUserId() + "&ver=" + ZhiboContext.getVersion(context) + "&page=" + mCurrentPage + "&"
					+ Math.random();

		} else
		{
			// Tab-specific request: page, time and sign here must match the values passed to
			// getGameSign above.
			url = pageTabEntityConfig.getUrl() + "?page=" + page + "&qid=" + qid + "&reg_mac=" + ZhiboContext.getMac() + "&token=" + AppKernelManager.localUser.getToken() + "&user_id="
					+ AppKernelManager.localUser.getAiUserId() + "&time=" + curTime + "&version=" + ZhiboContext.getVersion(context) + "&sign=" + gameSign + "&pid=" + ZhiboContext.PID;

		}

		RequestBuilder2.create().setUrl(url).setCallback(new JsonCallback<String>()
		{
			@Override
			public void onError(String error)
			{
				if (handler != null)
				{
					handler.obtainMessage(FAIL).sendToTarget();
				}
			}

			@Override
			public void onData(String data)
			{
				AppLogger.logError("MainNewFragment", data);
				try
				{
					JSONArray array = new JSONObject(data).getJSONArray("info");
					// An empty page is reported as FAIL before anything changes, so even on
					// refresh the old list stays and the counters do not advance.
					if (array.length() <= 0)
					{
						if (handler != null)
						{
							handler.obtainMessage(FAIL).sendToTarget();
						}
						return;
					}

					if (isIfRefresh)
					{
						// The list is cleared only after a non-empty reply, so a refresh that
						// returns nothing keeps the old entries.
						myList.clear();
					}
					List<AnchorInfo> mData = new ArrayList<AnchorInfo>(array.length());
					for (int i = 0; i < array.length(); i++)
					{
						AnchorInfo entity = AnchorListInfo.paresAnchor(array.optString(i));
						if (isIfRefresh)
						{
							mData.add(entity);
						} else
						{
							// On load-more, entries already in myList (per AnchorInfo.equals) are
							// skipped, so pages do not add duplicates.
							if (!myList.contains(entity))
							{
								mData.add(entity);
							}
						}
					}

					// Both filters run on the new batch only, before it is appended.
					AnchorListInfo.getInstance().removeForbbitToShow(mData);
					AnchorListInfo.getInstance().filterWhiteList(mData, context, true, handler, isThemeSelf);
					// start and end bound the appended range. With 20 entries held and 10 kept
					// from the batch, arg1 is 20 and arg2 is 30; after a refresh start is 0.
					int start = myList.size();
					myList.addAll(mData);
					int end = myList.size();

					if (handler != null)
					{
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.arg1 = start;
						msg.arg2 = end;
						handler.sendMessage(msg);
					}

					// Counters advance only after a non-empty reply, so a failed load-more asks
					// for the same page again.
					mCurrentPage++;
					page++;
				} catch (JSONException e)
				{
					// A reply without an info array lands here and is reported as FAIL.
					e.printStackTrace();
					if (handler != null)
					{
						handler.obtainMessage(FAIL).sendToTarget();
					}
				}
			}

			@Override
			public String parse(String raw)
			{
				return raw;
			}
		}).execute();

	}

	/**
	 * 是否为空
	 */
	public boolean isEmpty()
	{
		if (myList == null || myList.isEmpty())
		{
			return true;
		}

		return false;
	}

	/** 是否更新2 **/
	public boolean isUpdatedate()
	{
		// Read-and-clear: returns true once after a removal or setUpdatedate(true), then false
		// until the next one.
		boolean isUpdate = isUpdatedate;
		isUpdatedate = false;
		return isUpdate;
	}

	/**
	 * 移除
	 */
	public void remove(long anchorid)
	{
		for (Iterator<AnchorInfo> iter = myList.iterator(); iter.hasNext(); )
		{
			AnchorInfo entity = iter.next();
			// Only the first entry with a matching id is removed, and nCurIndex is not adjusted.
			if (entity.getAnchorid() == anchorid)
			{
				isUpdatedate = true;
				iter.remove();
				break;
			}
		}
	}

	/**
	 * 设置当前数据为第几个
	 */
	public void setCurIndex(long anchorid)
	{

		try
		{
			final List<AnchorInfo> dataSet = myList;

			for (int i = 0; i < dataSet.size(); i++)
			{
				if (dataSet.get(i).getAnchorid() == anchorid)
				{
					// If no entry has this id, nCurIndex keeps its previous value.
					nCurIndex = i;
					break;
				}
			}
		} catch (Exception e)
		{

		}

	}

	/**
	 * 设置是否为更新
	 */
	public void setUpdatedate(boolean isUpdatedate)
	{
		this.isUpdatedate = isUpdatedate;
	}
}
