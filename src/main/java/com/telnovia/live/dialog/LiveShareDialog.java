/*
 * Bottom-sheet dialog offering four share targets. A tap on one of the icons sends an explicit
 * broadcast to this app's ShareReqReceiver, carrying the platform constant and the details from
 * setShareInfo. Callers should call setShareInfo before the user taps, or the extras carry 0 and
 * null. Click listeners are bound in onCreate, after the layout set in the single-argument
 * constructor exists.
 */
package com.telnovia.live.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brirovio.sina.libcommon.R;

public class LiveShareDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * These values are sent as the platform extra, one per icon matched in onClick.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_MOMENTS = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_SINA= 3;
    private int photoId;
    private long userId;
    private String name;

    public LiveShareDialog(@NonNull Context context) {
        super(context);
        // Only this constructor sets the layout; the themed and cancelable constructors do not
        // call setContentView.
        setContentView(R.layout.live_dialog_share);
    }

    public void setShareInfo(long userId, String name, int photoId){
        this.userId = userId;
        this.photoId = photoId;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share_wechat){
            shareToPlatform(PLATFORM_WECHAT);
        }else if (v.getId() == R.id.iv_share_moments){
            shareToPlatform(PLATFORM_MOMENTS);
        }else if (v.getId() == R.id.iv_share_qq){
            shareToPlatform(PLATFORM_QQ);
        }else if (v.getId() == R.id.iv_share_sina){
            shareToPlatform(PLATFORM_SINA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that findViewById can locate the icons from the content
        // layout.
        bindClickListeners();
    }

    public LiveShareDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected LiveShareDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void bindClickListeners(){
        findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        findViewById(R.id.iv_share_moments).setOnClickListener(this);
        findViewById(R.id.iv_share_qq).setOnClickListener(this);
        findViewById(R.id.iv_share_sina).setOnClickListener(this);
    }

    public void shareToPlatform(int type) {
        Intent intentTao = new Intent("com.telnovia.lianai.ACTION_SHARE");
        // FLAG_RECEIVER_INCLUDE_BACKGROUND, hidden in the SDK
        intentTao.addFlags(0x01000000);
        // Package and component together make the broadcast explicit, so it is addressed to that
        // receiver class inside this app.
        intentTao.setPackage(getContext().getPackageName());
        ComponentName componentName = new ComponentName(getContext().getPackageName(),
                "com.telnovia.live.share.ShareReqReceiver");
        intentTao.setComponent(componentName);
        // The share URL is fixed; only platform, userId, name and photoId vary per call.
        intentTao.putExtra("shareUrl","http://www.livehost.example");
        intentTao.putExtra("platform",type);
        intentTao.putExtra("userId",userId);
        intentTao.putExtra("name",name);
        intentTao.putExtra("photoId",photoId);
        getContext().sendBroadcast(intentTao);
    }

}
