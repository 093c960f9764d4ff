/*
 * Stores the app's settings in one Android SharedPreferences file through typed getters and
 * setters, each keyed by one of the string constants below. Every write opens an Editor, puts its
 * values and calls commit(), which writes to disk synchronously on the calling thread and whose
 * boolean result is ignored. Read defaults differ from key to key, so a missing key can read as
 * true, false, 0, -1, 1 or "". saveTrafficStats and restoreTrafficStats copy the static traffic
 * counters in Constant to and from storage, together with a year,month,day stamp.
 * restoreTrafficStats does nothing until saveTrafficStats has stored a stamp at least once.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.brirovio.sina.libcommon.info.Constant;

import java.util.Date;

/**
 * 共享数据存储类
 * 
 */
public class AppPreferences {

	/**
	 * Log tag used only by saveTrafficStats.
	 */
	private static final String TAG = "k1";
	public static final String MSG_3G_KEY = "3g_msg";
	public static final String VIDEO_3G_KEY = "3g_video";
	public static final String VOICE_3G_KEY = "3g_voice";
	public static final String PIC_DAY_KEY = "pic_day";
	public static final String PIC_MONTH_KEY = "pic_month";
	public static final String AUDIO_DAY_KEY = "audio_day";
	public static final String AUDIO_MONTH_KEY = "audio_month";
	public static final String VIDEO_DAY_KEY = "video_day";
	public static final String VIDEO_MONTH_KEY = "video_month";
	/**
	 * Holds the "year,month,day," stamp that saveTrafficStats writes and restoreTrafficStats
	 * parses to decide which counters are still current.
	 */
	public static final String TODAY_3G_KEY = "today_3g";

	/**
	 * File name opened by the one-argument constructor; the two-argument constructor can open a
	 * different file, where none of these keys are shared.
	 */
	public static final String PREFS_NAME = "USERAUDO";

	// 更新提示的时间
	public static final String UPDATE_ALERT_TIME_KEY = "update_alert_time";
	public static final String LOGO_URL_KEY = "logourl";
	public static final String UPDATE_TIME_KEY = "updatetime";
	public static final String SITE_URL_MD5_KEY = "siteUrlMd5";
	public static final String BACK_PLAY_AUDIO_KEY = "back_play_audio";
	public static final String GUEST_ID_KEY = "guest_id";
	/**
	 * Read and written only through the generic string accessors, so a missing value reads as "".
	 */
	public static final String WATCHWORD_KEY = "watchword";
	/** 是否首次进入直播间 **/
	public static final String ROOM_FIRST_LOGIN_KEY = "room_first_login";
	public static final String ROOM_FIRST_LOGIN_EGG_KEY = "room_first_login_for_egg";
	
	//未读消息提醒
	public static final String NO_READ_MSG_WARN_KEY = "no_read_msg_warn";
	//是否已安装过此app
	public static final String FIRST_INSTALL_KEY = "firstInstall";  
	//是否已登陆过
	public static final String FIRST_LOGIN_KEY = "firstLogin"; 
	//是否已经加载过欢迎界面
	public static final String FIRST_LOAD_KEY = "firstLoad";
	public static final String FIRST_STAGE_MAIN_KEY = "firstStageMain";
	public static final String FIRST_LIVING_MAIN_KEY = "firstLivingMain";
	public static final String IF_TAKE_ATTENTION_KEY = "ifTakeAttenton";
	/**
	 * Stored as a string rather than a boolean; matchesIfFours treats a missing value as "1".
	 */
	public static final String IF_FOURS_KEY = "ifFours";
	//用户账号
	public static final String USER_NAME_KEY = "UserName";
	public static final String USER_PASSWORD_KEY = "UserPassword";
	public static final String USER_ID_KEY = "UserID";
	
	//是否第一次请求手机存储权限
	public static final String FIRST_REQUEST_PHONE_STORAGE_KEY = "FIRST_REQUEST_PERMISSION_PHONE_STORAGE";
	//是否第一次请求相机，录音权限
	public static final String FIRST_REQUEST_CAMERA_RECORD_KEY = "FIRST_REQUEST_PERMISSION_CAMERA_RECORD";
	//是否第一次请求录音权限
	public static final String FIRST_REQUEST_RECORD_KEY = "FIRST_REQUEST_PERMISSION_RECORD";
	//是否第一次请求im拍照权限
	public static final String FIRST_REQUEST_IM_CAMERA_KEY = "FIRST_REQUEST_PERMISSION_IM_CAMERA";
	//是否第一次请求im录音权限
	public static final String FIRST_REQUEST_IM_AUDIO_KEY = "FIRST_REQUEST_PERMISSION_IM_AUDIO";
	//是否第一次请求电话本权限
	public static final String FIRST_REQUEST_CONTACTS_KEY = "FIRST_REQUEST_PERMISSION_CONTACTS";
	
