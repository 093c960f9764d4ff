/*
 * Builds the home page tab strip. onCreateView binds the views, creates the notifier and loads the
 * tab configuration, first from ACache under a key built from country and language, otherwise from
 * a server request. renderTabs parses the JSON list, sorts and filters it, and puts one
 * LiveListFragment per tab into the ViewPager tied to the SlidingTabLayout. tabTitles keeps a
 * "jumpto=" label for each shown page in the same order, so selectTabByJump can turn a label into
 * an index. When rendering fails, the cached entry is removed and TabIndexManager's tabs are
 * cleared.
 */
package cn.valratia.main.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.main.AppInitializer;
import cn.valratia.main.homepage.noble.NobleExpiryNotifier;
import cn.valratia.service.ClientInfoService;
import cn.valratia.zhiboadapter.FragmentAdapter;
import cn.valratia.zhiboutil.TabIndexManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.telnovia.live.LiveListFragment;
import com.telnovia.live.entity.LiveTabEntity;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.StatusBarUtils;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.RequestFailure;
import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页容器 Fragment。
 *
 * <p>该 Fragment 托管主页的 TabLayout 与 ViewPager，并根据下发的配置生成 Tab。</p>
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    /**
     * Despite its name, this is a NobleExpiryNotifier, not a pager adapter. onResume and
     * onHiddenChanged call loadUserInfo on it with the local user's id.
     */
    private NobleExpiryNotifier pagerAdapter;
    private ImageView rankButton;
    private View headerView;
    private RelativeLayout rootLayout;
    /**
     * Assigned in onCreateView before setupTabs. loadTabConfig and renderTabs both read it.
     */
    private ACache cacheManager;

    public static final String CACHE_TAB_KEY = "CACHE_TAB";
    ViewPager viewPager;
    /**
     * Index-aligned with the ViewPager pages. Entry i is the label of page i, not the tab's
     * display name.
     */
    private List<String> tabTitles;
    private int layoutType;

    /**
     * 创建 MainFragment 实例。
     *
     * @return 新创建的 {@link MainFragment} 实例
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * 生成当前语言与地区相匹配的缓存键。
     *
     * <p>主页 tab 可能针对不同国家/语言下发不同的配置，缓存键需要包含这些
     * 信息，避免相互覆盖。</p>
     *
     * @return cache key，格式为 "CACHE_TAB_{CountryCode}_{LanguageTag}"
     */
    public static String getCacheKey() {
        // For example, country "US" and tag "en" give "CACHE_TAB_US_en", so each locale keeps its
        // own cached tab list.
        return CACHE_TAB_KEY + "_" + MultiLanguageUtil.getInstance().resolveCountryCode() + "_" + MultiLanguageUtil.getInstance().getLanguageTag();
    }

    /**
     * 加载 Tab 配置，优先读取缓存，若不存在则请求接口。
     */
    private void loadTabConfig() {
        String key = getCacheKey();
        String cacheValue = cacheManager.getAsString(key);
        // On a cache hit the tabs are rendered at once and no request is sent.
        if (!TextUtils.isEmpty(cacheValue)) {
            AppLogger.logError("MainTab", "========cache=========" + cacheValue);
            renderTabs(cacheValue);
            return;
        }

        // Overseas clients call a different endpoint and also send their country and language
        // codes.
        String url = NetworkUtils.isOverseas(getContext()) ? "http://api.host.example/news/tab/index.html" : "http://api.host.example/userinfo/tab/index.html";
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("user_id", String.valueOf(AppKernelManager.localUser.getAiUserId()));
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("version", AppUtils.getVersionCode(getActivity()));
        params.add("pid", ZhiboContext.PID);
        if (NetworkUtils.isOverseas(getContext())) {
            params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
            params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
        }
        RequestBuilder2.create().setUrl(url).addParams(params).setCallback(new JsonCallback<String>() {
            @Override
            public void onFailure(RequestFailure requestFailure, IOException e) {
                showFallbackTabs();
            }

            @Override
            public void onData(String result) {
                // Stays false when the code is not 200, the data has no entry for Constant.PID, or
                // parsing throws. Each of these cases ends in showFallbackTabs.
                boolean handled = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("" + Constant.PID)) {
                            // The raw tab JSON is cached before rendering. If renderTabs then
                            // fails, its catch block removes this entry again.
                            cacheManager.put(getCacheKey(), dataObject.getString("" + Constant.PID));
                            renderTabs(dataObject.getString("" + Constant.PID));
                            handled = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!handled) {
                    showFallbackTabs();
                }
            }

            @Override
            public String parse(String raw) {
                return raw;
            }
        }).execute();
    }

    /**
     * 初始化 Tab 列表与 pagerAdapter，并加载 Tab 配置。
     */
    private void setupTabs() {
        // tabTitles must exist before loadTabConfig, because a cache hit calls renderTabs
        // synchronously and renderTabs clears this list first.
        tabTitles = new ArrayList<>();
        pagerAdapter = new NobleExpiryNotifier(getActivity(), cacheManager);
        loadTabConfig();
    }

    /**
     * Tab 配置加载失败时的兜底处理。
     */
    private void showFallbackTabs() {
        TabIndexManager.getInstance().clearTabs();
    }

    /**
     * 根据配置渲染导航栏标签项。
     *
     * @param configJson Tab 配置 JSON
     */
    public void renderTabs(String configJson) {
        try {
            tabTitles.clear();
            AppLogger.logError("mainfragment", configJson);
            List<PageTabEntityConfig> configs = JsonUtils.fromJsonList(configJson, PageTabEntityConfig.class);
            // Sorts by order_id in ascending order; for example, tabs with order_id 3, 1, 2 end up
            // as 1, 2, 3.
            Collections.sort(configs, new Comparator<PageTabEntityConfig>() {
                @Override
                public int compare(PageTabEntityConfig o1, PageTabEntityConfig o2) {
                    return o1.getOrder_id() - o2.getOrder_id();
                }
            });

            // An empty list is sent to the catch block by the thrown exception, which drops the
            // cache entry and clears the tabs.
            if (configs.size() > 0) {
                int defaultIndex = 0;
                int innerPosition = 0;
                List<PageTabEntityConfig> shownTabs = new ArrayList<>();
                List<Fragment> fragments = new ArrayList<>();
                TabIndexManager.getInstance().clearTabs();
                for (PageTabEntityConfig config : configs) {
                    // Upper-casing makes "a" and "A" match alike. A null jumpto throws here and
                    // ends in the catch block.
                    String jumpTo = config.getJumpto().toUpperCase();
                    if (jumpTo.equals("A") && SwitchUtil.getInstance().isDefaultSwitch()) {
                        continue;
                    }
                    // innerPosition counts only shown tabs. For example, with A skipped, B shown
                    // and C marked default, the default index is 1, not 2. If several tabs are
                    // marked default, the last one wins.
                    if (config.getDefaultX().equals("1")) {
                        defaultIndex = innerPosition;
                    }
                    // The label is the upper-cased jumpto, for example "jumpto=B". selectTabByJump
                    // compares against it ignoring case.
                    tabTitles.add("jumpto=" + jumpTo);
                    shownTabs.add(config);
                    fragments.add(LiveListFragment.Companion.newInstance(new LiveTabEntity(config.getTab_name(), config.getUrl())));
                    innerPosition++;
                }
                // fragments and shownTabs are parallel lists, so page i and its config share an
                // index.
                viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, shownTabs));
                tabLayout.setViewPager(viewPager);
                tabLayout.setCurrentTab(defaultIndex);
            } else {
                throw new Exception("tab can be emtpy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            cacheManager.remove(getCacheKey());
            showFallbackTabs();
        }
    }

    public void checkCurrentItem() {
        try {
            int currentPage = viewPager.getCurrentItem();
        } catch (Exception e) {

        }
    }

    /**
     * 主页顶部按钮的点击事件，目前不做处理。
     *
     * @param view 被点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_main:
                break;
            case R.id.iv_rank:
                break;
        }
    }

    /**
     * 初始化主页视图，加载 TabLayout、ViewPager 等组件，并绑定事件。
     *
     * @param inflater           布局填充器
     * @param container          父容器
     * @param savedInstanceState Fragment 保存状态
     * @return 已完成初始化的根视图
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // viewPager and cacheManager must be set before setupTabs, because a cached configuration
        // renders into them straight away.
        layoutType = NetworkUtils.getLayoutType(getContext());
        View rootView = inflater.inflate(R.layout.zhibo_fragment, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        cacheManager = ACache.get(getActivity());
        bindViews(rootView);
        setupTabs();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 跟随宿主显示状态刷新数据，并通知子 Fragment。
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes user info only when the fragment becomes visible. The same hidden flag is then
        // forwarded to every child fragment, and any exception is swallowed.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pagerAdapter.loadUserInfo(AppKernelManager.localUser.getAiUserId());
        }
        try {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onHiddenChanged(hidden);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.loadUserInfo(AppKernelManager.localUser.getAiUserId());
    }

    /**
     * The status bar padding is applied to the title container. The rank button is made visible
     * only for overseas clients; otherwise it keeps its layout visibility.
     */
    private void bindViews(View rootView) {
        StatusBarUtils.applyStatusBarPadding(rootView.findViewById(R.id.fly_title), getContext());
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidingTabLayout);
        rootView.findViewById(R.id.iv_search_main).setOnClickListener(this);
        rankButton = rootView.findViewById(R.id.iv_rank);
        ImageView ivChartsOut = rootView.findViewById(R.id.iv_charts_out);
        if (NetworkUtils.isOverseas(getContext())) {
            rankButton.setVisibility(View.VISIBLE);
        }
        rankButton.setOnClickListener(this);
        // Starts ClientInfoService with the application context each time the view is created.
        ClientInfoService.intentToStart(AppInitializer.appContext);
    }

    /**
     * 根据跳转标签自动切换到对应 Tab。
     *
     * @param jump 形如 "jumpto=X" 的标签
     */
    public void selectTabByJump(String jump) {
        // Selects the first label that matches ignoring case. If nothing matches, the current tab
        // is unchanged. Exceptions, such as a null tabTitles before setup, are swallowed.
        try {
            for (int i = 0; i < tabTitles.size(); i++) {
                if (jump.compareToIgnoreCase(tabTitles.get(i)) == 0) {
                    tabLayout.setCurrentTab(i);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
