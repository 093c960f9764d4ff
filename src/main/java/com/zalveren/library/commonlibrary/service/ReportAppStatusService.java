package com.zalveren.library.commonlibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.zalveren.library.commonlibrary.utils.AppUtils;
import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.DiskCache;
import com.zalveren.library.commonlibrary.utils.IpAddressUtil;
import com.zalveren.library.commonlibrary.utils.LogUtils;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.zalveren.library.commonlibrary.utils.Md5Utils;
import com.zalveren.library.commonlibrary.utils.RandomStrUtil;
import com.zalveren.library.commonlibrary.utils.TimeUtils;
import com.zalveren.library.commonlibrary.Constants;
import com.zalveren.library.commonlibrary.utils_kotlin.UserSessionKt;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status reporting runs as a loop. Each handler message starts a location request, and the
 * location callback sends the report and schedules the next message.
 */
public class ReportAppStatusService extends Service {

    // Every message starts a new location request, which then reports the app status
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestLocation();
        }
    };
    /**
     * This limits the open report and the install check to the first location callback of this
     * service instance. Later callbacks only send status.
     */
    private boolean firstReport = true;
    /**
     * The file is named by the MD5 of the MAC address. The save and the check both build the file
     * from this path, so it must stay the same between runs for an earlier install to be found.
     */
    String installFilePath = new File(Environment.getExternalStorageDirectory(), Md5Utils.md5(DeviceUtils.getMacAddress())).getAbsolutePath();

    @Override
    public void onCreate() {
        super.onCreate();
        // This starts the loop right away. After this, messages are only scheduled from
        // reportStatus.
        handler.sendEmptyMessage(0);

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages means no new location request starts after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        LogUtils.printDebug("服务结束------" + TimeUtils.now());
    }

    private void reportOpen(BDLocation location) {

        HashMap<String, String> param = new HashMap<>();
        param.put("prov", location.getAddrStr());
        param.put("mac", DeviceUtils.getMacAddress());
        param.put("client", "101");
        param.put("version", AppUtils.getVersionName());
        param.put("ch1", Constants.channel1);
        param.put("ch2", Constants.channel2);
        // The sign is the MD5 of mac + client + version, joined in that order. Changing any of
        // these values or their order changes the sign.
        param.put("sign",
                Md5Utils.md5(param.get("mac") + param.get("client") + param.get("version")));


        ApiServiceFactory.getService()
                .reportAppOpen(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    private void requestLocation() {

        // Both callbacks do the same work. The option below asks for an address, because
        // getAddrStr supplies the "prov" value for the open and install reports.
        LocationService.Companion.startLocation(getApplication(), new BaseLocationListener() {
            @Override
            public void handleLocation(@org.jetbrains.annotations.NotNull BDLocation location) {
                reportStatus(location);

                if (firstReport) {
                    reportOpen(location);
                    checkInstallInfo(location.getAddrStr());
                    firstReport = false;
                }
            }

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                reportStatus(bdLocation);

                if (firstReport) {
                    reportOpen(bdLocation);
                    checkInstallInfo(bdLocation.getAddrStr());
                    firstReport = false;
                }
            }
        }, "toReportAppStatus", true, new Function1<LocationClientOption, Unit>() {
            @Override
            public Unit invoke(LocationClientOption locationClientOption) {
                locationClientOption.setIsNeedAddress(true);
                return Unit.INSTANCE;
            }
        });

    }

    private void reportStatus(BDLocation location) {

        // When logged out, nothing is sent, but the loop stays alive by retrying after 60 s (60 *
        // 1000 ms).
        if (!LoginManager.getInstance().isLoggedIn()) {
            handler.sendEmptyMessageDelayed(0, 60 * 1000);
            return;
        }

        LogUtils.printDebug("保活---" + location.getCity());

        HashMap<String, String> param = new HashMap<>();
        param.put("uid", UserSessionKt.getUserId());
        param.put("ip_addr", IpAddressUtil.getIpAddress(getApplicationContext()));
        param.put("mac_code", DeviceUtils.getMacAddress());

        param.put("longitude", location.getLongitude() + "");
        param.put("latitude", location.getLatitude() + "");
        param.put("cpid", "101");
        param.put("client_ver", AppUtils.getVersionName());
        param.put("channel1", Constants.channel1);
        param.put("channel2", Constants.channel2);
        param.put("from_id", "101");
        param.put("loccity", location.getCity());
        param.put("from_info", "android");
        param.put("nonce", RandomStrUtil.generateString(5));
        param.put("timestamp", String.valueOf(UserSessionKt.getTimestamp()));
        // The sign is the MD5 of "0" + uid + timestamp + nonce, and the nonce is 5 random
        // characters. For example, uid "42", timestamp "1000" and nonce "abcde" give
        // md5("0421000abcde").
        param.put("sign",
                Md5Utils.md5("0" + param.get("uid") + param.get("timestamp") + param.get("nonce")));


        ApiServiceFactory.getSecondService()
                .reportAppStatus(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {

                        try {

                            JSONObject jo = new JSONObject(s);
                            int ecode = jo.optInt("ecode");
                            if (ecode == 0) {
                                // The server tells how many seconds to wait before the next report
                                int alivetime = jo.optInt("alivetime");
                                // The value is in seconds, so an alivetime of 300 waits 300000 ms.
                                // If alivetime is missing, optInt gives 0 and the next report
                                // starts at once.
                                handler.sendEmptyMessageDelayed(0, alivetime * 1000);

                                LogUtils.printDebug("报活成功------" + TimeUtils.now());

                            } else {
                                // Every failure path (a non-zero ecode, bad JSON or a network
                                // error) retries after 60 s, so the loop never stops on its own.
                                handler.sendEmptyMessageDelayed(0, 60 * 1000);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessageDelayed(0, 60 * 1000);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(0, 60 * 1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void reportFirstInstall(String prov) {

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "1");
        param.put("prov", prov);
        param.put("mac", DeviceUtils.getMacAddress());
        param.put("client", "101");
        param.put("version", AppUtils.getVersionName());
        param.put("ch1", Constants.channel1);
        param.put("ch2", Constants.channel2);
        param.put("sign",
                Md5Utils.md5(param.get("type") + param.get("mac") + param.get("client") + param.get("version")));

        ApiServiceFactory.getService()
                .reportAppFirstInstall(param)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<HttpResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        if (httpResult.getCode() == 0) {
                            // The install is recorded only on code 0. After a failed report
                            // nothing is stored, so the next checkInstallInfo call reports again.
                            saveInstallInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * This writes {"mac": md5(mac)} to the external file and stores the install time as the
     * formatted date with its dashes removed. If the write throws, the raw MAC is cached under its
     * MD5 key instead, and checkInstallInfo reads that entry as its fallback.
     */
    private void saveInstallInfo() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File installFile = new File(installFilePath);
        try {
            JSONObject object = new JSONObject();
            object.put("mac", Md5Utils.md5(DeviceUtils.getMacAddress()));
            FileOutputStream outputStream = new FileOutputStream(installFile);
            outputStream.write(object.toString().getBytes());
            outputStream.close();
            //记录安装时间
            DiskCache.put("installTime", TimeUtils.formatDate(System.currentTimeMillis()).replaceAll("-", ""));

        } catch (Exception e) {

            e.printStackTrace();
            DiskCache.put("installTime", TimeUtils.formatDate(System.currentTimeMillis()).replaceAll("-", ""));
            DiskCache.put(Md5Utils.md5(DeviceUtils.getMacAddress()), DeviceUtils.getMacAddress());
        }
    }

    /**
     * A first install is reported unless a record proves an earlier one. The record is either the
     * file holding md5(mac), or the cache entry keyed by md5(mac) that holds the raw MAC. Without
     * mounted storage, only the cache entry counts.
     */
    private void checkInstallInfo(String prov) {
        String macNotEncrypt = DiskCache.get(Md5Utils.md5(DeviceUtils.getMacAddress()), "");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (!macNotEncrypt.equals(DeviceUtils.getMacAddress())) {
                reportFirstInstall(prov);
            }
            return;
        }
        File installFile = new File(installFilePath);

        if (installFile.exists()) {
            if (!isInstallInfoValid(installFile, macNotEncrypt)) {
                reportFirstInstall(prov);
            }
        } else {
            if (!macNotEncrypt.equals(DeviceUtils.getMacAddress())) {
                reportFirstInstall(prov);
            }
        }


    }

    /**
     * The file is valid when its "mac" equals the MD5 of the current MAC, or when the cache
     * matches. If the file is unreadable or not JSON, only the cache check decides.
     */
    private boolean isInstallInfoValid(File file, String macNotEncrypt) {
        try {
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String info = bos.toString("UTF-8");
            inputStream.close();
            bos.close();
            JSONObject jo = new JSONObject(info);
            String mac = jo.optString("mac");
            return Md5Utils.md5(DeviceUtils.getMacAddress()).equals(mac) || macNotEncrypt.equals(DeviceUtils.getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
            return macNotEncrypt.equals(DeviceUtils.getMacAddress());
        }
    }

}
