/*
 * Starts an anchor session from an AnchorInfo. Anchors whose isZhuanshu is true first need a
 * logged-in user; otherwise LoginManager shows its login popup and nothing is posted. Once the
 * camera, storage and audio permissions are granted, the anchor is wrapped in an AnchorInfoResult
 * with ret 1, serialized with JsonUtils and posted through WutaConService as event 1003. A denial
 * only shows a toast.
 */
package com.zalveren.library.commonlibrary.utils;

import androidx.fragment.app.FragmentActivity;

import com.zalveren.library.commonlibrary.bean.event.WutaConEvent;
import com.zalveren.library.commonlibrary.service.WutaConService;
import com.zalveren.library.model.AnchorInfo;
import com.zalveren.library.model.AnchorInfoResult;

public class AnchorInfoPoster {

    public static void post(FragmentActivity context, AnchorInfo anchorInfo) {
        try {

            // Returning here skips the permission request entirely, so after logging in the caller
            // has to call post again.
            if (anchorInfo.isZhuanshu() && !LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().showLoginPopup(context.getSupportFragmentManager());
                return;
            }
            PermissionUtils.requestPermissionsWithRationale(context, PermissionUtils.CAMERA_STORAGE_AUDIO_PERMISSIONS,
                    "摄像头权限、录音权限、存储权限请求", new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            AnchorInfoResult result = new AnchorInfoResult();
                            result.setRet(1);
                            result.setInfo(anchorInfo);
                            String msg = JsonUtils.toJson(result);
                            WutaConEvent event = new WutaConEvent(true, 1003, msg);
                            WutaConService.postEventMsg(event);
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.show("摄像头权限、录音权限或存储权限请求失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.printDebug("未引用Live SDK");
        }
    }

}
