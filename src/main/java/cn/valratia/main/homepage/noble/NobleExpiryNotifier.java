/*
 * Shows a one-time dialog telling the local user that their guizu status has lapsed, and formats
 * countdown text for the days before that. The activity and an ACache come from the constructor.
 * The activity is held weakly, so every use goes through activityRef.get(), and getStringSafe
 * falls back to the application context once it is gone. showExpiryDialog is gated by a per-user
 * cache flag: it runs only while the value under POPED_GUIZU_SHENGYU_KEY plus the user id is "1".
 * It rewrites that value to "0" once shown and removes it when the button closes the dialog.
 */
package cn.valratia.main.homepage.noble;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valratia.main.AppInitializer;
import cn.valratia.zhiboui.SystemUBB_Dialog;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.telnovia.live.entity.UserInfo;

import java.lang.ref.WeakReference;

public class NobleExpiryNotifier {
    public static final String POPED_GUIZU_SHENGYU_KEY = "PRE_POPED_GUIZU_SHENGYU";
    public static final String GUIZU_DATE_KEY = "GETGUIZUDATE";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";
    /**
     * Weak, so a live notifier does not keep a finished activity in memory; get() may return null
     * at any call.
     */
    WeakReference<Activity> activityRef;
    private ACache cache;

    public NobleExpiryNotifier(Activity activity, ACache cache) {
        this.activityRef = new WeakReference(activity);
        this.cache = cache;
    }

    /**
     * Requests the user's info by id through UserSet, and the callbacks do nothing with the
     * result. If the activity was already collected, activityRef.get() throws, the exception is
     * swallowed and no request is made.
     */
    public void loadUserInfo(long ai_user_id) {
        try{
            UserSet.instatnce().getUserInfo(activityRef.get().getApplicationContext(), String.valueOf(ai_user_id), true, new UserSet.IUserlisnter() {
                @Override
                public void onSuc(UserInfo userInfoSet) {

                }

                @Override
                public void onStateError(String error) {

                }
            });
        }catch (Exception e){

        }
    }
    private void onUserInfoLoaded(UserInfo userInfoSet){
    }

    /**
     * Resolves a string from the activity. When the reference is cleared, the resulting
     * NullPointerException sends the lookup to AppInitializer.appContext instead.
     */
    private String getStringSafe(int resId) {
        try {
            return activityRef.get().getString(resId);
        } catch (Exception e) {
            return AppInitializer.appContext.getString(resId);
        }
    }

    /**
     * Returns "" when there is no time left, when guizuDate equals the local user's stored date,
     * or when six or more days remain. prefixRemain must hold one %s for the day phrase. Example:
     * 200000 seconds gives 2 days, so "2" plus after_days; 90000 gives 1 day with after_day; 3600
     * gives 0 days and the today string.
     */
    private String buildExpiryText(long remainingSeconds, String guizuDate, String prefixRemain, String suffix) {
        if (remainingSeconds <= 0 || guizuDate.equals(AppKernelManager.localUser.getGuizuDate())) {
            return "";
        }
        // Integer division rounds down, so anything under one full day counts as today.
        long days = remainingSeconds / 86400;
        if (days > 1 && days < 6) {
            return String.format(prefixRemain, days + getStringSafe(R.string.after_days)) + "\n" + suffix;
        }
        if (days == 1) {
            return String.format(prefixRemain, days + getStringSafe(R.string.after_day)) + "\n" + suffix;
        }
        if (days == 0) {
            return String.format(prefixRemain, getStringSafe(R.string.today)) + "\n" + suffix;
        }
        return "";
    }

    private void showExpiryDialog() {
        // The key carries the user id, so each account on the device has its own pending-dialog
        // state.
        final String popedValue = cache.getAsString(POPED_GUIZU_SHENGYU_KEY + AppKernelManager.localUser.getAiUserId());
        if (TextUtils.isEmpty(popedValue) || !popedValue.equals(VALUE_ONE)) {
            return;
        }

        final SystemUBB_Dialog dialog = new SystemUBB_Dialog(this.activityRef.get(), R.style.TransDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View btnTemp = dialog.getView().findViewById(R.id.btn_ubb);
        btnTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    // Removing the key, rather than storing "0", also leaves the guard above
                    // returning early until something writes "1" again.
                    cache.remove(POPED_GUIZU_SHENGYU_KEY + AppKernelManager.localUser.getAiUserId());
                }
            }
        });
        TextView txt_content = (TextView) (dialog.getView().findViewById(R.id.xitong));
        final String guizushixiao = getStringSafe(R.string.guizuguoqi);
        // The local user is marked as not guizu even when the show check below fails.
        AppKernelManager.localUser.setGuizu(false);
        txt_content.setText(guizushixiao);

        // The dialog is shown only while the activity is still alive and not finishing.
        if (activityRef.get() != null &&
                !activityRef.get().isFinishing() && !dialog.isShowing()) {
            dialog.show();
            // Writing "0" right after showing stops a second call from stacking another dialog
            // before the button is pressed.
            cache.put(POPED_GUIZU_SHENGYU_KEY + AppKernelManager.localUser.getAiUserId(), "0");
        }
    }

}