	/** 已选择的注册手机号国家码 **/
	public static final String REGISTER_REGION_CODE_KEY = "REGISTER_REGION_CODE";
	
	/** 选择的语言 **/
	public static final String LANGUAGE_SELECT_KEY = "LANGUAGE_SELECT";
	
	/** 上次价格设置的日期 **/
	public static final String PRICE_SETTING_DATE_KEY = "PRICE_SETTING_DATE";
	
	/** 搜索关键词 **/
	public static final String SEARCH_WORDS_KEY = "SEARCH_WORDS";
	public static final String SEARCH_ROOM_WORDS_KEY = "SEARCH_ROOM_WORDS";
	public static final String SEARCH_ANCHOR_WORDS_KEY = "SEARCH_ANCHOR_WORDS";
	
	/** 礼物flag **/
	public static final String GIFT_GIF_FLAG_KEY = "GIGT_GIF_FLAG";
	/** 新游戏提示flag **/
	public static final String GAME_NEW_FLAG_KEY = "GAME_NEW_FLAG";
	/** 主播推送提示flag **/
	public static final String PUSH_ANCHOR_FLAG_KEY= "PUSH_ANCHOR_FLAG";
	/** 左侧导航栏提示flag **/
	public static final String LEFT_MENU_FIRST_FLAG_KEY= "LEFTMENU_FRIST_FLAG";
	
	/** 最近一次赠送的礼物ID **/
	public static final String LATEST_GIFT_ID_KEY= "LASTEST_GIFT_ID";
	/** 最近一次赠送的礼物数量 **/
	public static final String LATEST_GIFT_NUM_KEY= "LASTEST_GIFT_NUM";
	/** 最近一次赠送的礼物开关 **/
	public static final String LATEST_GIFT_SWITCH_KEY= "LASTEST_GIFT_SWITCH";
	
	/** 是否是第一次进入直播间 **/
	public static final String ROOM_IS_FIRST_KEY= "ROOM_IS_FRIST";
	/** 是否是第一次进入直播间的礼物标识 **/
	public static final String ROOM_IS_FIRST_GIFT_KEY= "ROOM_IS_FRIST_GIFT";
	/** 存储用户信息 **/
	public static final String USER_INFO_KEY = "USER_INFO";
	/** 进入直播间首次显示 **/
	public static final String LOOK_ROOM_FIRST_KEY = "LOOK_ROOM_FIRST";
	/** 是否第一次安装 **/
	public static final String INSTALL_FIRST_KEY = "INSTALL_FIRST";
	/** 用户重启应用  **/
	public static final String USER_APP_RESTART_KEY="USER_APP_RESTART";
	/** 封播观看口令  **/
	public static final String FENGBO_WATCHWORD_KEY="FENGBO_WATCHWORD";
	/** 认证开关状态  **/
	public static final String AUTH_SWITCH_STATE_KEY="AUTH_SWITCH_STATE";
	/** 礼物手势教学  **/
	public final String gestureGiftKey="ROOM_IS_FIRST_SHOW_GESTURE_GIFT";
	
