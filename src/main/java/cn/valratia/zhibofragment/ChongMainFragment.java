/*
 * Shows a recharge screen: the user's virtual balance, up to three customer-service WeChat rows, a
 * game section whose visibility follows a remote beta flag, and an agreement line with its title
 * coloured. onCreateView inflates the layout, wires it through initViews, then stores roomId and
 * rootView. onResume refreshes the balance each time the screen returns. loadGameBetaConfig reads
 * rootView, so it must run after onCreateView. Clicks on the main pay entry first check phone
 * binding and open PhoneBindDialog when no phone is bound.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valratia.main.AppInitializer;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.SwitchUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongMainFragment extends Fragment implements View.OnClickListener {

    public static final int CLICK_INTERVAL = 1000; // minimum interval between clicks, in ms
    private String tag;
    private TextView virtualBalanceText;

    private PhoneBindDialog phoneBindDialog;
    private TextView gameAccountText;
    private LinearLayout serviceContainer;
    private View rootView;
    private int roomId;
    private TextView wechatText1;
    private TextView wechatText2;
    private TextView wechatText3;
    private TextView agreementText;
    private LinearLayout service1Layout;
    private LinearLayout service2Layout;
    private LinearLayout service3Layout;
    /**
     * Starts false, so the game section is created invisible until a config response with beta 1
     * arrives for this PID.
     */
    private boolean betaEnabled = false;
    /**
     * Starts at 0, so the first click's time difference is always far above CLICK_INTERVAL.
     */
    private long lastClickTime = 0;
    /**
     * Stays null if the service info is not a JSON array. If a later element fails to parse, the
     * slots from that index onward stay null.
     */
    String[] wechatIds;
    LinearLayout[] serviceLayouts;
    TextView[] wechatTexts;

    /**
     * Scans the returned array for entries whose "pid" equals Constant.PID; when several entries
     * match, the last one decides. For example, [{"pid":P,"beta":1}] shows the game root, and any
     * other beta value hides it. A failure callback, or a result that is not a JSON array, leaves
     * the current visibility as it is.
     */
    public void loadGameBetaConfig() {
        ZhiboContext.request(getContext(), ZhiboContext.URL_GAME_BETA, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean suc, String result, String resultMessage) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.optInt("pid") == Constant.PID) {
                            betaEnabled = jsonObject.optInt("beta") == 1;
                            // Uses rootView rather than a field view, so it relies on onCreateView
                            // having already stored rootView.
                            rootView.findViewById(R.id.rl_game_root).setVisibility(betaEnabled ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only ll_pay_main is acted on here; the other views that initViews registers reach this
        // method and match no branch.
        if (v.getId() == R.id.ll_pay_main) {
            String phone = AppKernelManager.localUser.getBindPhone();

            // The binding check applies only when the switch is on. A phone that is null, empty or
            // "0" (compared ignoring case) counts as unbound, and the click ends after the dialog
            // is shown.
            if (SwitchUtil.getInstance().isCheckPhoneBind())
                if (phone == null || phone.isEmpty() || phone.compareToIgnoreCase("0") == 0) {
                    // The dialog is created once and reused for later clicks.
                    if (phoneBindDialog == null) {
                        phoneBindDialog = PhoneBindDialog.newInstance();
                    }
                    phoneBindDialog.show(getFragmentManager(), "ExchangeBeansTipDialog");
                    return;
                }
            // Every click that passes the phone check stores its time in lastClickTime.
            long time = Calendar.getInstance().getTimeInMillis();
            if (time - lastClickTime > CLICK_INTERVAL) {
                lastClickTime = time;
            } else {
                lastClickTime = time;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_chong_main, container, false);
        initViews(root);
        // Throws if the fragment was created without arguments. A missing key yields -1, and
        // showFragment passes this value on under the same "roomid" key.
        roomId = getArguments().getInt("roomid", -1);
        rootView = root;
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes delay true on each resume, whereas the refresh runnable handed to the account
        // reruns with delay false.
        refreshVirtualBalance(true);
    }

    private void initViews(View v) {
        virtualBalanceText = (TextView) v.findViewById(R.id.tv_user_acount);
        v.findViewById(R.id.ll_pay_main).setOnClickListener(this);
        v.findViewById(R.id.ll_pay_udian).setOnClickListener(this);
        gameAccountText = (TextView) v.findViewById(R.id.tv_game_acount);
        v.findViewById(R.id.ll_pay_game).setOnClickListener(this);
        // Uses betaEnabled as it is at creation, which is false unless loadGameBetaConfig finished
        // earlier; later responses update visibility through rootView.
        v.findViewById(R.id.rl_game_root).setVisibility(betaEnabled ? View.VISIBLE : View.INVISIBLE);
        serviceContainer = (LinearLayout) v.findViewById(R.id.ll_chong_fu);
        wechatText1 = (TextView) v.findViewById(R.id.tv_weikefu1);
        wechatText2 = (TextView) v.findViewById(R.id.tv_weikefu2);
        wechatText3 = (TextView) v.findViewById(R.id.tv_weikefu3);
        agreementText = (TextView) v.findViewById(R.id.tv_xieyi);
        service1Layout = (LinearLayout) v.findViewById(R.id.ll_kefu1);
        service2Layout = (LinearLayout) v.findViewById(R.id.ll_kefu2);
        service3Layout = (LinearLayout) v.findViewById(R.id.ll_kefu3);
        // All three rows start hidden, so only as many rows as there are parsed ids are shown
        // afterwards.
        service1Layout.setVisibility(View.GONE);
        service2Layout.setVisibility(View.GONE);
        service3Layout.setVisibility(View.GONE);
        serviceLayouts = new LinearLayout[]{service1Layout, service2Layout, service3Layout};
        wechatTexts = new TextView[]{wechatText1, wechatText2, wechatText3};

        // The customer-service info is expected to be a JSON array of objects, each with a
        // "wechat" string.
        boolean isHasService = SwitchUtil.getInstance().isCustomerServiceShow();
        String cusWeChats = SwitchUtil.getInstance().getCustomerServiceInfo();

        try {
            JSONArray jAry = new JSONArray(cusWeChats);
            wechatIds = new String[jAry.length()];
            for (int i = 0; i < jAry.length(); i++) {
                JSONObject jObj = jAry.getJSONObject(i);
                String wechatId = jObj.getString("wechat");
                wechatIds[i] = wechatId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // An empty array gives len 0, so the container is shown with all three rows still hidden.
        if (isHasService && wechatIds != null) {
            // Takes the smaller of 3 and the id count: 5 ids show the first 3, and 2 ids show two
            // rows while the third stays hidden.
            int len = wechatTexts.length < wechatIds.length ? wechatTexts.length : wechatIds.length;
            for (int i = 0; i < len; i++) {
                serviceLayouts[i].setVisibility(View.VISIBLE);
                wechatTexts[i].setText(wechatIds[i]);
            }
            serviceContainer.setVisibility(View.VISIBLE);
        } else {
            serviceContainer.setVisibility(View.GONE);
        }
        // The default is the app's own name. Channel types 1 to 4 replace it with fixed strings,
        // and any other value keeps the default.
        String appName = AppUtils.getAppName(getContext());
        switch (NetworkUtils.getChannelType(getActivity())) {
            case 1:
                appName = getString(R.string.sinashow);
                break;
            case 2:
                appName = getString(R.string.feng_live);
                break;
            case 3:
                appName = getString(R.string.zhi_live);
                break;
            case 4:
                appName = getString(R.string.chao_live);
                break;
        }
        if (getContext() != null) {
            String zhiboAgreement = getContext().getString(R.string.chongzhixieyi);
            zhiboAgreement = String.format(zhiboAgreement, appName);
            // The formatted text must contain 《 before 》, otherwise indexOf returns -1 and setSpan
            // throws. In "read 《Terms》 now", start is 5 and end is 11, so the span covers indices
            // 6 to 10, "Terms".
            int zhiboAgreementStart = zhiboAgreement.indexOf("《");
            int zhiboAgreementEnd = zhiboAgreement.indexOf("》");
            SpannableStringBuilder agreementStyle = new SpannableStringBuilder(zhiboAgreement);
            agreementStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#c653fe")), zhiboAgreementStart + 1, zhiboAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// colour the text between the title marks
            agreementText.setText(agreementStyle);
            agreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }


    /**
     * Asks the current user account for the game balance text, handing it a runnable that reruns
     * this method with delay false. When offline, it only shows a toast, and only while an
     * activity is attached.
     */
    private void refreshGameAccount(boolean delay) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Runnable refreshWhenOld = new Runnable() {
                @Override
                public void run() {
                    refreshGameAccount(false);
                }
            };
            String platGameBalance = UserSet.instatnce().getCurUserAcount().getTotalGameRemain(getActivity(), refreshWhenOld, delay);
            gameAccountText.setText(platGameBalance);
            gameAccountText.invalidate();
        } else {
            Activity context = getActivity();
            if (context != null) {
                ViewUtils2.showShortToast(AppInitializer.appContext, context.getResources().getString(R.string.netword_error));
            }
        }
    }

    /**
     * Gives the target fragment this fragment's roomId. When isnew is true, it adds the fragment
     * over fl_zhibo_money with the dialog animations and a back stack entry named name, so Back
     * removes it. Otherwise it replaces the container's content with no back stack entry. Needs an
     * attached activity, since getActivity() is used directly.
     */
    private void showFragment(String name, boolean isnew, Fragment fragment, String title) {
        Bundle bd = new Bundle();
        bd.putInt("roomid", roomId);
        fragment.setArguments(bd);
        getActivity().setTitle(title);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (isnew) {
            ft.setCustomAnimations(R.anim.zhibo_dialog_enter, R.anim.zhibo_dialog_exit);
            ft.add(R.id.fl_zhibo_money, fragment, name);
            ft.addToBackStack(name);
        } else {
            ft.replace(R.id.fl_zhibo_money, fragment, name);
        }
        ft.commit();
    }

    /**
     * Same flow as refreshGameAccount for the virtual balance, but any exception is caught and
     * printed, and the offline toast uses the network_out string.
     */
    private void refreshVirtualBalance(boolean delay) {
        try {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                Runnable refreshWhenOld = new Runnable() {
                    @Override
                    public void run() {
                        refreshVirtualBalance(false);
                    }
                };
                String platformBalance = UserSet.instatnce().getCurUserAcount()
                        .getTotalVitualRemain(getActivity(), refreshWhenOld, delay);
                virtualBalanceText.setText(platformBalance);
            } else {
                Activity context = getActivity();
                if (context != null) {
                    ViewUtils2.showShortToast(AppInitializer.appContext, context
                            .getResources().getString(R.string.network_out));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
