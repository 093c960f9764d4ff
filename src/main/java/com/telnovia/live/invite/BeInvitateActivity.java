/*
 * Screen listing pending invitations and letting the user accept one. Inviter objects arrive as
 * sticky EventBus events and are added to the adapter. One inviter is shown in the header by
 * setUI, and tapping a row selects another. Accepting first asks for camera and microphone
 * permission when the room type is 1, then requests the anchor's info from SDKConService. An
 * AnchorInfoResult event then either posts statistics and closes (ret 1), or drops the current
 * inviter and moves on (ret 0).
 */
package com.telnovia.live.invite;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.main.AppInitializer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.AnchorInfoResult;
import com.telnovia.live.entity.Inviter;
import com.telnovia.live.invite.adapter.BeInvitateAdapter;
import com.telnovia.live.service.SDKConService;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeInvitateActivity extends Activity implements View.OnClickListener {

    /**
     * Public and static; true from onCreate until onDestroy.
     */
    public static boolean isRunning;
    private TextView exclusiveText;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView attrView;
    private RecyclerView invitersList;
    private BeInvitateAdapter adapter;
    /**
     * The inviter the accept button acts on. It is null until setUI runs and is cleared again when
     * entering its room returns ret 0.
     */
    private Inviter inviter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_cancel) {
            finish();
        } else if (v.getId() == R.id.cv_on_mic) {
            // Only room type 1 goes through the permission request; any other type, or a null
            // inviter, takes the direct branch below.
            if (inviter != null && inviter.getRoomType() == 1) {
                AndPermission.with(this).requestCode(1006)
                        .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(BeInvitateActivity.this, rationale).show();
                            }
                        }).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // 1006 is the code given to this request, so results for other codes are
                        // ignored.
                        if (requestCode != 1006) return;
                        // Checked again because onEventEnterRoom can clear inviter while the
                        // permission prompt is open.
                        if (inviter == null) {
                            ViewUtils2.showShortToast(BeInvitateActivity.this, "请选择上麦房间");
                            return;
                        }
                        SDKConService.getAnchorInfo(BeInvitateActivity.this, inviter.getUserId() + "");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Uses the application context for both the toast and the string lookup.
                        ViewUtils2.showShortToast(AppInitializer.appContext, AppInitializer.appContext.getResources().getString(R.string.no_camear_permission));
                    }
                }).start();

            } else {
                if (inviter == null) {
                    ViewUtils2.showShortToast(this, "请选择上麦房间");
                    return;
                }
                SDKConService.getAnchorInfo(this, inviter.getUserId() + "");
            }

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_activity_be_invited);
        initViews();
        // Registers after initViews, so a sticky Inviter delivered during registration finds the
        // adapter already built.
        EventBus.getDefault().register(this);
        isRunning = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds an incoming Inviter. An entry equal to it under Inviter.equals is removed first, so a
     * repeated invite moves to the end instead of appearing twice. The sticky copy is then removed
     * so it is not delivered again to a later instance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventConnect(Inviter updater) {
        if (updater == null) {
            if (adapter.getData().size() >= 6) return;
        }
        List<Inviter> data = adapter.getData();
        if (data != null && data.contains(updater)) {
            data.remove(updater);
            adapter.notifyDataSetChanged();
        }
        adapter.addData(updater);
        // Decides between showing the list and showing this single entry in the header.
        refreshInviterList(updater);
        EventBus.getDefault().removeStickyEvent(updater);
    }

    /**
     * Handles ret 1 and ret 0 only; any other value, or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterRoom(AnchorInfoResult eventResult) {
        if (eventResult == null) return;
        if (eventResult.getRet() == 1) {
            // Runs while inviter still holds the accepted entry, whose id is sent as suid.
            reportStatistics();
            finish();
        } else if (eventResult.getRet() == 0) {
            // With only one entry left, a failure simply closes the screen.
            if (adapter.getData().size() > 1) {
                // indexOf returns -1 when inviter is null or no longer listed, and then nothing is
                // removed.
                int index = adapter.getData().indexOf(inviter);
                if (index >= 0 && adapter.getData().size() > index) {
                    adapter.remove(index);
                    inviter = null;
                    // For example, three entries become two: the list stays visible and setUI is
                    // not called, so inviter stays null until a row is tapped. Going from two
                    // entries to one shows the survivor in the header.
                    refreshInviterList(adapter.getData().get(0));
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows an inviter in the header and makes it the one the accept button uses. The attribute
     * line is the age, then the height if it is set and not "0", then the province unless it is
     * empty or contains the filtered text.
     */
    public void setUI(Inviter inviter) {
        this.inviter = inviter;
        exclusiveText.setVisibility(inviter.getRoomType() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(ImageCacheUtil.buildOssUrl(inviter.getUserId(), inviter.getPhotoId())).
                apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_headimg_default))
                .thumbnail(Glide.with(this).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform()))
                .into(avatarView);
        nicknameView.setText(inviter.getName());
        String attrParams = "";
        String age = inviter.getAge() + "岁 | ";
        String height = "";
        // For example, age 25, height 170 and an empty province give "25岁 | 170cm | ", which the
        // trim below turns into "25岁 | 170cm".
        height = TextUtils.isEmpty(inviter.getHeight()) || inviter.getHeight().equals("0") ? "" : inviter.getHeight() + "cm | ";
        String province = TextUtils.isEmpty(inviter.getProvince()) || inviter.getProvince().contains("火星") ? "" : inviter.getProvince();
        attrParams = age;
        attrParams += height;
        attrParams += province;
        // Drops the three-character " | " separator left when the last part shown is the age or
        // the height.
        if (attrParams.endsWith(" | ")) {
            attrParams = attrParams.substring(0, attrParams.length() - 3);
        }
        attrView.setText(attrParams);
    }

    /**
     * Builds the list on an empty ArrayList and binds both buttons. Tapping a row marks it
     * selected in the adapter and shows it in the header.
     */
    private void initViews() {
        findViewById(R.id.cv_cancel).setOnClickListener(this);
        findViewById(R.id.cv_on_mic).setOnClickListener(this);
        exclusiveText = findViewById(R.id.tv_exclusive);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        attrView = findViewById(R.id.tv_attr);
        List<Inviter> list = new ArrayList<>();
        invitersList = findViewById(R.id.rv_inviters);
        adapter = new BeInvitateAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        invitersList.setLayoutManager(layoutManager);
        invitersList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field, hence the explicit outer
                // reference.
                BeInvitateActivity.this.adapter.setSelectedPosition(position);
                Inviter item = (Inviter) adapter.getData().get(position);
                setUI(item);
            }
        });
    }

    /**
     * Posts one statistics record for the accepted invitation: uid and duid are both the local
     * user's id, suid is the inviter's id, and type is fixed at "2".
     */
    private void reportStatistics() {
        // ts keeps the first 10 digits of the millisecond time; for example, 1234567890123 gives
        // 1234567890, which is whole seconds while the value has 13 digits.
        RequestBuilder2.create().setUrl("https://api.example/cgi-bin/statistics.fcgi")
                .addParam("uid", AppKernelManager.localUser.getAiUserId() + "")
                .addParam("suid", inviter.getUserId() + "")
                .addParam("duid", AppKernelManager.localUser.getAiUserId() + "")
                .addParam("ts", (System.currentTimeMillis() + "").substring(0, 10))
                .addParam("pid", ZhiboContext.PID)
                .addParam("qid", ZhiboContext.QID)
                .addParam("sqid", ZhiboContext.SQID)
                .addParam("type", "2")
                .addParam("token", AppKernelManager.localUser.getToken())
                .addParam("mac", ZhiboContext.getMac())
                .addParam("version", ZhiboContext.getVersion(this))
                .post().execute();

    }

    /**
     * With two or more entries the list is shown, and from three entries its height is also fixed
     * at 160dp. With one or none, the list is hidden and the given inviter goes to the header.
     */
    private void refreshInviterList(Inviter inviter) {
        if (adapter.getData().size() > 1) {
            if (adapter.getData().size() > 2) {
                ViewGroup.LayoutParams layoutParams = invitersList.getLayoutParams();
                layoutParams.height = ViewUtils2.dpToPx(this, 160.0F);
                invitersList.setLayoutParams(layoutParams);
            }
            invitersList.setVisibility(View.VISIBLE);
        } else {
            invitersList.setVisibility(View.GONE);
            setUI(inviter);
        }
    }
}