	/**
	 * Used only to get the DateInfo in the traffic methods; it is the application context or the
	 * caller's context, depending on the constructor.
	 */
	private Context context;
	/**
	 * Set once in a constructor and handed out by getPrefs, so callers can read or write the same
	 * file directly.
	 */
	private SharedPreferences prefs;
	/**
	 * Static, so it serializes saveTrafficStats across every instance; no other method here takes
	 * it, restoreTrafficStats included.
	 */
	private final static Object LOCK = new Object();

	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Keeps the application context rather than the given one, so a long-lived instance does not
	 * hold on to an Activity.
	 */
	public AppPreferences(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the context exactly as passed, unlike the one-argument constructor.
	 */
	public AppPreferences(Context context, String prefsName) {
		this.context = context;
		this.prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}

	/**
	 * putBoolean takes a primitive, so a null Boolean is unboxed and throws NullPointerException;
	 * the same holds for setLongValue and setFloatValue.
	 */
	public void setBooleanValue(String key, Boolean value) {
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBooleanValue(String key) {
		// A key that was never set reads as true, not false.
		return prefs.getBoolean(key, true);
	}

	public void setIntValue(String key, int value) {
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getIntValue(String key) {
		return prefs.getInt(key, 0);
	}

	public void setLongValue(String key, Long value) {
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLongValue(String key) {
		return prefs.getLong(key, 0);
	}

	public String getStringValue(String key) {
		// A missing key and a stored empty string both read as "".
		return prefs.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setFloatValue(String key, Float value) {
		Editor editor = prefs.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public float getFloatValue(String key) {
		return prefs.getFloat(key, 0f);
	}

	/** 保存当天与当月的流量统计，并记录保存日期 **/
	public void saveTrafficStats() {
		synchronized (LOCK) {
			DateInfo helper = DateInfoProvider
					.getInstance().getDateInfo(context);
			AppLogger.logDebug(TAG, "Constant.pic_today:\u3000"
					+ Constant.pic_today);
			AppLogger.logDebug(TAG, "Constant.pic_month:\u3000"
					+ Constant.pic_month);
			AppLogger.logDebug(TAG, "Constant.audio_today:\u3000"
					+ Constant.audio_today);
			AppLogger.logDebug(TAG, "Constant.audio_month:\u3000"
					+ Constant.audio_month);
			AppLogger.logDebug(TAG, "Constant.video_today:\u3000"
					+ Constant.video_today);
			AppLogger.logDebug(TAG, "Constant.video_month:\u3000"
					+ Constant.video_month);
			Editor editor = prefs.edit();
			// Day and month values are written from the current static fields without checking
			// whether the date changed since they were last restored.
			editor.putLong(PIC_DAY_KEY, Constant.pic_today);
			editor.putLong(AUDIO_DAY_KEY, Constant.audio_today);
			editor.putLong(VIDEO_DAY_KEY, Constant.video_today);
			editor.putLong(PIC_MONTH_KEY, Constant.pic_month);
			editor.putLong(AUDIO_MONTH_KEY, Constant.audio_month);
			editor.putLong(VIDEO_MONTH_KEY, Constant.video_month);
			// The trailing comma makes split(",") yield an empty last piece, which String.split
			// drops, so restore gets exactly three parts.
			editor.putString(TODAY_3G_KEY,
					(helper.getYear() + "," + helper.getMonth()
							+ "," + helper.getDay() + ","));
			editor.commit();
		}
	}

	public void setGuestId(long ts) {
		Editor editor = prefs.edit();
		editor.putLong(GUEST_ID_KEY, ts);
		editor.commit();
	}

	public long getGuestId() {
		// -1 means no guest id has been saved.
		return prefs.getLong(GUEST_ID_KEY, -1);
	}

	/** 按保存日期恢复流量统计，日期已变则清零对应的当天或当月统计 **/
	public void restoreTrafficStats() {
		Editor editor = prefs.edit();
		// A null default, rather than "", marks that nothing was ever saved; the method then
		// returns and leaves Constant untouched.
		String todayString = prefs.getString(TODAY_3G_KEY, null);
		if (todayString == null)
			return;
		String[] today = todayString.split(",");
		// A stored value not in the form written by saveTrafficStats makes parseInt throw
		// NumberFormatException, or gives too few parts for the indexing.
		int year = Integer.parseInt(today[0]);
		int month = Integer.parseInt(today[1]);
		int day = Integer.parseInt(today[2]);
		DateInfo helper = DateInfoProvider
				.getInstance().getDateInfo(context);
		if (helper.getYear() != year || helper.getMonth() != month
				|| helper.getDay() != day) {
			// This branch only changes storage; the static day fields in Constant are not assigned
			// here and keep their current values.
			editor.putLong(PIC_DAY_KEY, 0);
			editor.putLong(AUDIO_DAY_KEY, 0);
			editor.putLong(VIDEO_DAY_KEY, 0);
			editor.commit();
		} else {
			Constant.pic_today = prefs.getLong(PIC_DAY_KEY,
					0);
			Constant.audio_today = prefs.getLong(AUDIO_DAY_KEY,
					0);
			Constant.video_today = prefs.getLong(VIDEO_DAY_KEY,
					0);
		}
		// The month check ignores the day, so a new day in the same month keeps the month totals.
		if (helper.getYear() != year || helper.getMonth() != month) {
			editor.putLong(PIC_MONTH_KEY, 0);
			editor.putLong(AUDIO_MONTH_KEY, 0);
			editor.putLong(VIDEO_MONTH_KEY, 0);
			// Reuses the same Editor; the first commit already wrote the day changes, so this
			// commit adds only the month keys.
			editor.commit();
		} else {
			Constant.pic_month = prefs.getLong(PIC_MONTH_KEY,
					0);
			Constant.audio_month = prefs.getLong(AUDIO_MONTH_KEY,
					0);
			Constant.video_month = prefs.getLong(VIDEO_MONTH_KEY,
					0);
		}
	}

	public boolean isRoomFirstLogin() {
		return prefs.getBoolean(ROOM_FIRST_LOGIN_KEY, true);
	}

	public void markRoomFirstLoginDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(ROOM_FIRST_LOGIN_KEY, false);
		editor.commit();
	}

	public boolean isRoomFirstLoginEgg() {
		return prefs.getBoolean(ROOM_FIRST_LOGIN_EGG_KEY, true);
	}

	public void markRoomFirstLoginEggDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(ROOM_FIRST_LOGIN_EGG_KEY, false);
		editor.commit();
	}

	public boolean isBackPlayAudio() {
		// Defaults to false, unlike most flags here.
		return prefs.getBoolean(BACK_PLAY_AUDIO_KEY, false);
	}

	public void setBackPlayAudio(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(BACK_PLAY_AUDIO_KEY, flag);
		editor.commit();
	}

	public void saveUpdateAlertTime() {
		Editor editor = prefs.edit();
		// Stores the current wall-clock time in milliseconds since the epoch.
		editor.putLong(UPDATE_ALERT_TIME_KEY, new Date().getTime());
		editor.commit();
	}

	public long getUpdateAlertTime() {
		// 0 means no alert time has been saved yet.
		return prefs.getLong(UPDATE_ALERT_TIME_KEY, 0);
	}

	public void saveLogoInfo(String logoUrl, String strUpdatetime,
			String siteUrlMd5) {
		Editor editor = prefs.edit();
		editor.putString(LOGO_URL_KEY, logoUrl);
		editor.putString(UPDATE_TIME_KEY, strUpdatetime);
		editor.putString(SITE_URL_MD5_KEY, siteUrlMd5);
		// The three values are committed together, so getLogoInfo never sees a mix of old and new
		// entries from a single save.
		editor.commit();
	}

	public String[] getLogoInfo() {
		// Returns the values in the order they were saved (logo URL, update time, site URL hash),
		// with "" for any missing entry.
		return new String[] { prefs.getString(LOGO_URL_KEY, ""),
				prefs.getString(UPDATE_TIME_KEY, ""),
				prefs.getString(SITE_URL_MD5_KEY, "") };
	}

	/**
	 * Message and voice default to true, while video defaults to false.
	 */
	public boolean isMsg3g() {
		return prefs.getBoolean(MSG_3G_KEY, true);
	}

	public boolean isVoice3g() {
		return prefs.getBoolean(VOICE_3G_KEY, true);
	}

	public boolean isVideo3g() {
		return prefs.getBoolean(VIDEO_3G_KEY, false);
	}

	public boolean isFirstStageMain() {
		return prefs.getBoolean(FIRST_STAGE_MAIN_KEY, true);
	}

	public void markFirstStageMainDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_STAGE_MAIN_KEY, false);
		editor.commit();
	}
	
	public boolean isFirstLivingMain() {
		return prefs.getBoolean(FIRST_LIVING_MAIN_KEY, true);
	}

	public void markFirstLivingMainDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_LIVING_MAIN_KEY, false);
		editor.commit();
	}
	
