package cn.valratia.zhiboutil;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkUtils;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONException;
import org.json.JSONObject;

public class FavRoomApi {
    private static final String TAG = "FavRoom";
    public static void collectRoom(Context context, final long hall_id,final FavResultListener listener){
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("user_id", AppKernelManager.localUser.getAiUserId() + "");
        params.add("hall_id", hall_id + "");
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac());
        if (NetworkUtils.isNetworkAvailable(context)) {
            params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
            params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
        }
        AppLogger.logError(TAG,"hall_id: "+hall_id);
        ZhiboContext.request(context, "https://api.stream.example/userinfo/collecthall/collect.html", params, true, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean ok, String data, String command) {
                AppLogger.logError(TAG+" suc: ","https://api.stream.example/userinfo/collecthall/collect.html"+data);
                if(ok){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        listener.onResult(true,code,0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onResult(false,0,0);
                    }
                }else{
                    listener.onResult(false,0,0);
                }

            }

            @Override
            public void onFailed(String msg) {
                AppLogger.logError(TAG+" fail: "+"https://api.stream.example/userinfo/collecthall/collect.html",msg);
                listener.onResult(false,-1,-1);
            }
        });
    }

    public static void checkCollected(Context context, final long hall_id,final FavResultListener listener){
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("user_id", AppKernelManager.localUser.getAiUserId() + "");
        params.add("hall_id", hall_id + "");
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac());
        if (NetworkUtils.isNetworkAvailable(context)) {
            params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
            params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
        }
        System.out.println("https://api.stream.example/userinfo/collecthall/iscollect.html"+"?user_id="+AppKernelManager.localUser.getAiUserId()
                +"&hall_id="+hall_id+"&token=***"+"&reg_mac="+ZhiboContext.getMac());
        ZhiboContext.request(context, "https://api.stream.example/userinfo/collecthall/iscollect.html", params, true, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean ok, String data, String command) {
                AppLogger.logError("IsFavRoom: ",data);
                if(ok){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        int is_collect = jsonObject.getInt("data");
                        listener.onResult(true,code,is_collect);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onResult(false,0,0);
                    }
                }else{
                    listener.onResult(false,0,0);
                }

            }

            @Override
            public void onFailed(String msg) {
                listener.onResult(false,-1,-1);
            }
        });
    }

    public interface FavResultListener{
        void onResult(boolean res,int code,int is_collect);
    }


    public static void loadFavList(Context context,int page,final ZhiboContext.ICallBack listener){
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("user_id", AppKernelManager.localUser.getAiUserId() + "");
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("page", page+"");
        params.add("perpage", "20");
        if (NetworkUtils.isNetworkAvailable(context)) {
            params.add("country_code", MultiLanguageUtil.getInstance().resolveCountryCode());
            params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
        }
        ZhiboContext.request(context, "https://api.stream.example/userinfo/collecthall/list.html", params, true, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean ok, String data, String command) {
                if(ok){
                    if(listener != null) listener.OnCallback(data);
                }

            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }
}
