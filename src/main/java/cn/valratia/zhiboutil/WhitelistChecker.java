/*
 * Reports whether the app's channel code matches a fixed list. The channel comes from the primary
 * manager, is reduced by LoginTrackUtils.extractCode and is compared by exact string equality; a
 * null context or a null or empty channel gives false.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.LoginTrackUtils;
import com.brirovio.sina.libcommon.utils.ServiceManager;

public class WhitelistChecker {

    public static boolean isWhitelisted(Context context) {
        String channelId = "";
        // A channel is accepted only if its extracted code appears here exactly.
        String[] whitelistArr = {"20012", "25012", "29012", "28012", "20016", "25016", "28016", "29016", "20020", "25020", "28020", "29020"};
        if (null != context) {
            channelId = ServiceManager.getInstance().getPrimaryManager(context).getChannel();
            if (channelId != null) {
                // The emptiness check in the loop is tested first, so a null from extractCode
                // returns false instead of calling equals on null.
                channelId = LoginTrackUtils.extractCode(channelId);

                for (String code : whitelistArr) {
                    if (!TextUtils.isEmpty(channelId) && channelId.equals(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
