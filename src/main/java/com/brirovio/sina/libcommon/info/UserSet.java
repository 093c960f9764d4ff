/*
 * Keeps a process-wide cache of user profiles and level data, and wraps the two network calls that
 * fill or change the local user's profile. loadUserInfo and loadUserLevel both go through
 * getUserInfo. getUserInfo either answers from mUserInfoMap or posts a signed request. The parsed
 * result is cached and then handed to the listener, or broadcast on EventBus when no listener is
 * given. The static editUserInfo uploads profile edits, copies the server's reply into
 * AppKernelManager.localUser, and then informs LogicCenter and the nickname listener.
 */
package com.brirovio.sina.libcommon.info;

import android.content.Context;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserSet {

	// 管理用户本地信息
	private static UserSet sUserSet;

	/** 等级管理 */
	private Map<Long, UserLevelInfo> mapUserLevel = null;
	/**
	 * Created once in the constructor and refilled in place by loadAcount; it is never reassigned,
	 * so callers holding the reference see each reload.
	 */
	private UserAcountInfo curUserAcount = null;

	/**
	 * Profile cache keyed by user id. It is filled by setUserInfo and by successful fetches, read
	 * by every load path, and pruned by neadtoRelaod when a version no longer matches.
	 */
	private Map<Long, UserInfo> mUserInfoMap = null;

	/**
	 * Sex codes as exchanged with the server; editUserInfo treats any user_sex other than MALE as
	 * true for the sex flag, and getGender maps true to "1".
	 */
	public static final String MALE = "0";
	public static final String FEMAlE = "1";

	private UserSet() {
		mapUserLevel = new HashMap<>();
		curUserAcount = new UserAcountInfo();
		mUserInfoMap = new HashMap<>();
		gson = new Gson();
	}

	/**
	 * Lazily builds the singleton on the first call and returns that same instance afterwards.
	 */
	public static UserSet instatnce() {
		if (sUserSet != null) {
			return sUserSet;
		}
		sUserSet = new UserSet();
		return sUserSet;
	}


	/**
	 * 获取当前账户数据
	 */
	public UserAcountInfo getCurUserAcount() {
		return curUserAcount;
	}

	private UserLevelInfo getUserLevel(long uid) {
		return mapUserLevel.get(uid);
	}

	/**
	 * 设置等级信息
	 * 
	 * @param cId
	 * @param info
	 */
	public void setUserLeveInfo(long cId, UserLevelInfo info) {
		mapUserLevel.put(cId, info);
	}

	/**
	 * 设置用户信息
	 * 
	 * @param cId
	 * @param info
	 */
	public void setUserInfo(long cId, UserInfo info) {
		mUserInfoMap.put(cId, info);
	}

	/**
	 * Callback for getUserInfo; onSuc may run synchronously on a cache hit, or later from the
	 * network callback.
	 */
	public interface IUserlisnter {
		void onSuc(UserInfo info);

		void onStateError(String message);
	}

	public interface IUserLevellisnter {
		void onSuc(UserLevelInfo info);
	}

	public UserInfo getUserInfoById(long cId) {
		return mUserInfoMap.get(cId);
	}

	/**
	 * 针对userID 判断，及获取其等级信息
	 * 
	 * @param context
	 * @param cId
	 * @param lisnter
	 * @param bForceClear
	 */
	public void loadUserLevel(final Context context, long cId, final IUserLevellisnter lisnter, boolean bForceClear) {
		// Always goes through getUserInfo, so bForceClear can bypass the profile cache;
		// mapUserLevel is neither read nor written here. Fetch errors are dropped, so the level
		// listener is only called on success.
		getUserInfo(context, cId, bForceClear, new IUserlisnter() {

			@Override
			public void onSuc(UserInfo info) {
				UserLevelInfo levelInfo = new UserLevelInfo();
				// Each level field is parsed from a profile string: grade and grade_base give the
				// consume level and amount, roleGrade and roleGrade_base give the income level and
				// base. A non-numeric value throws NumberFormatException and the listener is not
				// called.
				levelInfo.consumelevle = Integer.parseInt(info.getGrade());
				levelInfo.consume = Integer.parseInt(info.getGrade_base());

				levelInfo.incomebase = Integer.parseInt(info.getRoleGrade_base());
				levelInfo.incomelevle = Integer.parseInt(info.getRoleGrade());

				levelInfo.user_id = info.getBase().getUid();

				if (lisnter != null) {
					lisnter.onSuc(levelInfo);
				}
			}

			@Override
			public void onStateError(String error) {
			}
		});
	}

	/**
	 * 针对userID 判断，及获取其信息，优先使用本地缓存
	 * 
	 * @param context
	 * @param cId
	 * @param lisnter
	 */
	public void loadUserInfo(final Context context, long cId, final IUserlisnter lisnter) {
		// A cache hit is answered synchronously by onUserCheck, and only a miss starts a
		// non-forced fetch. With a null listener a hit does nothing, so no EventBus post happens.
		boolean bFind = onUserCheck(cId, lisnter);
		if (bFind) {
			return;
		}
		getUserInfo(context, cId, false, lisnter);
	}

	/**
	 * 针对userID 判断，及获取其信息，使用了本地缓存
	 * 
	 * @param context
	 * @param cId
	 */
	public void loadUserInfo(final Context context, long cId) {
		loadUserInfo(context, cId, null);
	}


	public void getUserInfo(Context context, String cId, boolean force, IUserlisnter lisnter) {
		// Long.parseLong runs outside the try block of the long overload, so a non-numeric id
		// throws to the caller.
		getUserInfo(context,Long.parseLong(cId),force,lisnter);
	}



	/**
	 * Time in milliseconds of the last getUserInfo call, shared by all user ids; it throttles
	 * forced refreshes.
	 */
	long nLastGet = 0;

	/**
	 * 获取用户信息，bForceClear 为 true 时忽略本地缓存
	 * 
	 * @param context
	 * @param oid
	 * @param bForceClear
	 * @param lisnter
	 */
	public void getUserInfo(Context context, final long oid, boolean bForceClear, final IUserlisnter lisnter) {
		try {
			long nNowTime = System.currentTimeMillis();
			// 10毫秒内的重复请求不强制刷新
			bForceClear = (nNowTime - nLastGet) < 10 ? false : bForceClear;
			nLastGet = nNowTime;
			// A network request is made when the id is uncached or when a forced refresh survives
			// the throttle; otherwise the cached entry is returned.
			if (!mUserInfoMap.containsKey(oid) || bForceClear) {
				// 请求签名
				String md5AtToken = Md5Util.md5HexOfString(AppKernelManager.localUser.getAiUserId() + "");
				md5AtToken = md5AtToken.substring(17, 27);

				String mac = Md5Util.md5HexOfString(ZhiboContext.getMac());
				mac = mac.substring(12, 18);

				String userToken = Md5Util.md5HexOfString(AppKernelManager.localUser.getToken());
				userToken = userToken.substring(8, 17);

				String oid_string = Md5Util.md5HexOfString(ZhiboContext.PID + oid);
				String oid_token = oid_string.substring(8, 17);

				String sign = md5AtToken + oid_token + mac + userToken;

				sign = Md5Util.md5HexOfString(sign);
				String channel = ServiceManager.getInstance().getPrimaryManager(context).getChannel();
				// The raw values that feed the sign are also sent as plain parameters alongside
				// it.
				RequestBuilder2.create().post().setUrl("https://api.streamhost.example/userinfo/otherfull")

						.addParam("user_id", AppKernelManager.localUser.getAiUserId() + "")
						.addParam("oid", oid + "")
						.addParam("userToken", AppKernelManager.localUser.getToken())
						.addParam("mac", ZhiboContext.getMac())
						.addParam("from", ZhiboContext.PID)
						.addParam("sign", sign)
						.addParam("version", ZhiboContext.getVersion(context))
						.addParam("cpid", ZhiboContext.CPID)
						.addParam("channel1",channel)
						.setCallback(new JsonCallback<String>() {
							@Override
							public void onData(String data) {
								// data is null when parse found no usable payload, and in that
								// case nothing is called back.
								if(data != null) {
									try {
										UserInfo info = JsonUtils.fromJson(data,UserInfo.class);
										if(info!= null && info.getBase() != null){
											// The entry is cached under the user_id from the
											// response before any callback, so a listener or a
											// later lookup finds it in mUserInfoMap.
											mUserInfoMap.put(Long.parseLong(info.getBase().getUser_id()), info);

											// When the profile carries a relation object with a
											// nonzero id, the matching live-room entry for that
											// uid, if present, gets its relation flag updated.
											if(info.getCpinfo() != null && info.getCpinfo().getObject_id() != 0){
												UserLiveInRoom userLiveInRoom = AppKernelManager.localUser.getInfoRoom().getUserLiveMap().get(info.getBase().getUid());
												if (userLiveInRoom != null) {
													userLiveInRoom.setCpRelation(info.getCpinfo().hasCpInfo());
												}
											}

											// Without a listener the result is broadcast as a
											// UserInfo event on the default EventBus instead.
											if (lisnter == null) {
												EventBus.getDefault().post(info);
											} else {
												lisnter.onSuc(mUserInfoMap.get(oid));
											}
										}
									}catch (Exception e){
										e.printStackTrace();
										if (lisnter != null) {
											lisnter.onStateError(e.getMessage());
										}
									}
								}

							}

							@Override
							public String parse(String data) {
								try {
									JSONObject object = new JSONObject(data);
									if (object.optInt("code") == 1 && object.has("data")) {
										JSONObject object2 = object.optJSONObject("data");
										if (object2.has("info")) {
											data = object2.optString("info");
											return data;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}
						}).execute();
			}else {
				//根据lisnter为空，先用event通知
				if (lisnter == null) {
					UserInfo aboutUserInfo = mUserInfoMap.get(oid);

					if (aboutUserInfo != null) {
						EventBus.getDefault().post(aboutUserInfo);
					}
				} else {
					// With a listener, the cached value is delivered synchronously before
					// getUserInfo returns.
					lisnter.onSuc(mUserInfoMap.get(oid));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}



	public interface IOnEditSuc {
		void onSuc();
	}

	public interface onNiChengEditOkListener {
		void onEditOk(String nichengStr);
	}

	/**
	 * Static, so one nickname listener is shared process-wide; editUserInfo calls it after a
	 * successful edit whose reply parses.
	 */
	private static onNiChengEditOkListener MyonNiChengEditOkListener;

	/**
	 * Holds the most recent progress dialog shown by editUserInfo; each call overwrites it.
	 */
	private static LiveProgressDialog mLiveProgressDialog;

	public static void setOnNiChengEditOkListener(onNiChengEditOkListener listener) {
		MyonNiChengEditOkListener = listener;
	}

	public static onNiChengEditOkListener getOnNiChengEditOkListener() {
		return MyonNiChengEditOkListener;
	}

	public static String getGender(boolean mbSex) {
		// Example: true gives "1" (FEMAlE) and false gives "0" (MALE), matching how editUserInfo
		// reads user_sex back.
		return mbSex ? "1" : "0";
	}

	public static void editUserInfo(String user_sex, String nick_nm, String user_birth, String user_intro,
                                    final Context context,final String token) {
		// Convenience overload that passes no success callback.
		editUserInfo(user_sex,nick_nm,user_birth,user_intro,context,null,token);
	}

	public static void editUserInfo(String user_sex, final String nick_nm, final String user_birth,
                                    String user_intro, final Context context, final IOnEditSuc suc, final String token) {
		// 上传编辑信息
		final LiveProgressDialog progressDialog = new LiveProgressDialog(context);
		mLiveProgressDialog = progressDialog;
		// The dialog is shown before the request and dismissed first in every callback branch.
		ViewUtils2.showDialog(progressDialog);

		RequestBuilder2.Params params = new RequestBuilder2.Params();
		params.add("reg_mac", ZhiboContext.getMac());
		params.add("user_id", String.valueOf(AppKernelManager.localUser.getAiUserId()));
		params.add("user_sex", user_sex);
		// Nickname and intro are URL-encoded before being added; the other values go in as given.
		params.add("nick_nm", URLEncoder.encode(nick_nm));
		params.add("token", token);
		params.add("user_birth", user_birth);
		params.add("user_intro", URLEncoder.encode(user_intro));
		// Overseas installs send country and language codes and post to a different endpoint; the
		// check runs twice, once for the params and once for the URL.
		if (NetworkStateManager.isOverseas(context)) {
			params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
			params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
		}
		String url;
		if (NetworkStateManager.isOverseas(context)) {
			url = "https://api.livecast.example/news/editinfo/index.html";
		} else {
			url = "https://api.livecast.example/userinfo/editinfo.html";
		}

		// Logs an approximation of the request as a query string with the token masked; it is only
		// a log line, not what is sent.
		AppLogger.logError("editUserInfo",url+"?reg_mac="+ZhiboContext.getMac()+"&user_id="+ String.valueOf(AppKernelManager.localUser.getAiUserId())+
				"&user_sex="+user_sex+"&nick_nm="+URLEncoder.encode(nick_nm)+"&token=***"
				+"&user_birth="+user_birth+"&user_intro="+AppKernelManager.localUser.getQianMing()
				+"&country_code="+MultiLanguageUtil.getInstance().resolveCountryCode()+"&language_code="+MultiLanguageUtil.getInstance().getLanguageTag()
				);
		ZhiboContext.request(context, url, params, true, new ZhiboContext.IUrlLisnter() {

			@Override
			public void onSuc(boolean bok, String data, String error) {
				ViewUtils2.dismissDialog(progressDialog);
				if (bok) {
					AppLogger.logError("editUserInfo",data);

					ShowLoginInfo loginInfo = null;
					try {
						// A parse failure is logged and leaves loginInfo null, which skips the
						// local-user update below.
						loginInfo = gson.fromJson(data, ShowLoginInfo.class);
					} catch (Exception e) {

						AppLogger.logDebug("URL_data_error", e.getMessage().toString());

					}

					boolean Mbsex = false;
                    boolean bok2 = false;
					if (loginInfo != null) {
						// 更新用户信息
						AppKernelManager.localUser.setApszNickName(loginInfo.data.info.nick_nm);
						AppKernelManager.localUser.setBirthdayDay(loginInfo.data.info.user_birth);
						// Any user_sex other than MALE sets the sex flag to true; a state of "1"
						// sets bok2, which LogicCenter receives.
						Mbsex = loginInfo.data.info.user_sex.equals(UserSet.MALE) ? false : true;
						AppKernelManager.localUser.setMbSex(Mbsex);
                        bok2 = "1".equals(loginInfo.data.info.state);
					}

					// Runs even when the reply failed to parse, in which case it gets a null
					// loginInfo and bok2 false.
					LogicCenter.updateLoginInfo(loginInfo,bok2, AppKernelManager.localUser.getSignType());

					// The order matters: local user fields and LogicCenter are updated before the
					// nickname listener is called, and then suc.
					if (UserSet.getOnNiChengEditOkListener() != null && loginInfo != null) {
						UserSet.getOnNiChengEditOkListener().onEditOk(loginInfo.data.info.nick_nm);
					}

					if (suc != null) {
						suc.onSuc();
					}
					
				} else {
					// On a server-side failure the returned data string is shown to the user as a
					// toast.
					ViewUtils2.showShortToast(context, data);
				}

			}

			@Override
			public void onFailed(String msg) {
				ViewUtils2.dismissDialog(progressDialog);
				// A transport failure shows a generic network-error string, and suc is not called.
				ViewUtils2.showShortToast(context, context.getResources().getString(R.string.net_error1));
			}
		});

	}

	/**
	 * 加载账户信息
	 * 
	 * @param context
	 */
	public void loadAcount(Context context) {
		// Clears the account object before reloading it; the reload is skipped when no local user
		// exists.
		if (curUserAcount != null && AppKernelManager.localUser != null) {
			curUserAcount.clear();
			curUserAcount.loadUserAcount(context);
		}
	}

	/**
	 * 判断用户信息是否缓存，已缓存则直接回调
	 *
	 * @param cId
	 * @param lisnter
	 */
	private boolean onUserCheck(long cId, IUserlisnter lisnter) {
		// Returns true on a cache hit even with a null listener, which is how the two-argument
		// loadUserInfo skips the fetch.
		boolean bFind = false;
		UserInfo info = null;
		if (mUserInfoMap.containsKey(cId)) {
			info = mUserInfoMap.get(cId);
			bFind = true;
			if (lisnter != null) {
				lisnter.onSuc(info);
			}
		}

		return bFind;
	}

	/**
	 * 判断等级是否缓存
	 * @param cId
	 * @param lisnter
	 */
	private boolean onUserLevelCheck(long cId, IUserLevellisnter lisnter) {
		boolean bFind = false;
		if (mapUserLevel.containsKey(cId)) {
			bFind = true;
			// Calls the listener without a null check, so a non-null listener is required whenever
			// the id may be cached.
			lisnter.onSuc(mapUserLevel.get(cId));
		}
		return bFind;
	}

	/**
	 * Splits the ids: cached ones are answered at once through the listener, and uncached ones are
	 * returned in their original order. Example: ids [1,2,3] with only 2 cached gives a callback
	 * for 2 and returns [1,3]. The listener must be non-null if any id is cached.
	 */
	private List<Long> onUserCheck50(List<Long> cId, IUserlisnter lisnter) {
		List<Long> onLine = new ArrayList<Long>();
		for (Long id : cId) {
			if (mUserInfoMap.containsKey(id)) {
				lisnter.onSuc(mUserInfoMap.get(id));
				continue;
			} else {
				onLine.add(id);
			}
		}
		return onLine;
	}

	private void loadUser50Max(Context context, List<Long> cId, IUserlisnter lisnter) {

    }

    /**
     * Drops the cached profile when its fileseed differs from ver, so the next load fetches it
     * again. Example: a cached fileseed of 3 with ver 4 removes the entry, while equal values keep
     * it. Uncached ids are ignored.
     */
    public void neadtoRelaod(long uId, int ver) {
        if (mUserInfoMap.containsKey(uId)) {
            UserInfo info = mUserInfoMap.get(uId);
            if (Integer.valueOf(info.getBase().getFileseed()).intValue() != Integer.valueOf(ver).intValue()) {
                mUserInfoMap.remove(uId);
            }
        }
    }

    /**
     * Static so the static editUserInfo can parse replies, but assigned only in the private
     * constructor, so instatnce() must have run before editUserInfo parses a reply.
     */
    private static Gson gson;
}
