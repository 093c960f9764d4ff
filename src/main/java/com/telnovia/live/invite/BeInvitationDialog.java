/*
 * Shows a prompt inviting the local user onto a live mic, filled in from an Inviter that arrives
 * as a sticky EventBus event once the view exists. On accept, users who see the price label
 * (isMbSex) first fetch their balance behind a progress dialog. DismissTask then hands control to
 * checkBalanceAndJoin, which shows the not-enough dialog or goes on to requestCameraAndJoin. That
 * method asks for camera and microphone permissions and, once they are granted and an inviter is
 * set, posts a join message to SDKConService, reports statistics and closes the dialog. The
 * inviter field stays null until the event arrives, and every join step reads it.
 */
package com.telnovia.live.invite;

import android.Manifest;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;


import cn.valratia.main.AppInitializer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.eventbus.SDKConEvent;
import com.telnovia.live.service.SDKConService;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BeInvitationDialog extends DialogFragment implements View.OnClickListener {

    private ImageView avatar;
    private TextView micDesc;
    private TextView micPrice;
    private LiveProgressDialog progressDialog;
    /**
     * Set only by onEventConnect; requestCameraAndJoin checks it for null before reportStatistics
     * reads it.
     */
    private Inviter inviter;

    public static BeInvitationDialog newInstance() {
        return new BeInvitationDialog();
    }

    /**
     * Posts one fire-and-forget statistics request; it is only called after requestCameraAndJoin
     * has confirmed inviter is non-null.
     */
    private void reportStatistics() {
        // 上报观众数据
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        // uid and duid both carry the local user id, while suid carries the inviter's id.
        params.add("uid", AppKernelManager.localUser.getAiUserId() + "");//用户ID
        params.add("suid", inviter.getUserId() + "");//主播ID
        params.add("duid", AppKernelManager.localUser.getAiUserId() + "");
        String micStartTime = System.currentTimeMillis() + "";
        // Keeps the first 10 digits of the 13-digit millisecond string, which equals millis /
        // 1000, so the server gets seconds.
        params.add("ts", micStartTime.substring(0, 10));//当前时间戳 秒级
        params.add("pid", ZhiboContext.PID);//产品ID
        params.add("qid", ZhiboContext.QID);//渠道号
        params.add("sqid", ZhiboContext.SQID);//子渠道号
        params.add("type", "4");
        params.add("token", AppKernelManager.localUser.getToken());//Token
        params.add("mac", ZhiboContext.getMac());//mac地址
        params.add("version",ZhiboContext.getVersion(getContext()));//版本信息
        RequestBuilder2.create()
                .setUrl("https://external.liveapp.example/cgi-bin/statistics.fcgi")
                .setParams(params)
                .post()
                .execute();
    }

    public void requestCameraAndJoin() {
        AndPermission.with(this)
                .requestCode(1005)
                .permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> list) {
                        // Only 1005, the code set above, does anything; the dialog is dismissed
                        // after both the success and the null-inviter branch.
                        switch (requestCode) {
                            case 1005:
                                if (inviter == null) {
                                    ViewUtils2.showToast(getContext(), "加入失败");
                                } else {
                                    try {
                                        // A JSON failure is only logged, so the statistics report
                                        // and dismiss still run even if the join message was never
                                        // posted.
                                        JSONObject json = new JSONObject();
                                        json.put("index", inviter.getIndex());
                                        json.put("anchorId", com.brirovio.sina.libcommon.logic.LogicCenter.getInstance().getAnchorId());
                                        // The sex flag is sent as 1 or 0 because the payload is a
                                        // plain JSON string.
                                        json.put("userSex", AppKernelManager.localUser.isMbSex() ? 1 : 0);
                                        SDKConService.postEventMsg(new SDKConEvent(false, 10010, json.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    reportStatistics();
                                }
                                dismiss();
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> list) {
                        // Uses the application context and a string resource, so this toast does
                        // not depend on the fragment's own context.
                        ViewUtils2.showToast(AppInitializer.appContext, AppInitializer.appContext.getResources().getString(R.string.no_camear_permission));
                    }
                }).start();
    }


    /**
     * Runs from DismissTask after the refreshed balance request, so it first closes the progress
     * dialog opened in onClick.
     */
    public void checkBalanceAndJoin() {
        ViewUtils2.dismissDialog(progressDialog);
        // The balance string is parsed as a long, and only isMbSex users below 20 are stopped:
        // balance "15" with isMbSex true shows the not-enough dialog, while "15" with isMbSex
        // false joins.
        if (Long.parseLong(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), null, false)) < 20 && AppKernelManager.localUser.isMbSex()) {
            GiftDialog.showNotEnoughDialog(getContext());
        } else {
            requestCameraAndJoin();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_be_invitation, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated, so onClick can always call isShowing on it.
        progressDialog = new LiveProgressDialog(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cv_cancel).setOnClickListener(this);
        view.findViewById(R.id.cv_on_mic).setOnClickListener(this);
        avatar = view.findViewById(R.id.iv_avatar);
        micDesc = view.findViewById(R.id.tv_mic_des);
        micPrice = view.findViewById(R.id.tv_mic_price);
        // Registering after the views are found matters: a pending sticky Inviter is delivered
        // during this call and writes into those views straight away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height are both set from the window's current height attribute, and the
        // background is made transparent so the layout draws its own shape.
        getDialog().getWindow().setLayout(getDialog().getWindow().getAttributes().height, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.cv_on_mic) {
            // 显示价格时需要先检测余额情况
            if (micPrice.getVisibility() == View.VISIBLE) {
                // Skipping the request while the progress dialog is up prevents duplicate balance
                // fetches from repeated taps.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), new DismissTask(this), true);
                }
            } else {
                requestCameraAndJoin();
            }
        }
    }

    public void onInviteIgnored() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated so a recreated view does not register the same
        // subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventConnect(Inviter inviter) {
        if (inviter == null) return;
        this.inviter = inviter;
        // Removing the sticky event stops a later dialog instance from receiving the same
        // invitation again.
        EventBus.getDefault().removeStickyEvent(inviter); // 移除粘性事件
        Glide.with(getActivity()).load(ImageCacheUtil.buildOssUrl(inviter.getUserId(), inviter.getPhotoId()))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_headimg_default))
                .thumbnail(Glide.with(this)
                        .load(R.drawable.ic_user_headimg_default)
                        .apply(RequestOptions.circleCropTransform()))
                .into(avatar);
        micDesc.setText(getString(R.string.live_invite_mic_des, inviter.getName()));
        // Decides whether onClick goes through the balance check or straight to the permission
        // request.
        micPrice.setVisibility(AppKernelManager.localUser.isMbSex() ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for the balance request that holds the dialog only weakly, so a pending request
     * does not keep a closed fragment alive; if the dialog has been collected, run does nothing
     * and checkBalanceAndJoin is never reached.
     */
    private static class DismissTask implements Runnable {

        WeakReference<BeInvitationDialog> dialogRef;

        public DismissTask(BeInvitationDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            if (dialogRef.get() != null)
                dialogRef.get().checkBalanceAndJoin();
        }
    }
}
