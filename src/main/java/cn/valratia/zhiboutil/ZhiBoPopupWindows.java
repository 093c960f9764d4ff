/*
 * Static helpers for overlay windows. One shows a top-aligned, non-cancellable full-screen Dialog
 * whose back key goes to a CloseListener, another shows a plain bottom PopupWindow, and a third
 * shows a user-profile popup. The profile popup loads the anchor's user info, binds avatar,
 * nickname and gender, and wires a follow toggle. Static fields carry state between calls:
 * bindUserInfo sets currentUserId, which the follow listener reads, and followed is shared by the
 * click handler and its server callback. Only one popup's state is therefore held at a time.
 */
package cn.valratia.zhiboutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;

public class ZhiBoPopupWindows {

    /**
     * Every caller in this class ignores the boolean result.
     */
    public interface CloseListener {
        boolean onClose();
    }

    /**
     * Uses the FullScreenDialog style with a transparent background, so only the supplied content
     * view is visible.
     */
    private static class LayerDialog extends Dialog {
        private View contentView;

        public LayerDialog(Context context, View contentView) {
            super(context, R.style.FullScreenDialog);
            this.contentView = contentView;
        }

        private void hideSystemBars() {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A translucent status bar lets the content extend underneath it.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(contentView);
        }
    }

    /**
     * Toggles follow state optimistically: the button's selection and label change at once, then
     * FollowApi.addFollow is asked to apply the change for currentUserId, and FollowCallback
     * confirms or reverts it.
     */
    static final class FollowClickListener implements View.OnClickListener {

        final Context context;
        final RelativeLayout layout;
        final TextView followText;


        FollowClickListener(RelativeLayout followLayout, TextView followTextView, final Context context) {
            this.context = context;
            layout = followLayout;
            followText = followTextView;
        }

        /**
         * Expects an Object[] whose first element is an Integer response code; 0 keeps the new
         * state, and anything else flips followed back, e.g. a tap to follow that gets code 1
         * returns the button to unselected with the guanzhu1 label.
         */
        static final class FollowCallback implements ZhiboContext.ICallBack {
            final FollowClickListener outer;

            FollowCallback(FollowClickListener listener) {
                outer = listener;
            }

            @Override
            public void OnCallback(Object object) {
                Object[] arrObject = (Object[]) object;
                int nResponseCode = (Integer) arrObject[0];
                if (0 == nResponseCode) {
                    // Reads the static followed at reply time rather than a value captured at the
                    // click, so a quicker second tap decides what is shown.
                    outer.layout.setSelected(followed);
                    outer.followText.setText(outer.context.getString(followed ? R.string.guanzhu2 : R.string.guanzhu1));
                } else {
                    followed = !followed;
                    outer.layout.setSelected(followed);
                    outer.followText.setText(outer.context.getString(followed ? R.string.guanzhu2 : R.string.guanzhu1));
                }
            }
        }

        @Override
        public void onClick(View v) {
            followed = !layout.isSelected();
            layout.setSelected(followed);
            followText.setText(context.getString(followed ? R.string.guanzhu2 : R.string.guanzhu1));
            // currentUserId is whatever the latest bindUserInfo stored.
            FollowApi.addFollow(context, currentUserId, followed, new FollowCallback(this));
        }
    }

    /**
     * Reset by each showLayerDialog so that the first setSmallGameVisible call afterwards is not
     * skipped as unchanged.
     */
    private static boolean smallGameShown;

