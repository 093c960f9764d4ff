/*
 * Looks up the device's network and ISP details and stores them app-wide. Update sends one
 * request; its callback turns the JSON reply into an IPInfo, saves it in NetworkStateManager and
 * sets the language country override from its country code.
 */
package com.brirovio.sina.libcommon.bin;

import com.brirovio.sina.libcommon.info.IPInfo;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;

/*
 * 获取最好的Avs
 */
public class AvsBestIpBin {
    private static final String TAG = "AvsBestIpBin";
    public static final int MSG_AVS_BEST_IP_NET = 0x320;
    private int nCount = 0;
    /**
     * The counter is reset on each call, before the request is sent.
     */
    public void Update(){
        nCount = 0;

        RequestBuilder2.create()
                .setUrl("https://external.service.example/cgi-bin/query_isp.fcgi?rtype=1")
                .setCallback(new JsonCallback<IPInfo>() {

                    @Override
                    public IPInfo parse(String data) {
                        try {
                            // Any exception while parsing is printed and turned into a null
                            // result, not rethrown.
                            return JsonUtils.fromJson(data,IPInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onData(IPInfo data) {
                            // data is dereferenced without a null check, so this relies on
                            // receiving a non-null IPInfo.
                            NetworkStateManager.getInstance().setIpInfo(data);
                        MultiLanguageUtil.getInstance().setCountryOverride(data.getCountry_code());
                    }
                }).execute();

    }
    public void AvsBestIpData() {
    }

}
