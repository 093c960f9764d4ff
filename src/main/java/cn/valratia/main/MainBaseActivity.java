/*
 * Abstract base for the app's main screen. onCreate styles the status bar by channel, loads the
 * local user and their level, and shows fragment 1. It also fetches the like-image activity config
 * and arranges a delayed activity check. onPostCreate either shows the guest register bubble at
 * once or first queries the pool status. onResume reloads user info and looks in the clipboard for
 * a watchword code. checkStartLive leads through checkLiveAuth to the auth tip, auth or live-type
 * dialog. One Handler carries the delayed UI work and is nulled in onDestroy. Subclasses supply
 * the layout id, the content view, initVars and showFragment.
 */
package cn.valratia.main;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.valratia.service.ClientInfoService;
import cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog;
import cn.valratia.zhiboui.WatchwordDenyDialog;
import cn.valratia.zhiboui.WatchwordPassedDialog;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityStack;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.utils.AppPreferences;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.RealNameAuth;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.GiftManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.widget.AuthenticateDialog;
import com.brirovio.sina.libcommon.widget.AuthenticateTipDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.QueryUCoin;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;

/**
 * Activity基类
 */
public abstract class MainBaseActivity extends FragmentActivityEx{

    public static final int ENTER_ROOM_TYPE_FROM_AD = 1; //广告进房间
    /**
     * Status bar height in pixels, as returned by getStatusHeight; it is -1 when that lookup
     * failed.
     */
    protected int statusHeight;

    /**
     * Created in onCreate and set to null in onDestroy; delayed callbacks check for null so they
     * stop once the activity is gone.
     */
    private Handler handler = null;
    private long lastCheck = 0L;
    private String lastText = "";
    protected FragmentManager fragmentManager;

    private UserInfo userInfo;
    private Gson gson;

    private ACache prefs;
    private long timestamp ;

    private WatchwordPassedDialog passedDialog;
    private WatchwordDenyDialog denyDialog;
    private AppPreferences clipManager;
    /**
     * Matches a whole string of 8 or 9 digits, two literal '|' characters, then 19 or 20
     * characters from the bracket class; checkClipboardAnchor accepts only strings that match it
     * in full.
     */
    private String codePattern = "\\d{8,9}[|][|][0-9,a-z,A-Z]{19,20}";
    private static final int defaultValue=0;

    private RelativeLayout.LayoutParams layoutParams;
    //是否按下返回键
    private boolean backPressed;
    /**
     * Created only at the end of onCreate, so checkStartLive and checkLiveAuth, which call
     * show/dismiss on it without a null check, must run after onCreate returns.
     */
    private LiveProgressDialog progressDialog;
    private AuthenticateTipDialog authTipDialog;
    private LiveStartChooseDialog startChooseDialog;
    private ACache sharedHelper;