    public static Dialog showLayerDialog(final View contentView, View parent, final CloseListener closeListener) {
        tapCount = 0;
        smallGameShown = false;
        Dialog dialog = new LayerDialog(parent.getContext(), contentView);
        dialog.setContentView(contentView);
        // Back and outside touches do not dismiss the dialog; the key listener below sends back
        // presses to closeListener instead.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Window attributes are changed after show: full display width, anchored to the top.
        dialog.show();
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(lp);


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
                    // Only ACTION_DOWN notifies, so one press calls onClose once, while both the
                    // down and up events are consumed.
                    if (KeyEvent.ACTION_DOWN == event.getAction() && closeListener != null) {
                        closeListener.onClose();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    private static int tapCount;

    public static void setSmallGameVisible(boolean visible, Dialog dialog, View contentView) {
        // Skips the view lookup when the state is already what was asked; contentView must contain
        // fl_small_game.
        if (smallGameShown == visible) {
            return;
        }
        smallGameShown = visible;
        RelativeLayout fl_small_game = (RelativeLayout) contentView.findViewById(R.id.fl_small_game);
        fl_small_game.setVisibility(smallGameShown ? View.VISIBLE : View.GONE);
    }

    static long currentUserId;
    static boolean followed;

    /**
     * Shows contentView full-size at the bottom of parent, with a back-key release reported to
     * closeListener.
     */
    public static PopupWindow showPopupWindow(final View contentView, View parent, final CloseListener closeListener) {
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        //添加按键监听
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (closeListener != null)
                        closeListener.onClose();
                }
                // The key event is not consumed, so the popup's own handling still receives it.
                return false;
            }
        });

        // contentView must hold focus for its key listener to receive the back key.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

    public static void bindUserInfo(Context c, UserInfo userInfo, View contentView) {
        // user_id and fileseed are parsed from strings; non-numeric values throw
        // NumberFormatException.
        long id = Long.valueOf(userInfo.getBase().getUser_id());
        int seed = Integer.valueOf(userInfo.getBase().getFileseed());

        ImageView riv_head = (ImageView) contentView.findViewById(R.id.riv_head_over);
        RelativeLayout rl_follow = (RelativeLayout) contentView.findViewById(R.id.rela_add_guanzhu);
        TextView tv_follow = (TextView) contentView.findViewById(R.id.tv_guanzhu_state);

        // Stored in a static so FollowClickListener can later send the follow request for this
        // user.
        currentUserId = id;
        rl_follow.setEnabled(true);

        TextView nicknameView = (TextView) contentView.findViewById(R.id.tv_nickname_over);
        ImageView zhibo_me_sex = (ImageView) contentView.findViewById(R.id.zhibo_me_sex);
        nicknameView.setText(userInfo.getBase().getNick_nm());

        // Seed 1 shows the local placeholder avatar; any other seed builds a thumbnail URL from
        // the id and seed and loads it asynchronously.
        if (seed == 1) {
            riv_head.setImageResource(R.drawable.avatar_lose1);
        } else {
            String thumbnailUrl = ImageCacheUtil.getThumbUrl(id, seed);
            ImageLoader.getInstance().displayImage(thumbnailUrl, riv_head);
        }
        // Gender "2" shows the women icon; any other value, null included, shows the men icon.
        zhibo_me_sex.setImageResource("2".equals(userInfo.getBase().getGender()) ? R.drawable.zhibo_women : R.drawable.zhibo_men);
        zhibo_me_sex.setVisibility(View.VISIBLE);

    }

    public static void showUserPopup(final Context c, View parent, int layoutResId, final CloseListener closeListener) {
        final View contentView = LayoutInflater.from(c).inflate(layoutResId, null, false);
        // The follow button stays disabled until bindUserInfo has stored the user id it needs.
        contentView.findViewById(R.id.rela_add_guanzhu).setEnabled(false);


        // Loads the anchor's info asynchronously; on error nothing is bound and the follow button
        // stays disabled.
        UserSet.instatnce().loadUserInfo(c, LogicCenter.getInstance().getAnchorId(), new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo info) {
                bindUserInfo(c, info, contentView);
            }

            @Override
            public void onStateError(String error) {

            }
        });

        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);

        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal, whether from the back button area, an outside touch or a direct
        // dismiss call.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != closeListener)
                    closeListener.onClose();
            }
        });

        RelativeLayout fl_foot = (RelativeLayout) contentView.findViewById(R.id.rela_fanhui);
        fl_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        //添加按键监听
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (null != closeListener)
                        closeListener.onClose();
                }
                return false;
            }
        });


        RelativeLayout rl_follow = (RelativeLayout) contentView.findViewById(R.id.rela_add_guanzhu);
        TextView tv_follow = (TextView) contentView.findViewById(R.id.tv_guanzhu_state);
        // Attached now, but clicks have no effect while bindUserInfo has not yet enabled the
        // button.
        rl_follow.setOnClickListener(new FollowClickListener(rl_follow, tv_follow, c));
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        // The popup appears at once, and user details fill in whenever loadUserInfo returns.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