	public boolean isFirstLogin() {
		return prefs.getBoolean(FIRST_LOGIN_KEY, true);
	}

	public void markFirstLoginDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_LOGIN_KEY, false);
		editor.commit();
	}
	
	public boolean isFirstLoad() {
		return prefs.getBoolean(FIRST_LOAD_KEY, true);
	}

	public void markFirstLoadDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_LOAD_KEY, false);
		editor.commit();
	}
	
	public boolean isFirstInstall() {
		return prefs.getBoolean(FIRST_INSTALL_KEY, true);
	}

	public void markFirstInstallDone() {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_INSTALL_KEY, false);
		editor.commit();
	}

	public void setMsg3g(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(MSG_3G_KEY, flag);
		editor.commit();
	}

	public void setVoice3g(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(VOICE_3G_KEY, flag);
		editor.commit();
	}

	public void setVideo3g(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(VIDEO_3G_KEY, flag);
		editor.commit();
	}

	public boolean isNoReadMsgWarn() {
		return prefs.getBoolean(NO_READ_MSG_WARN_KEY, false);
	}
	
	public void setNoReadMsgWarn(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(NO_READ_MSG_WARN_KEY, flag);
		editor.commit();
	}
	
	public boolean isTakeAttention() {
		// A missing key reads as true.
		return prefs.getBoolean(IF_TAKE_ATTENTION_KEY, true);
	}
	
	public void setTakeAttention(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean(IF_TAKE_ATTENTION_KEY, flag);
		editor.commit();
	}
	
	public void setUserCredentials(String username, String password) {
		Editor editor = prefs.edit();
		editor.putString(USER_NAME_KEY, username);
		editor.putString(USER_PASSWORD_KEY, password);
		// Name and password are committed in a single write.
		editor.commit();
	}
	
	public String[] getUserCredentials() {
		// Index 0 holds the user name and index 1 the password; each is "" when missing.
		String[] s = new String[2];
		s[0] = prefs.getString(USER_NAME_KEY, "");
		s[1] = prefs.getString(USER_PASSWORD_KEY, "");
		return s;
	}
	
	public boolean matchesIfFours(String flag) {
		// Calls equals on the argument, so a null flag throws NullPointerException; a missing
		// stored value compares against "1".
		return flag.equals(prefs.getString(IF_FOURS_KEY, "1"));
	}
	
	public void setIfFours(String flag) {
		Editor editor = prefs.edit();
		editor.putString(IF_FOURS_KEY, flag);
		editor.commit();
	}
	
	public void setFirstRequestPhoneStorage(boolean isFirstRequestPhoneStorage) {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_PHONE_STORAGE_KEY, isFirstRequestPhoneStorage);
		editor.commit();
	}
	
	public boolean isFirstRequestPhoneStorage() {
		// Every first-request permission flag reads true until its setter writes false.
		return prefs.getBoolean(FIRST_REQUEST_PHONE_STORAGE_KEY, true);
	}

	public void setFirstRequestCameraRecord(boolean isFirstRequestCameraRecord) {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_CAMERA_RECORD_KEY, isFirstRequestCameraRecord);
		editor.commit();
	}
	
	public boolean isFirstRequestCameraRecord() {
		return prefs.getBoolean(FIRST_REQUEST_CAMERA_RECORD_KEY, true);
	}
	
	public boolean isFirstRequestRecord() {
		return prefs.getBoolean(FIRST_REQUEST_RECORD_KEY, true);
	}
	
	public void setFirstRequestRecord(boolean isFirstRequestRecord) {
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_RECORD_KEY, isFirstRequestRecord);
		editor.commit();
	}
	
	public boolean isFirstRequestImCamera() {
		// When prefs is null this returns false, the opposite of the true default used for a
		// missing key.
		if (prefs == null)
			return false;
		return prefs.getBoolean(FIRST_REQUEST_IM_CAMERA_KEY, true);
	}

	public void setFirstRequestImCamera(boolean isFirstRequestImCamera) {
		// When prefs is null the write is skipped silently.
		if (prefs == null)
			return;
		 
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_IM_CAMERA_KEY, isFirstRequestImCamera);
		editor.commit();
	}
	
	public boolean isFirstRequestImAudio() {
		if (prefs == null)
			return false;
		
		return prefs.getBoolean(FIRST_REQUEST_IM_AUDIO_KEY, true);
	}
	
	public void setFirstRequestImAudio(boolean isFirstRequestImAudio) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_IM_AUDIO_KEY, isFirstRequestImAudio);
		editor.commit();
	}
	
	public boolean isFirstRequestContacts() {
		if (prefs == null)
			return false;
		
		return prefs.getBoolean(FIRST_REQUEST_CONTACTS_KEY, true);
	}
	
	public void setFirstRequestContacts(boolean isFirstRequestContacts) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putBoolean(FIRST_REQUEST_CONTACTS_KEY, isFirstRequestContacts);
		editor.commit();
	}

	public String getRegisterRegionCode() {
		// Returns null when prefs is null but "" when the key is missing, so callers must handle
		// both results.
		if (prefs == null)
			return null;
		return prefs.getString(REGISTER_REGION_CODE_KEY, "");
	}

	public void setRegisterRegionCode(String regionCode) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putString(REGISTER_REGION_CODE_KEY, regionCode);
		editor.commit();
	}

	public int getLanguageSelect() {
		// When prefs is null this returns 0, the same value as a missing key.
		if (prefs == null)
			return 0;
		
		return prefs.getInt(LANGUAGE_SELECT_KEY, 0);
	}
	
	public void setLanguageSelect(int select) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putInt(LANGUAGE_SELECT_KEY, select);
		editor.commit();
	}
	
	public long getPriceSettingDate() {
		// Both a null prefs and a missing key give 0L.
		if (prefs == null)
			return 0L;
		
		return prefs.getLong(PRICE_SETTING_DATE_KEY, 0L);
	}
	
	public void setPriceSettingDate(long date) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putLong(PRICE_SETTING_DATE_KEY, date);
		editor.commit();
	}
	
	public String getSearchWords() {
		// The search history is a single string; this class does not split or join it.
		return prefs.getString(SEARCH_WORDS_KEY, "");
	}

	public void setSearchWords(String searchWords) {
		Editor editor = prefs.edit();
		editor.putString(SEARCH_WORDS_KEY, searchWords);
		editor.commit();
	}
	
	/**
	 * Removing the key makes getSearchWords return "" again.
	 */
	public void clearSearchWords() {
		Editor editor = prefs.edit();
		editor.remove(SEARCH_WORDS_KEY);
		editor.commit();
	}
	
	public String getSearchRoomWords() {
		return prefs.getString(SEARCH_ROOM_WORDS_KEY, "");
	}

	public void setSearchRoomWords(String searchRoomWords) {
		Editor editor = prefs.edit();
		editor.putString(SEARCH_ROOM_WORDS_KEY, searchRoomWords);
		editor.commit();
	}
	
	public void clearSearchRoomWords() {
		Editor editor = prefs.edit();
		editor.remove(SEARCH_ROOM_WORDS_KEY);
		editor.commit();
	}
	
	public String getSearchAnchorWords() {
		return prefs.getString(SEARCH_ANCHOR_WORDS_KEY, "");
	}

	public void setSearchAnchorWords(String searchAnchorWords) {
		Editor editor = prefs.edit();
		editor.putString(SEARCH_ANCHOR_WORDS_KEY, searchAnchorWords);
		editor.commit();
	}
	
	public void clearSearchAnchorWords() {
		Editor editor = prefs.edit();
		editor.remove(SEARCH_ANCHOR_WORDS_KEY);
		editor.commit();
	}
	
	public boolean isGiftGifFlag() {
		// A missing key reads as true, so the clear methods for these flags make the reader return
		// true again.
		return prefs.getBoolean(GIFT_GIF_FLAG_KEY, true);
	}
	
	public void setGiftGifFlag(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(GIFT_GIF_FLAG_KEY, bool);
		editor.commit();
	}
	public void clearGiftGifFlag() {
		Editor editor = prefs.edit();
		editor.remove(GIFT_GIF_FLAG_KEY);
		editor.commit();
	}
	
	public boolean isGameNewFlag() {
		return prefs.getBoolean(GAME_NEW_FLAG_KEY, true);
	}
	
	public void setGameNewFlag(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(GAME_NEW_FLAG_KEY, bool);
		editor.commit();
	}
	public void clearGameNewFlag() {
		Editor editor = prefs.edit();
		editor.remove(GAME_NEW_FLAG_KEY);
		editor.commit();
	}
	
	public boolean isPushAnchorFlag() {
		return prefs.getBoolean(PUSH_ANCHOR_FLAG_KEY, true);
	}
	
	public void setPushAnchorFlag(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(PUSH_ANCHOR_FLAG_KEY, bool);
		editor.commit();
	}
	public void clearPushAnchorFlag() {
		Editor editor = prefs.edit();
		editor.remove(PUSH_ANCHOR_FLAG_KEY);
		editor.commit();
	}
	
	public boolean isLeftMenuFirstFlag() {
		return prefs.getBoolean(LEFT_MENU_FIRST_FLAG_KEY, true);
	}
	
	public void setLeftMenuFirstFlag(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(LEFT_MENU_FIRST_FLAG_KEY, bool);
		editor.commit();
	}
	public void clearLeftMenuFirstFlag() {
		Editor editor = prefs.edit();
		editor.remove(LEFT_MENU_FIRST_FLAG_KEY);
		editor.commit();
	}
	
	public long getLatestGiftId() {
		// -1 means no gift id has been stored or it was cleared.
		return prefs.getLong(LATEST_GIFT_ID_KEY, -1);
	}
	
	public void setLatestGiftId(long giftId) {
		Editor editor = prefs.edit();
		editor.putLong(LATEST_GIFT_ID_KEY, giftId);
		editor.commit();
	}
	public void clearLatestGiftId() {
		Editor editor = prefs.edit();
		editor.remove(LATEST_GIFT_ID_KEY);
		editor.commit();
	}
	
	public int getLatestGiftNum() {
		// A missing value reads as 1, not 0.
		return prefs.getInt(LATEST_GIFT_NUM_KEY, 1);
	}
	
	public void setLatestGiftNum(int giftNum) {
		Editor editor = prefs.edit();
		editor.putInt(LATEST_GIFT_NUM_KEY, giftNum);
		editor.commit();
	}
	public void clearLatestGiftNum() {
		Editor editor = prefs.edit();
		editor.remove(LATEST_GIFT_NUM_KEY);
		editor.commit();
	}
	
	public boolean isLatestGiftSwitch() {
		// Reads true when the key is missing or was cleared.
		return prefs.getBoolean(LATEST_GIFT_SWITCH_KEY, true);
	}
	
	public void setLatestGiftSwitch(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(LATEST_GIFT_SWITCH_KEY, bool);
		editor.commit();
	}
	public void clearLatestGiftSwitch() {
		Editor editor = prefs.edit();
		editor.remove(LATEST_GIFT_SWITCH_KEY);
		editor.commit();
	}
	
	/**是否是第一次进入直播间**/
	public void setRoomFirst(boolean bool) {
		Editor editor = prefs.edit();
		editor.putBoolean(ROOM_IS_FIRST_KEY, bool);
		editor.commit();
	}
	public boolean isRoomFirst() {
		// Reads true until setRoomFirst writes false; clearRoomIsFirst makes it read true again.
		return prefs.getBoolean(ROOM_IS_FIRST_KEY, true);
	}
	public void clearRoomIsFirst() {
		Editor editor = prefs.edit();
		editor.remove(ROOM_IS_FIRST_KEY);
		editor.commit();
	}
	
	/**标记直播间首次进入的礼物已显示**/
	public void markRoomFirstGiftShown() {
		Editor editor = prefs.edit();
		editor.putBoolean(ROOM_IS_FIRST_GIFT_KEY, false);
		editor.commit();
	}
	public boolean isRoomFirstGift() {
		return prefs.getBoolean(ROOM_IS_FIRST_GIFT_KEY, true);
	}
	
	public boolean isRoomFirstShowGestureGift() {
		// gestureGiftKey is an instance field, not a static constant, but every instance holds the
		// same key string.
		return prefs.getBoolean(gestureGiftKey, true);
	}
	public void markGestureGiftShown() {
		Editor editor = prefs.edit();
		editor.putBoolean(gestureGiftKey, false);
		editor.commit();
	}

	public int getAuthSwitchState() {
		// A missing value reads as 0.
		return prefs.getInt(AUTH_SWITCH_STATE_KEY, 0);
	}
	
	public void setAuthSwitchState(int state) {
		Editor editor = prefs.edit();
		editor.putInt(AUTH_SWITCH_STATE_KEY, state);
		editor.commit();
	}

	public String getFengboWatchword() {
		// A missing value reads as "".
		return prefs.getString(FENGBO_WATCHWORD_KEY, "");
	}
	
	public void setFengboWatchword(String watchword) {
		Editor editor = prefs.edit();
		editor.putString(FENGBO_WATCHWORD_KEY, watchword);
		editor.commit();
	}

	/** The watchword (anchor id || code) kept from the clipboard until it is used. */
	public String getWatchword() {
		// Goes through the generic string accessors, so a value stored with setStringValue under
		// the same key is read here as well.
		return getStringValue(WATCHWORD_KEY);
	}

	public void setWatchword(String watchword) {
		setStringValue(WATCHWORD_KEY, watchword);
	}
}