    /**
     * Reads the status_bar_height id by reflection from the internal dimen class and resolves it
     * against this context's resources. Any failure, such as the class or field being absent, is
     * printed and leaves the result at -1.
     */
    public   static int getStatusHeight(Context context){
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 查询奖池
     */
    private void queryUcoinPool() {
        // Guest prompt logic: the callbacks act only while the sign type is missing, and then show
        // the register tip unless the server answered with code 1.
        JsonCallback<QueryUCoin> callback = new JsonCallback<QueryUCoin>() {
            @Override
            public void onData(QueryUCoin result) {
                if (!LoginManager.getInstance().isSignTypeMissing())
                    return;
                // A null result covers both an empty response and a parse failure, because parse
                // returns null on exceptions; either case is treated like a non-1 code.
                if (result == null || result.code != 1) {
                    showRegisterTipDelayed();
                }
            }

            @Override
            public void onError(String msg) {
                if ( !LoginManager.getInstance().isSignTypeMissing())
                    return;
                showRegisterTipDelayed();
            }

            @Override
            public QueryUCoin parse(String response) {
                QueryUCoin queryUCoin = null;
                try {
                    queryUCoin = JsonUtils.fromJson(response, QueryUCoin.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return queryUCoin;
            }
        };
        // The millisecond timestamp goes into both the signed string and the tstamp query
        // parameter, so both must use this same value.
        String tstamp = System.currentTimeMillis() + "";
        String sqid = ZhiboContext.SQID;

        String qid = ServiceManager.getInstance().getPrimaryManager(this).getChannel();
        String pid = ZhiboContext.PID;

        String reg_mac = ZhiboContext.getMac();
        String signKey = "YOUR_SIGN_KEY";       //盐
        // Signature input is the concatenation userId + version + salt + token + mac + timestamp
        // in exactly this order; the server-side check depends on the order.
        String sign = AppKernelManager.localUser.getAiUserId() + "" + ZhiboContext.getVersion(this) + signKey + AppKernelManager.localUser.getToken() + reg_mac + tstamp;
        //查询奖池状态
        String url_query_pool_open_state = "https://external.app.example:2080/cgi-bin/query_ucoin_pool_status.fcgi?user_id=%s&token=%s&version=%s&reg_mac=%s&pid=%s&qid=%s&sqid=%s&tstamp=%s&sign=%s";
        // The placeholders are filled in the order user_id, token, version, reg_mac, pid, qid,
        // sqid, tstamp, sign. The sign value is the MD5 hex of the bytes of the string built
        // above.
        url_query_pool_open_state = String.format(url_query_pool_open_state, AppKernelManager.localUser.getAiUserId() + "", AppKernelManager.localUser.getToken(), ZhiboContext.getVersion(this), reg_mac, pid, qid, sqid, tstamp, Md5Util.md5Hex(sign.getBytes()));
        // Language and region are appended after formatting so they sit outside the signed
        // parameters.
        url_query_pool_open_state+= "&languageCode="+MultiLanguageUtil.getInstance().getLanguageTag()+"&regionCode="+MultiLanguageUtil.getInstance().resolveCountryCode();
        RequestBuilder2 query_pool_open_state = RequestBuilder2.create().setUrl(url_query_pool_open_state);
        query_pool_open_state.setCallback(callback).execute();
    }

    /**
     * 显示注册提示框
     */
    private void showRegisterTipDelayed() {
        // 1秒后显示注册提示
        Handler h = this.getHandler();
        // After onDestroy the handler is null, so a late network callback simply drops the tip
        // instead of posting to a dead activity.
        if (h == null) {
            return;
        }
        // Waits 1000 ms before showing the bubble, anchored on the subclass's getContentView.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainBaseActivity.this
                        .showRegisterPopupWnd(MainBaseActivity.this,
                                getContentView());
            }

        }, 1000);
    }


