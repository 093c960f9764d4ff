/*
 * Main screen activity that runs a bottom tab bar, with an optional left drawer. Taps arrive in
 * onClick, which resets the bar offset and sets the drawer lock. It then replays the tab's icon
 * animation and swaps the content of fl_zhibo_content through showFragment or showWebFragment, and
 * finally marks the tapped tab as selected. currentFragment is shared by every transaction: each
 * one hides it first and then records the newly shown fragment. initVars must run before any tap,
 * because it finds the views that the handlers use. It also registers with EventBus, and onDestroy
 * unregisters.
 */
package cn.valratia.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.FloatHolder;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.valratia.main.homepage.MainFragment;
import cn.valratia.main.homepage.WebFragment;
import cn.valratia.service.SGameService;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.backpress.BackPressHelper;
import com.brirovio.sina.libcommon.event.ShowFragmentEvent;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LoginManager;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MainBaseActivity implements  View.OnClickListener{
    /**
     * Posts the delayed start of SGameService. onDestroy clears it, so a start that is still
     * pending does not run after the activity is gone.
     */
    private Handler delayHandler;
    private DrawerLayout drawer;
    private RelativeLayout mainContent;
    private RelativeLayout drawerLeftContainer;
    private ImageView iv1, iv1_1, oneOnOneIcon, iv2, ivChartsIn, ivChartsIn2;
    private FrameLayout contentLayout;

    public static final String MAIN_FRAGMENT = "TAG1";
    public static final String FRAGMENT_ME = "TAG2";
    private static final String ONE_ON_ONE_TAG = "one_on_one_chat";
    private static final String ANCHOR_TAG = "anchor";
    private static final String DISCOVER_TAG = "disconver";
    private static final String USER_ORDER_TAG = "userorder";
    private RelativeLayout rlMe;
    private RelativeLayout rl_charts_info;
    private RelativeLayout rl_one_on_one;

    private RelativeLayout rl_1;
    private View ll_bu;

    /**
     * Cached discover URL. It is built on the first discover tap from the user id and token of
     * that moment, and reused on every later tap.
     */
    private StringBuffer sb;



    // Layout depends on the channel
    @Override
    protected int installTypefaceFactory() {
        // Picks the layout resource from the channel id: 3 and 7 share one layout, 5 and 6 each
        // have their own, and any other id falls back to zhibo_main_activity.
        int channelId = NetworkUtils.getChannel(this);
        switch (channelId) {
            case 3:
                return R.layout.main_wuta_activity;
            case 5:
                return R.layout.main_pink_activity;
            case 6:
                return R.layout.main_spring_activity;
            case 7:
                return R.layout.main_wuta_activity;
            default:
                return R.layout.zhibo_main_activity;
        }
    }

    @NonNull
    @Override
    protected View getContentView() {
        // Returns the Me tab container that initVars looks up.
        return rlMe;
    }

    @Override
    protected void applyStatusBarStyle() {
        super.applyStatusBarStyle();
        // Home is the default tab: select its view, then show fragment type 1 (MainFragment).
        setTabSelected(R.id.iv_zhibo_l, true);
        showFragment(1);
    }

    @Override
    protected void applyNavigationBarStyle() {
        super.applyNavigationBarStyle();
        // Without a sign type the Me fragment is not shown, and the tab that is already visible
        // stays.
        if (LoginManager.getInstance().isSignTypeMissing()) {
            return;
        }
        showFragment(2);
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    @Override
    public void initVars() {
        // Registration here pairs with the unregister call in onDestroy, so both @Subscribe
        // handlers receive events only while the activity is alive.
        EventBus.getDefault().register(this);
        ll_bu =   findViewById(R.id.lll_bu);

        contentLayout = (FrameLayout) findViewById(R.id.fl_zhibo_content);
        findViewById(R.id.iv_zhibo_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_zhibo_icon).setOnClickListener(this);

         rl_1 = (RelativeLayout) findViewById(R.id.iv_zhibo_l);
         rlMe = (RelativeLayout) findViewById(R.id.iv_zhibo_me);
        rl_one_on_one = (RelativeLayout) findViewById(R.id.rl_one_on_one);
        int channelId = NetworkUtils.getChannel(this);
        if (channelId == 3) {
            SwitchUtil.getInstance().isGameVisible();
        }

        rl_1.setSelected(true);
        rl_1.setOnClickListener(this);
         rlMe.setOnClickListener(this);
        if (rl_charts_info != null)
            rl_charts_info.setOnClickListener(this);

        // Any exception from these lookups is caught and ignored, so a layout without the order
        // views still gets through initVars.
        try {
            if (NetworkUtils.isOrderTabHidden(getApplicationContext())) {
                findViewById(R.id.rl_anchor_order).setVisibility(View.GONE);
                findViewById(R.id.ll_user_order).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_anchor_order).setOnClickListener(this);
                findViewById(R.id.ll_user_order).setOnClickListener(this);
            }
        } catch (Exception e) {
        }

        if (findViewById(R.id.ll_disconver_normal) != null) {
            // When small-game mode is on and game discover is allowed, the normal discover entry
            // is swapped for the game one.
            if (SwitchUtil.getInstance().isSmallGame() && !NetworkUtils.isGameDiscoverDisabled(this)) {
                findViewById(R.id.ll_disconver_normal).setVisibility(View.GONE);
                findViewById(R.id.ll_disconver_game).setVisibility(View.VISIBLE);
            }
        }
        if (NetworkUtils.isOverseas(this)) {
            // Only layouts that contain ll_disconver_normal hide the discover, charts and left
            // content views for overseas users.
            if (findViewById(R.id.ll_disconver_normal) != null) {
                findViewById(R.id.rl_disconver).setVisibility(View.GONE);

                findViewById(R.id.rl_charts_info).setVisibility(View.GONE);

                findViewById(R.id.id_left_content).setVisibility(View.GONE);
            }
        }

        try {
            findViewById(R.id.rl_charts_info).setOnClickListener(this);

            findViewById(R.id.rl_disconver).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Preloads the local user's thumbnail into the ImageLoader cache, with no listener. A
            // failure only prints the stack trace.
            String url = ImageCacheUtil.getThumbUrl(
                    AppKernelManager.localUser.getAiUserId(),
                    AppKernelManager.localUser
                            .getAusPhotoNumber());
            ImageLoader.getInstance().loadImage(url, (ImageLoadingListener) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        delayHandler = new Handler();
        // The service starts 1000 ms after initVars rather than right away.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SGameService.start(MainActivity.this);
            }
        }, 1000);


        drawer = (DrawerLayout) findViewById(R.id.drawer);
        if(drawer!=null){
            // The drawer starts locked closed. onClick unlocks it only when the one-on-one tab is
            // tapped.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mainContent = (RelativeLayout) findViewById(R.id.rela_main_content);
            drawerLeftContainer = (RelativeLayout) findViewById(R.id.rela_drawer_left_container);
        }

        queryUcoinPool();
    }

    private void queryUcoinPool(){
        iv1 = (ImageView) findViewById(R.id.imageview);
        ivChartsIn = (ImageView) findViewById(R.id.imageview12);
        ivChartsIn2 = (ImageView) findViewById(R.id.imageview13);
        iv1_1 =(ImageView) findViewById(R.id.imageview21);
        oneOnOneIcon =(ImageView) findViewById(R.id.imageview22);
        iv2 =(ImageView) findViewById(R.id.imageview2);

        // The home icon animation plays once, to match the home tab that is selected by default.
        startIconAnimation(iv1);
    }

    @Override
    public void onBackPressed() {

        // The helper gets the first chance to consume back. Otherwise the task moves to the
        // background instead of finishing, so the activity and its fragments stay alive.
        if (BackPressHelper.dispatchActivityBackPress(this))
            return ;

        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        // A value of 0 gives a translationY of 0 in onEventAutoHideBar, so every tap first brings
        // the bottom bar back to its resting position.
        EventBus.getDefault().post(new FloatHolder(0));
        // Only the one-on-one tab lets the user swipe the drawer open. Every other tap locks it
        // closed again.
        if(v.getId() ==R.id.rl_one_on_one){
            if(drawer!=null){
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        }else{
            if(drawer!=null){
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

        // This stays true unless a branch handles the tap without selecting a tab. Early returns
        // also skip the selection at the end.
        boolean performClick = true;
        int viewId = v.getId();
        if (viewId == R.id.iv_zhibo_icon) {
            checkStartLive();
        } else if (viewId == R.id.iv_zhibo_l) {
            // Home tap: replay icon 0, show MainFragment, and clear the charts selection.
            checkClipboardAnchor(0);
            applyStatusBarStyle();
            showRegisterTipDelayed();
        } else if (viewId == R.id.iv_zhibo_me) {
            if (LoginManager.getInstance().isSignTypeMissing()) {
                return;
            }
            checkClipboardAnchor(3);
            applyNavigationBarStyle();
            showRegisterTipDelayed();

        } else if (viewId == R.id.rl_charts_info || viewId == R.id.rl_anchor_order) {
            // Domestic users get the weekly list. Overseas users get the overseas list, with the
            // country code and language tag added as query parameters.
            if (!NetworkUtils.isOverseas(getApplicationContext()))
                showWebFragment(ANCHOR_TAG, "http://live.showhost.example/weeklist/index.html?pid="+ZhiboContext.PID);
            else
                showWebFragment(ANCHOR_TAG, "http://live.showhost.example/oversealist/overseaxtreme.html?pid="+ZhiboContext.PID + "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                        + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag());
            checkClipboardAnchor(1);
        } else if (viewId == R.id.rl_one_on_one) {
            if (LoginManager.getInstance().isSignTypeMissing()) {
                return;
            }
            checkClipboardAnchor(1);
        } else if (viewId == R.id.rl_disconver) {
            if (SwitchUtil.getInstance().isSmallGame()) {
                // In small-game mode the discover tab shows no web page and leaves the tab
                // selection unchanged.
                if (LoginManager.getInstance().isSignTypeMissing() && LoginManager.getInstance().isSignTypeMissing()) {
                    return;
                }
                performClick = false;

            } else {
                if(sb==null){
                    sb = new StringBuffer();
                    String qid = ServiceManager.getInstance().getPrimaryManager(AppInitializer.appContext).getChannel();
                    // The query string carries user id, token, MAC, channel (qid), PID, app
                    // version and open=1.
                    sb.append("https://app.showhost.example/frontend/web/index.php?r=discover/index").append("&user_id=")
                            .append(AppKernelManager.localUser.getAiUserId()).append("&token=")
                            .append(AppKernelManager.localUser.getToken()).append("&reg_mac=")
                            .append(ZhiboContext.getMac()).append("&qid=").append(qid).append("&pid=")
                            .append(Constant.PID).append("&version=")
                            .append(ZhiboContext.getVersion(AppInitializer.appContext))
                            .append("&open=").append("1");
                }

                // The URL only matters the first time. After that, showWebFragment reuses the
                // fragment already tagged DISCOVER_TAG.
                showWebFragment(DISCOVER_TAG, sb.toString());
            }

            checkClipboardAnchor(2);
        } else if (viewId == R.id.ll_user_order) {
            // The gift-record URL gets country and language parameters only for overseas users, as
            // the charts URL does.
            String url = "http://app.showhost.example/frontend/web/index.php?r=giftrec/index&user_id=" + AppKernelManager.localUser.getAiUserId() + "&pid="
                    + ZhiboContext.PID;
            if (!NetworkUtils.isOverseas(this))
                showWebFragment(USER_ORDER_TAG, url);
            else
                showWebFragment(USER_ORDER_TAG,
                        url + "&country_code=" + MultiLanguageUtil.getInstance().resolveCountryCode() + "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag());
        }
        // Example: tapping iv_zhibo_me marks the Me tab selected and deselects the other six ids
        // in tabIds.
        if (performClick)
            setTabSelected(v.getId(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed
        // SGameService start.
        delayHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAutoHideBar(FloatHolder floatHolder) {
        if(floatHolder==null){
            return;
        }
        // The offset scales the main_start_player dimension by the event value. For example, with
        // a value of 0.5 and a dimension of 120px, the bar moves down 60px. A value of 0 restores
        // it.
        float value = floatHolder.getValue()*getResources().getDimension(R.dimen.main_start_player);

        ll_bu.setTranslationY(value);
    }


    @Override
    protected void onResume() {
        // When the base class's isbPressBack reports true, the home icon animation replays before
        // the normal resume runs.
        if(isbPressBack()){
            checkClipboardAnchor(0);
        }
        super.onResume();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFragmentEvent(ShowFragmentEvent event) {
        // Event types: 3 opens the left drawer, 12 simulates a home-tab tap, and 13 simulates a
        // discover-tab tap. Routing through performClick runs the full onClick path, including
        // drawer lock and tab selection. Other types are ignored.
        switch (event.getType()) {
        case 3:
            if (drawer != null) drawer.openDrawer(drawerLeftContainer);
            break;
        case 12:
            if (rl_1 != null) {
                rl_1.performClick();
            }
            break;
        case 13:
            RelativeLayout divDis = (RelativeLayout) findViewById(R.id.rl_disconver);

            if(divDis!=null){
              divDis.performClick();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void showFragment(int type) {
        // The new transaction always hides the current fragment first, so at most one fragment
        // managed here is visible.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideCurrentFragment(ft);
        switch (type) {
        case 1:
            // A new MainFragment is created on every call, but addOrShowFragment discards it if a
            // fragment tagged MAIN_FRAGMENT already exists.
            MainFragment liveFragment = MainFragment.newInstance();
            addOrShowFragment(ft, liveFragment, MAIN_FRAGMENT);
            break;
        case 2:
            // The Me fragment comes from ARouter's route /mine/MineFragment rather than a direct
            // constructor.
            Fragment meFragment = (Fragment) ARouter.getInstance().build("/mine/MineFragment").navigation();
            addOrShowFragment(ft, meFragment, FRAGMENT_ME);
            break;
        default:
            break;
        }
    }

    protected WebFragment showWebFragment(String currentTag, String url) {
        // Calls the base implementation directly, skipping this class's override, so the Me
        // fragment is not shown on top of the web page.
        super.applyNavigationBarStyle();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        WebFragment webFragment = (WebFragment) fragmentManager.findFragmentByTag(currentTag);
        hideCurrentFragment(ft);
        // A WebFragment that already exists under the tag is only shown, so a different url passed
        // later has no effect for that tag.
        if (webFragment != null) ft.show(webFragment);
        else {
            webFragment = WebFragment.newInstance(url);
            ft.add(R.id.fl_zhibo_content, webFragment, currentTag);
        }
        currentFragment = webFragment;

        // Allowing state loss lets the commit go through even after the activity state has been
        // saved, instead of throwing.
        ft.commitAllowingStateLoss();

        return webFragment;
    }

    /**
     * The fragment currently shown in fl_zhibo_content. It is null until the first transaction.
     */
    Fragment  currentFragment = null;
    private void hideCurrentFragment(FragmentTransaction tr) {
        if (currentFragment != null) tr.hide(currentFragment);
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        Fragment findFragment = fragmentManager.findFragmentByTag(tag);

        // The first call for a tag adds the given fragment. Later calls reuse the one already
        // registered under that tag.
        if (findFragment == null) transaction.add(R.id.fl_zhibo_content, fragment, tag);
        else fragment = findFragment;
        transaction.show(fragment);
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Selects only the view whose id matches and deselects the rest. Ids with no view in the
     * current layout are skipped.
     */
    private void setTabSelected(int id, boolean checkLiveAuth) {
        int[] ids = tabIds;
        for (int i : ids) {
            View view = findViewById(i);
            if (view != null)
                if (i == id) view.setSelected(true);
                else view.setSelected(false);
        }
    }

    int[] tabIds = {R.id.iv_zhibo_l, R.id.iv_zhibo_me, R.id.rl_anchor_order, R.id.ll_user_order, R.id.rl_disconver,
            R.id.rl_charts_info, R.id.rl_one_on_one};

    private void showRegisterTipDelayed() {
        // This only clears the charts entry's selected state.
        if (rl_charts_info != null) rl_charts_info.setSelected(false);
    }

    private void checkLiveAuth(boolean hasAuth) {
        // Makes the one-on-one tab visible and clickable, and hides the charts entry.
        if (rl_one_on_one != null) {
            rl_one_on_one.setVisibility(View.VISIBLE);
            rl_one_on_one.setOnClickListener(this);
        }
        View chartsInfo = findViewById(R.id.rl_charts_info);
        if (chartsInfo != null) {
            chartsInfo.setVisibility(View.GONE);
        }
    }

    private void checkClipboardAnchor( int index) {

        // Maps a tab index to its icon: 0 is home, 1 is charts (the visible variant), 2 is
        // discover (the variant chosen by the normal entry's visibility), and 3 is Me. Any other
        // index does nothing.
        switch (index) {
            case 0:
                startIconAnimation(iv1);
                break;
            case 1:
                // For example, when rl_charts_info is GONE for overseas users, ivChartsIn2 is
                // animated instead of ivChartsIn.
                ImageView ivc = findViewById(R.id.rl_charts_info).getVisibility()==View.VISIBLE?this.ivChartsIn:this.ivChartsIn2;
                startIconAnimation(ivc);
                break;
            case 2:
                ImageView ivd = findViewById(R.id.ll_disconver_normal).getVisibility()==View.VISIBLE?this.oneOnOneIcon:this.iv1_1;
                startIconAnimation(ivd);
                break;
            case 3:
                startIconAnimation(iv2);
                break;
        }
    }

    private void setIconBackground(ImageView imageView,@NonNull int drawable) {
        // 获取到控件的动画
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        // A running animation is stopped before the background is replaced.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }

        // The background is cleared before the new resource is set, and invalidate forces a redraw
        // with it.
        imageView.setBackground(null);
        imageView.setBackgroundResource(drawable);
        imageView.invalidate();
    }

    /**
     * The background must be an AnimationDrawable for the cast to succeed. A null background is
     * skipped.
     */
    private void startIconAnimation( ImageView setAnimationDrawable) {
        // 获取到控件的动画
        AnimationDrawable animationDrawable = (AnimationDrawable) setAnimationDrawable.getBackground();
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                // Stopping first makes start() replay from the first frame. One-shot mode plays
                // the frames once and stops on the last frame.
                animationDrawable.stop();
            }
            animationDrawable.setOneShot(true);
            animationDrawable.start();
        }
    }



}