    private void loadZanImageUpdate() {

        JsonCallback<ZanImageUpdate> callback = new JsonCallback<ZanImageUpdate>() {

            // Server clock in ms from the response's Date header, set in onGetHeader; it stays 0
            // if no header was seen.
            long serverTime;

            @Override
            public ZanImageUpdate parse(String response) {
                ZanImageUpdate updateinfo = null;
                try {
                    updateinfo = JsonUtils.fromJson(response, ZanImageUpdate.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return updateinfo;
            }

            @Override
            public void onData(ZanImageUpdate result) {

                if (result != null) {
                    // Both bounds are local midnight of the given yyyy-MM-dd day; parseDayMillis
                    // yields 0 on a bad date, and the check below treats 0 as "skip".
                    long LGstart = parseDayMillis(result.dt_start);//活动开始时间
                    long LGend = parseDayMillis(result.dt_end);
                    // The activity applies only when start <= serverTime <= end, judged by the
                    // server clock rather than the device clock. With serverTime still 0, any
                    // start after the epoch fails the check and nothing is stored.
                    if (LGstart == 0L || LGend == 0L || LGstart > serverTime || serverTime > LGend) {
                        return;
                    }

                    AppKernelManager.localUser.setZanInfo(result);
                    List<ZanImageUpdate.ImageInfo> imgUrl = result.imgUrl;
                    // Image j is saved under giftCacheDir/res/imageZanFormWeb plus j, so the third
                    // entry is saved as ...imageZanFormWeb2.
                    for (int j = 0; j < imgUrl.size(); j++) {
                        downloadImage(imgUrl.get(j).url, AppPaths.giftCacheDir + "/res/imageZanFormWeb" + j);
                    }
                }

            }

            @Override
            public void onGetHeader(Headers response) {
                String dateHeader = response.get("Date");
                // 先得到服务器时间
                serverTime = parseHttpDate(dateHeader);
            }
        };

        String url_getZanImage = "http://www.app.example/list/activity/likes.json";

        RequestBuilder2 getZanImageRQ = RequestBuilder2.create().setUrl(url_getZanImage);
        getZanImageRQ.setCallback(callback).execute();
    }


    protected void checkStartLive() {
        // When the avatar must be reloaded, the kernel is first marked not ready and the user is
        // fetched again by id.
        if (AppKernelManager.localUser.isHeadNeadToReload()) { // 头像需要重新加载
            AppKernelManager.setKernelReady(false);

            UserSet.instatnce().getUserInfoById(
                    AppKernelManager.localUser.getAiUserId());
        }
        // When the auth-status switch is on, the auth check runs with fromLive = true. Otherwise
        // only the main channel checks auth, with fromLive = false, and other channels go straight
        // to the live-type chooser.
        if (SwitchUtil.getInstance().isSettingAuthStatus()) {
            // 需要先鉴权
            progressDialog.show();
            checkLiveAuth(true);
        } else {
            if (NetworkUtils.isMainChannel(this)) {
                progressDialog.show();
                checkLiveAuth(false);
            }else{
                // 直接显示直播类型选择框
                showStartLiveDialog();
            }
        }
    }

    /**
     * Fetches the user by id, dismisses the progress dialog on either outcome, and keeps the
     * result in the userInfo field on success.
     */
    public void getAnchorInfo(String userID,final int type){
        UserSet.instatnce().getUserInfo(getApplicationContext(), userID, true, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String msg) {
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onSuc(UserInfo userInfo) {
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
                MainBaseActivity.this.userInfo=userInfo;
            }
        });
    }

    public Handler getHandler() {
        return this.handler;
    }


    public abstract void initVars();

    public abstract void showFragment(int position);

    /**
     * 设置statusBar
     */
    protected void setupImmersionBar(){
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .init();
    }


    public boolean isbPressBack() {
        return backPressed;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing. The flag makes the
        // next onResume restyle the status bar and show fragment 1 again.
        moveTaskToBack(false);
        backPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ActivityStack.finishAll runs before super.onCreate and before any setup in this
        // activity.
        ActivityStack.finishAll();
        super.onCreate(savedInstanceState);
        ClientInfoService.intentToStart(getApplicationContext());
        // prefs must be ready here because onPostCreate reads the restart flag and the last pid
        // from it.
        prefs=ACache.get(this);
        sharedHelper=ACache.getShared(this);
        setContentView(installTypefaceFactory());

        if (NetworkUtils.isWhiteStyle(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor( R.color.white).navigationBarColor(R.color.white).init();
        }else if (NetworkUtils.isTitleStyle(this )){
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.title).navigationBarColor(R.color.white).init();
        }else {
        if (NetworkUtils.getChannelType(this ) == 7) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarColor(R.color.white).statusBarColor(R.color.title).init();
        } else {
            ImmersionBar.with(this).navigationBarColor(R.color.white).statusBarColor(R.color.transparent).init();
        }}
        clipManager = new AppPreferences(this);
        // The handler holds the activity only through a WeakReference, so queued messages do not
        // keep it reachable.
        this.handler = new WeakHandler(new WeakReference<MainBaseActivity>(this));
        fragmentManager = getSupportFragmentManager();
        // Fields are set before initVars so subclasses can use fragmentManager, statusHeight,
        // prefs and the handler inside it.
        statusHeight = getStatusHeight(this);

        initVars();

        ImageLoader.getInstance().resume();

        LogicCenter.init();
        // The local user is loaded only if none is in memory yet; it can still be null afterwards,
        // and the blocks below check for that.
        if (AppKernelManager.localUser == null) {
            LogicCenter.getInstance().loadLocalUser(this);
        }
        InfoLocalUser localUser = AppKernelManager.localUser;

        if (localUser != null) {
            // Message what=1 carries the user id as its obj.
            handler.sendMessage(handler.obtainMessage(1, localUser.getAiUserId()));
        }

        if (AppKernelManager.localUser != null) {

            UserSet.instatnce().loadAcount(this);

            UserSet.instatnce().loadUserLevel(this,AppKernelManager.localUser.getAiUserId(), new UserSet.IUserLevellisnter() {

                @Override
                public void onSuc(UserLevelInfo param) {
                    AppKernelManager.localUser.setUserLevelInfo(param);
                }
            }, false);
        }

        // Fragment 1 is the starting page; onResume shows it again after a back press.
        showFragment(1);// 初始化页面

        ImageCacheUtil.setBaseDir(AppPaths.userHeadCacheDir);

        showUtilSwitchSignedDia();

        // Runs AppInitializer.checkActivityEnabled 1000 ms later, unless the activity is already
        // finishing by then.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                AppInitializer.checkActivityEnabled(MainBaseActivity.this);
            }
        }, 1000);

        gson = new Gson();
        loadZanImageUpdate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("game.center.jump");
        intentFilter.setPriority(Integer.MAX_VALUE);

        if(NetworkUtils.isMainChannel(this)){
            GiftManager.getInstancility().loadAwardBeans(this);
        }
        // Created only if not already present, and last in onCreate.
        if (progressDialog==null)
        progressDialog=new LiveProgressDialog(this);


    }

    /**
     * Static so it keeps no implicit reference to the activity; the activity is reached only
     * through the weak reference.
     */
    private static class WeakHandler extends Handler {
        WeakReference<MainBaseActivity> reference;

        public WeakHandler(WeakReference<MainBaseActivity> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback and message (null token) and then nulling the field
        // stops the delayed tips and user-info messages from running after destruction.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int pid = android.os.Process.myPid();
        // LASTPID is the process id stored when the pool was last queried; restart is a one-shot
        // flag.
        String lastPid = prefs.getAsString("LASTPID");
        String canRestart = prefs.getAsString("restart");
        // The restart flag is reset to "0" right away, so "1" is honoured for only one
        // onPostCreate.
        prefs.put("restart", "0");
        boolean isContinued = !TextUtils.isEmpty(canRestart) && canRestart.compareTo("1") == 0 ? true : false;
        // isSameProcess holds when the stored pid equals the current one. For example, with
        // LASTPID "4321" and myPid 4321 it is true, and with no stored value it is false.
        boolean isSameProcess = TextUtils.isEmpty(lastPid) ? false : (pid == Integer.valueOf(lastPid) ? true : false);

        // A restart or a recreation in the same process skips the query and shows the guest tip at
        // once. A fresh process queries first and records its pid, so later recreations in that
        // process take the direct path.
        if (isContinued || isSameProcess) {
            // 重启或同一进程时，游客直接显示注册提示
            if (LoginManager.getInstance().isSignTypeMissing()) {
                showRegisterTipDelayed();
            }
        } else {
            // 新进程先查询奖池状态
            queryUcoinPool();
            prefs.put("LASTPID", pid + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils2.getScreenWidth(this);
        ViewUtils2.getScreenHeight(this);

        if (NetworkUtils.isMainChannel(this)) {
            InfoLocalUser localUser = AppKernelManager.localUser;
        }

        // Requests phone-state and storage permissions with request code 1000 and no callback, on
        // every resume.
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(1000)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(null).start();

        // Consumes the flag set by onBackPressed: it restyles the status bar, shows fragment 1,
        // then clears the flag by toggling it.
        if (backPressed) {
            applyStatusBarStyle();
            showFragment(1);
            backPressed = !backPressed;
        }
        // AppKernelManager.localUser must be non-null here, since its id is read without a check.
        loadUserInfo(AppKernelManager.localUser.getAiUserId()+"");

        // Looks for a watchword code on each resume, with type 0.
        checkClipboardAnchor(0);
    }

    /**
     * 用户实名认证显示信息框
     */
    public void showAuthTipDialog(final boolean fromLive) {
        // The dialog is built once, with the fromLive of the first call; later calls reuse that
        // instance. Confirm opens the auth dialog, and cancel falls back to the live-type chooser.
        if (authTipDialog == null) {
            authTipDialog = AuthenticateTipDialog.newInstance(fromLive);
            authTipDialog.setOnActionListener(new AuthenticateTipDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    authTipDialog.dismiss();
                    showAuthDialog();
                }

                @Override
                public void onCancel() {
                    authTipDialog.dismiss();
                    showStartLiveDialog();
                }
            });
        }
        // The isAdded check keeps a second show from adding the same fragment twice.
        if (!authTipDialog.isAdded()) {
            authTipDialog.show(getSupportFragmentManager(), "AuthenticateTipDialog");
        }
    }

    public void showAuthDialog() {
        new AuthenticateDialog().show(getSupportFragmentManager(), "AUTHENTICATE.DIALOG");
    }

    /**
     * 显示游客注册提示气泡
     */
    public void showRegisterPopupWnd(Context context, View v) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_guest_register_tip, null);
        TextView tvRegisterTip = (TextView) view
                .findViewById(R.id.tv_register_tip);

        // Colours the tip text with an orange span: all of it for non-Chinese languages, only the
        // last two characters for Chinese. With 10 characters the Chinese span covers indexes 8 to
        // 10; a text shorter than 2 makes setSpan throw, and the empty catch leaves it uncoloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvRegisterTip.getText().toString());
        try {
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.rgb(0xff, 0x79, 0xc));

            if(!MultiLanguageUtil.getInstance().isChinese()) {builder.setSpan(greenSpan, 0, tvRegisterTip.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}
            else{builder.setSpan(greenSpan,(tvRegisterTip.getText().toString().length()-2), tvRegisterTip.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}

            tvRegisterTip.setText(builder);
        } catch (Exception e) {
        }

        // Focusable with outside touch and a background drawable, so touching outside or tapping
        // the content closes the bubble.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();

                }

            }
        });

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float xOffsetInDp = 0;
        float yOffsetInDp = 50;
        float wndXOffset = 3;

        // Measuring with unspecified specs (0, 0) gives the bubble's natural size before it is
        // shown, which the position maths below needs.
        view.measure(0, 0);
        int wndWidth = view.getMeasuredWidth();
        int wndHeight = view.getMeasuredHeight();

        // Centres the bubble horizontally over v: x = left + width/2 - bubbleWidth/2, e.g. 100 +
        // 200/2 - 80/2 = 160. For y, 50 dp is added to v's top, then the bubble height and 3 dp
        // are subtracted; with top 0, height 40 and dp values of 100 and 6 px, y = 0 + 100 - 40 -
        // 6 = 54.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
                        + (v.getWidth() / 2) - (wndWidth / 2),
                location[1] + ViewUtils2.dpToPx(this, xOffsetInDp + yOffsetInDp) - wndHeight
                        - ViewUtils2.dpToPx((context), wndXOffset));
    }

    public void showStartLiveDialog() {
        // The chooser is created once and reused on later calls.
        if (startChooseDialog == null) {
            startChooseDialog = new LiveStartChooseDialog(MainBaseActivity.this);
        }
        startChooseDialog.show();
    }

    protected abstract int installTypefaceFactory();


    public void showUtilSwitchSignedDia() {
        // Main channel returns early; on other channels a refresh is started only while switch
        // data has not initialised yet.
        if (NetworkUtils.isMainChannel(this))
            return;
        if (!SwitchUtil.getInstance().isInitSuccess()) {
            SwitchUtil.getInstance().addListener(new SwitchUtil.SwitchListener() {

                @Override
                public void onSwitchDataReady() {
                    // The listener removes itself on the first data-ready event, so it fires at
                    // most once.
                    SwitchUtil.getInstance().removeListener(this);
                }
            });
            SwitchUtil.getInstance().refresh(this);
        }
    }

    public void startVideoChatService() {
        if (NetworkUtils.isMainChannel(this)){
        }
    }

    private void loadUserInfo(String useId) {
        UserSet.instatnce().getUserInfo(getApplicationContext(), useId, true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo result) {
                // The handler may already be null if the activity was destroyed before the request
                // finished.
                if (handler == null) {
                    return;
                }
                // Message what=2 carries the fetched UserInfo as its obj.
                Message msg = handler.obtainMessage(2);
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onStateError(String msg) {
            }
        });
    }


    private long parseHttpDate(String dateStr) {
        // HTTP Date format with English day and month names (Locale.US), read in GMT. A value that
        // does not parse yields 0, which makes the activity window check fail.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 根据不同情况设置statusBar
     */
    protected void applyStatusBarStyle() {
        if (NetworkUtils.isWhiteStyle(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor( R.color.white).init();
        }else if(NetworkUtils.isTitleStyle(this )){
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.title).init();
        } else {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color.transparent).navigationBarColor(R.color.white).init();
        }
    }

    protected void  applyNavigationBarStyle() {
        if (NetworkUtils.isNavigationLight(this)) {
            ImmersionBar.with(this).reset().navigationBarColor(R.color.white).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        }else {
            ImmersionBar.with(this).reset().navigationBarColor(R.color.white).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        }
    }

    private long parseDayMillis(String date) {
        // Parsed in the device's default time zone, so the result is local midnight of the given
        // day; a parse failure leaves mydate null.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        Date mydate = null;
        try {
            mydate = sim.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 解析失败时返回0，由调用方跳过
        return mydate == null ? 0L : mydate.getTime();
    }

    protected void downloadImage(String altstr, final String filename) {
        // altstr is appended to a fixed image base URL, and the download runs on a new thread so
        // the caller's thread is not blocked.
        final String url = "http://img.app.example/pic/caring/" + altstr;

        new Thread() {
            @Override
            public void run() {
                ImageCacheUtil.downloadToFile(url,filename);
            };
        }.start();

    }

    @NonNull
    protected abstract View getContentView();

    private void checkLiveAuth(final boolean fromLive) {
        RealNameAuth.queryAuthState(getApplicationContext(), new RealNameAuth.AuthCallback() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                // Auth response "5" opens the chooser. "3" opens it only when not started from
                // live, and otherwise shows a live_auth_checking toast. Any other value opens the
                // auth tip dialog.
                if (response.equals("5")) {
                    showStartLiveDialog();
                } else if (response.equals("3")) {
                    if (!fromLive) {
                        showStartLiveDialog();

                    } else {
                        ViewUtils2.showShortToast(getApplicationContext(), getResources().getString(R.string.live_auth_checking));
                    }
                } else {
                    showAuthTipDialog(fromLive);
                }
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
                // On failure the non-live path still opens the chooser, while the live path only
                // shows a toast, and only if there is a message.
                if (!fromLive) {
                    showStartLiveDialog();

                } else {
                    if (!TextUtils.isEmpty(msg))
                        ViewUtils2.showShortToast(getApplicationContext(), msg);
                }
            }

            @Override
            public void close() {
                // Closing the auth flow also leads to the live-type chooser.
                progressDialog.dismiss();
                showStartLiveDialog();
            }
        });

    }

    /**
     * 检查粘贴板是否包含关键字信息
     */
    private void checkClipboardAnchor(final int type) {

        // Both watchword dialogs are built lazily once; their buttons only dismiss them.
        if (passedDialog == null) {
            passedDialog = new WatchwordPassedDialog(this, R.style.Dialog, new WatchwordPassedDialog.WatchwordActionListener() {
                @Override
                public void onAction(View v) {
                    int id = v.getId();
                    if (id == R.id.ibtn_close_dialog || id == R.id.btn_watchword_cancel) {
                        passedDialog.dismiss();
                    } else if (id == R.id.btn_watchword_sure) {
                        passedDialog.dismiss();
                    }
                }
            });
        }

        if (denyDialog == null) {
            denyDialog = new WatchwordDenyDialog(this, R.style.Dialog, new WatchwordDenyDialog.WatchwordActionListener() {
                @Override
                public void onAction(View v) {
                    int id = v.getId();
                    if (id == R.id.ibtn_close_dialog || id == R.id.btn_watchword_know) {
                        denyDialog.dismiss();
                    }
                }
            });
        }

        // The first clip item is checked first. If it is empty or does not match codePattern, the
        // watchword saved in AppPreferences is used instead, and that value must match the pattern
        // as well.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (!cm.hasPrimaryClip()) {
            return;
        }

        ClipData cData = cm.getPrimaryClip();
        ClipData.Item item = cData.getItemAt(0);

        String inputString = item.getText() == null ? "" : item.getText().toString();

        // getText can be null for non-text clips; it is mapped to "" so it takes the empty path.
        if (TextUtils.isEmpty(inputString)) {
            inputString = clipManager.getWatchword();
            if (TextUtils.isEmpty(inputString)) {
                return;
            }
        } else if (!inputString.matches(codePattern)) {
            inputString = clipManager.getWatchword();
        }

        if (TextUtils.isEmpty(inputString)) {
            return;
        }

        // Final gate: only a full match of codePattern continues, whichever source the string came
        // from.
        if (!inputString.matches(codePattern)) {
            return;
        }

        //清空暂存的暗语信息
        cm.setText("");
        // Clipboard and saved watchword are both cleared before use, so the same code is not
        // handled again on the next resume.
        clipManager.setWatchword("");
            // The part before "||" is the digit run; for "12345678||" followed by the tail, the id
            // is "12345678".
            final String FpStr = inputString.split("\\|\\|")[0];
                // The lookup is posted to a new Handler on the calling thread's looper, so it runs
                // after the current pass of onResume finishes.
                new Handler().post ( new Runnable() {
                    @Override
                    public void run() {
                        getAnchorInfo(FpStr,type);
                    }
                });
    }
}
