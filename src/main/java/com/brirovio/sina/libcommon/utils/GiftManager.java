/*
 * Loads gift catalogues, the signed-in user's gift bag and award-broadcast texts from remote
 * services, keeps them in in-memory maps and an ACache on disk, and announces results through
 * EventBus. loadGiftsForType reads the cached list for a type and partner and parses it on a
 * TaskExecutor thread into giftHashMap. It fetches again when the cache is empty or older than two
 * hours; the fetch callback rewrites the cache and timestamp only when the response differs.
 * loadGifts merges a second endpoint into the same map, and loadBigGift downloads, unzips and
 * parses an animated gift package. Access to giftHashMap is synchronized on the instance; the
 * other fields are not locked.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.base.TaskExecutor;
import com.brirovio.sina.libcommon.info.BigGift;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.Gift;
import com.brirovio.sina.libcommon.info.GiftAwardBeans;
import com.brirovio.sina.libcommon.info.GiftBeans;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.GiftBeiBao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftManager
{
    /**
     * Created on the first getInstancility call and shared by every caller after that.
     */
    static GiftManager instancility = null;
    private static final String GIFTCACHE = "GIFTCACHE";
    private static final String GET_GIFT_TIME = "GET_GIFT_TIME";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 3;
    /**
     * 7,200,000 ms is two hours, the age at which loadGiftsForType fetches a cached list again.
     */
    private static final long CACHE_INTERNAL_TIME = 7200000;
    /**
     * ACache key under which loadAwardBeans stores the raw award-broadcast JSON.
     */
    private static final String gift_aword_info_key = "gift_aword_info_isbn";
    //礼物列表缓存
    private ACache mCache;
    /**
     * Maps gift id to gift, merged from every list parsed by parseGiftList and loadGifts. A later
     * gift with the same id replaces the earlier one. It stays null until the first list arrives
     * and is guarded by this instance's monitor.
     */
    private HashMap<Integer, ZhiboGift> giftHashMap;
    /**
     * Last accepted or parsed bag response; loadBag reposts it instead of fetching while it still
     * matches the current user.
     */
    private GiftBeiBao beiBao;
    /**
     * Bag gifts indexed by gift id, replaced with a new map on each bag response.
     */
    private HashMap<Integer, GiftBeiBao.GiftsBean> beiBaoHashMap;
    @Deprecated private Map<Integer, GiftBeans> giftsSendWayMap = new HashMap<Integer, GiftBeans>(3);

    private GiftAwardBeans giftAwardBeans;

    /**
     * Type passed to the most recent loadGiftsForType call.
     */
    private int giftType = 0;
    public static GiftManager getInstancility()
    {
        if (instancility == null)
        {
            instancility = new GiftManager();
        }
        return instancility;
    }

    public int getGiftType()
    {
        // Only TYPE_SECOND reports 1; TYPE_THIRD (3) and any other stored value report 0.
        return giftType == 1 ? 1 : 0;
    }

    /**
     * Returns null until some list has been parsed into the map, or when the id is unknown.
     */
    public synchronized ZhiboGift getGift(int giftId)
    {
        if(giftHashMap != null) return giftHashMap.get(giftId);
        return  null;
    }

    /**
     * Cache key for the fetch timestamp, e.g. type 1 and partner "abc" give "GET_GIFT_TIME1abc".
     * loadGiftsForType turns a null partner into "" first, so the key never contains "null".
     */
    private String getGift_time(int giftType, String partner)
    {
        return GET_GIFT_TIME + giftType + partner;
    }


    /**
     * The ver parameter depends on the type: TYPE_SECOND gives ver=2, TYPE_THIRD gives ver=1, and
     * any other value gives ver=4.
     */
    private void fetchGiftList(final Context context, final int giftType, final String partner)
    {
        String url = "http://service-a.example/list/props/gift_list?ver=4";//默认
        if(giftType == TYPE_SECOND)
        {
            url = "http://service-a.example/list/props/gift_list?ver=2";
        }
        else if(giftType == TYPE_THIRD)
           url = "http://service-a.example/list/props/gift_list?ver=1";
        // Adding the current millis makes each request URL different, so an intermediate HTTP
        // cache cannot answer with an older list.
        url += "&tmt=" + System.currentTimeMillis();
        // The callback receives the same type and partner, so it writes to the cache keys that
        // loadGiftsForType reads.
        RequestBuilder2.create().setUrl(url).setCallback(new GiftCacheCallback(context,new WeakReference<GiftManager>(this),giftType,partner)).execute();

    }

    /**
     * Cache key for the raw list JSON, built like getGift_time but with the GIFTCACHE prefix.
     */
    private String GIFT_CACHE(int giftType, String partner)
    {
        return GIFTCACHE + giftType + partner;

    }


    /**
     * Handles a gift-list response. It compares the response with the cached copy, stores it with
     * a timestamp, parses it, and pre-caches each gift's images.
     */
    private static class GiftCacheCallback extends JsonCallback<String>
    {
        private int giftType;
        private String partner;
        private GiftManager giftManager;
        private Context context;
        public GiftCacheCallback(Context context,WeakReference<GiftManager> giftManagerWeakReference, int giftType, String partner)
        {
            this.context = context;
            // The reference is resolved once, here, and held as a plain field from then on. If the
            // manager was already gone, onData does nothing.
            this.giftManager = giftManagerWeakReference.get();
            this.giftType = giftType;
            this.partner = partner;
        }

        @Override
        public String parse(String responseString)
        {
            return responseString;
        }

        @Override
        public void onData(String data)
        {
            // mCache is set only by loadGiftsForType or loadAwardBeans, so a response that arrives
            // before either of them has run is dropped.
            if(giftManager == null || giftManager.mCache == null) return;
            //对比本次获取与缓存是否不同
            final String temp = giftManager.mCache.getAsString(giftManager.GIFT_CACHE(giftType, partner));
            // An identical response stops here: there is no cache write, no timestamp update and
            // no reparse. The old timestamp stays, so the next loadGiftsForType after two hours
            // fetches again.
            if(!TextUtils.isEmpty(temp) && temp.equals(data)) return;
            giftManager.mCache.put(giftManager.GIFT_CACHE(giftType, partner), data);
            // The timestamp is stored as a decimal millis string because loadGiftsForType reads it
            // back with Long.parseLong.
            giftManager.mCache.put(giftManager.getGift_time(giftType, partner), String.valueOf(System.currentTimeMillis()));
            // fromCache is false, so an empty network list is posted as an event rather than
            // starting another fetch.
            giftManager.parseGiftList(context,data, giftType, partner, false);
            //缓存礼物图片
            try
            {
                // The same data is parsed a second time, only to warm the image cache. A failure
                // here is just logged, because the cache and the map have already been updated.
                List<Gift> gifts = JsonUtils.fromJsonList(data, Gift.class);
                for(Gift gift : gifts)
                {
                    if(gift.getProps() != null)
                    {
                        for(ZhiboGift zhiboGift : gift.getProps())
                        {
                            GiftImageCache.cacheGiftImages(zhiboGift, null);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void loadGifts()
    {


        // Fetches a flat JSON array of single gifts and merges them into giftHashMap. Nothing is
        // cached on disk and no event is posted. Concatenating the double 8.0 produces the text
        // "ver=8.0".
        RequestBuilder2.create().setUrl("http://service-b.example/list/props/gift_list?ver="+8.0).setCallback(new JsonCallback<String>()
        {
            @Override
            public String parse(String response)
            {
                return response;
            }

            @Override
            public void onData(String data)
            {
                if(TextUtils.isEmpty(data)) return;
                try
                {
                    final JSONArray array = new JSONArray(data);
                    // The map is created under the lock, so a parseGiftList running at the same
                    // time cannot install a second map.
                    synchronized(GiftManager.this)
                    {
                        if(giftHashMap == null) giftHashMap = new HashMap<Integer, ZhiboGift>();
                    }
                    for(int i = 0; i < array.length(); i++)
                    {
                        final String val = array.optString(i);
                        // An exception on any element ends the loop through the catch below.
                        // Elements already put stay in the map.
                        ZhiboGift gift = JsonUtils.fromJson(val,ZhiboGift.class);
                        synchronized(GiftManager.this)
                        {
                            giftHashMap.put(gift.getGift_id(), gift);
                        }
                        //缓存礼物图片
                        GiftImageCache.cacheGiftImages(gift,null);
                    }
                }
                catch(Exception e)
                {

                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Returns the live map: null before the first bag response, and replaced by a new map on each
     * response.
     */
    public HashMap<Integer, GiftBeiBao.GiftsBean> getBagGifts()
    {
        return  beiBaoHashMap;
    }


    @Deprecated
    public GiftBeans getGiftBeans(int giftType)
    {
        if(giftsSendWayMap.containsKey(giftType)) return giftsSendWayMap.get(giftType);
        return null;
    }

    public void loadBag(Context context)
    {
        // Reposts the held bag without a request when it is valid for the current user: e_code 0,
        // plamid 1, matching user id, at least one gift, and an index already built.
        if(beiBao != null && beiBao.getE_code() == 0L && beiBao.getPlamid() == 1 && beiBao.getUser_id() == AppKernelManager.localUser.getAiUserId() && beiBao.getGifts().size() > 0 && beiBaoHashMap != null)
        {
            EventBus.getDefault().post(beiBao);
            return;
        }
        String url = "https://bag.service-b.example/cgi-bin/check_bag_gift.fcgi?user_id=" + AppKernelManager.localUser.getAiUserId()+ "&plamid=1&pid=" + Constant.PID +
                "&token=" + AppKernelManager.localUser.getToken();
        // Country and language parameters are added only when NetworkUtils.useLocaleParams allows
        // it for this context.
        if (NetworkUtils.useLocaleParams(context))
        {
            url += "&country_code=" + MultiLanguageUtil.getInstance().getCountryOrDefault()+
                    "&language_code=" + MultiLanguageUtil.getInstance().getLanguageTag();
        }
        RequestBuilder2.create().setUrl(url ).setCallback(new JsonCallback<String>()
        {
            @Override
            public String parse(String response)
            {
                return response;
            }

            @Override
            public void onData(String data)
            {
                AppLogger.logError("beibao","beibao=" + data);
                try {
                    // A new map is installed before parsing, so getBagGifts returns an empty map
                    // when the response is rejected or fails to parse.
                    beiBaoHashMap = new HashMap<>();
                    beiBao = JsonUtils.fromJson(data, GiftBeiBao.class);
                    // Same acceptance rule as the early return in loadBag. A bag with no gifts,
                    // another user id or a nonzero e_code builds no index and posts nothing.
                    if(beiBao != null && beiBao.getE_code() == 0L && beiBao.getPlamid() == 1 && beiBao.getUser_id() == AppKernelManager.localUser.getAiUserId() && beiBao.getGifts().size() > 0)
                    {
                        for (GiftBeiBao.GiftsBean gift : beiBao.getGifts())
                        {
                            beiBaoHashMap.put(gift.getGift_id(), gift);
                        }
                        EventBus.getDefault().post(beiBao);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Deprecated
    public synchronized ZhiboGift findGift(int giftType, int giftId)
    {
       if(giftHashMap != null) return giftHashMap.get(giftId);
       return  null;
    }

    public void loadAwardBeans(Context context)
    {
        // mCache is shared with loadGiftsForType, which opens a "gift_info_cache" directory
        // instead. Whichever method runs first decides the store that both of them use.
        if(mCache == null)mCache = ACache.get(context);
        final String json = mCache.getAsString(gift_aword_info_key);
        // The cached copy is loaded synchronously, so getSpeakerContent has data before the
        // network reply arrives.
        if(!TextUtils.isEmpty(json))
        {
            try
            {
                List<GiftAwardBeans.GiftAwardBean> giftAwardBeanList = JsonUtils.fromJsonList(json,GiftAwardBeans.GiftAwardBean.class);
                giftAwardBeans = new GiftAwardBeans(giftAwardBeanList);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
        RequestBuilder2.create().setUrl("http://service-b.example//midd/piaoping500.json").setCallback(new JsonCallback<GiftAwardBeans>()
        {
            @Override
            public GiftAwardBeans parse(String response)
            {

                try
                {
                    List<GiftAwardBeans.GiftAwardBean> giftAwardBeanList = JsonUtils.fromJsonList(response,GiftAwardBeans.GiftAwardBean.class);
                    GiftAwardBeans giftAwardBeans = new GiftAwardBeans(giftAwardBeanList);
                    // The raw response is cached only after it parsed without error, so a
                    // malformed reply never replaces a good cached copy.
                    mCache.put(gift_aword_info_key, response);
                    return giftAwardBeans;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onData(GiftAwardBeans data)
            {
                    // A null result means parse failed, and the previously loaded beans are kept.
                    if(data != null) giftAwardBeans = data;

            }
        }).execute();
    }


    public void loadGiftsForType(Context context, int type, String partner)
    {
        giftType = type;
        // A null or empty partner becomes "", so the cache keys stay stable across calls.
        if(TextUtils.isEmpty(partner)) partner = "";
        if(mCache == null) mCache = ACache.getForDir(new File(context.getFilesDir(), "gift_info_cache"));
        String temp = mCache.getAsString(getGift_time(type,partner));
        // A missing timestamp counts as 0, which makes the age huge and forces a fetch. A stored
        // value that is not numeric makes parseLong throw.
        temp = TextUtils.isEmpty(temp) ? "0" : temp;
        long oldT = Long.parseLong(temp);
        long curT = System.currentTimeMillis();
        String json = mCache.getAsString(GIFT_CACHE(type, partner));
        if(!TextUtils.isEmpty(json))
        {
            // The cached list is parsed and posted first; a fetch, if needed, follows. Example: a
            // copy stored 7,140,000 ms ago is only parsed, while one stored 7,200,000 ms ago also
            // triggers a fetch.
            parseGiftList(context,json, type, partner, true);
            //2小时超时更新数据
            if(curT - oldT >= CACHE_INTERNAL_TIME)
            {
                // The application context is passed, so the pending request does not hold on to an
                // Activity.
                fetchGiftList(context.getApplicationContext(),type, partner);
            }
        }
        else fetchGiftList(context.getApplicationContext(),type, partner);
    }

    /**
     * Runs on a TaskExecutor thread. It puts every prop of every Gift into giftHashMap and then
     * posts a GiftBeans that wraps the whole list. A parse failure is only logged and posts
     * nothing.
     */
    private void parseGiftList(final Context context,final String json, final int giftType, final String partner, final boolean fromCache)
    {
        TaskExecutor.getInstance().execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    List<Gift> giftList = JsonUtils.fromJsonList(json,Gift.class);
                    GiftBeans giftBeans = new GiftBeans();
                    giftBeans.setGifts(giftList);
                    if(giftList != null)
                    {
                        for(int i=0;i < giftList.size();i++)
                        {
                           final Gift gift = giftList.get(i);
                            // Null gifts and gifts without props are skipped, but they remain in
                            // the posted list.
                            if(gift == null) continue;
                            if(gift.getProps() == null) continue;
                            for(ZhiboGift zhiboGift : gift.getProps())
                            {
                                synchronized(GiftManager.this)
                                {
                                    if(giftHashMap == null) giftHashMap = new HashMap<Integer, ZhiboGift>();
                                    giftHashMap.put(zhiboGift.getGift_id(), zhiboGift);
                                }
                            }
                        }
                    }
                    // An empty or null list from the cache starts a network fetch instead of an
                    // event. From the network, an empty list is posted as it is.
                    if((giftList == null || giftList.size() == 0) && fromCache) fetchGiftList(context,giftType, partner);
                    else EventBus.getDefault().post(giftBeans);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Gets the package through GiftImageCache.downloadBigGift and, when Info.json is missing,
     * unzips it on a new thread. The parsed BigGift is attached to the gift, and the result is
     * reported through callback.
     */
    public void loadBigGift(final ZhiboGift gift, final GiftResultCallback callback)
    {
        GiftImageCache.downloadBigGift(gift,new GiftImageCache.GiftDownloadCallback()
        {
            @Override
            public void onSuc(final String fileName)
            {
                try
                {
                    // The resource directory is keyed by the MD5 of the gift URL; Info.json inside
                    // it marks an unpacked package.
                    final String resFilePath = GiftImageCache.resFilePath(gift.getGurlMD5());
                    File resFile = new File(resFilePath);
                    if(!resFile.exists())
                    {
                        resFile.mkdir();
                    }
                    final String jsonPath = resFilePath + "/Info.json";
                    final File jsonFile = new File(jsonPath);
                    // Created without an explicit Looper, so it binds to the looper of the thread
                    // that runs onSuc, and callbacks run there. what 1 carries the Info.json file;
                    // what 2 means unzip failed.
                    Handler uiHandler = new Handler(new Handler.Callback()
                    {
                        @Override
                        public boolean handleMessage(Message msg)
                        {
                            switch(msg.what)
                            {
                                case 1:
                                    try
                                    {
                                        AppLogger.logDebug("big", " 2 zip json:" + fileName);
                                        File json = (File) msg.obj;
                                        // When the file is missing, no callback is made for this
                                        // message.
                                        if(json != null && json.exists())
                                        {
                                            AppLogger.logDebug("big", " 3 zip json:" + fileName);
                                            final String jsonText = readFileToString(json);
                                            BigGift bigGift = parseBigGift(new JSONObject(jsonText),gift.getGift_property());
                                            gift.setBigGift(bigGift);
                                            // Clears the gift's download flag once its BigGift is
                                            // attached.
                                            gift.setDownloadBigGift(false);
                                            if(callback != null)
                                            {
                                                AppLogger.logDebug("big", " 4 zip json:" + fileName);
                                                callback.onGetResult(bigGift != null, "");
                                            }
                                        }
                                    }
                                    catch(JSONException e)
                                    {
                                        if(callback != null)
                                        {
                                            callback.onGetResult(false, e.toString());
                                        }
                                    }
                                    break;
                                case 2:
                                    if(callback != null)
                                    {
                                        callback.onGetResult(false, "unzip failed");
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    // An existing Info.json skips the unzip, and the file goes straight to the
                    // handler.
                    if(!jsonFile.exists())
                    {
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String path = "";
                                try
                                {
                                    AppLogger.logDebug("big"," 1 zip suc:"+fileName);
                                    // The package is unzipped into a sibling "tmp" directory and
                                    // then moved, so the target is replaced only after a complete
                                    // unzip.
                                    final String tmp = resFilePath + "tmp";
                                    File file = new File(tmp);
                                    // A leftover tmp directory from an earlier attempt is passed
                                    // to FileUtils2.deleteDir; otherwise the directory is created.
                                    if(file.exists())
                                    {
                                        FileUtils2.deleteDir(tmp);
                                    }
                                    else
                                    {
                                        file.mkdirs();
                                    }
                                    try
                                    {
                                        path = ZipUtils.unzipFile(AppPaths.giftCacheDir + "/" + fileName, tmp);
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // An empty path, whether unzip threw or returned nothing, is
                                    // treated as failure and handled by the catch below.
                                    if(TextUtils.isEmpty(path)) throw new Exception("unzip file");
                                    //先删除已有目录
                                    File targetFile = new File(resFilePath);
                                    if(targetFile.exists())
                                    {
                                        FileUtils2.deleteDir(resFilePath);
                                    }
                                    //zip解压后重命名
                                    FileUtils2.moveDir(new File(tmp), targetFile);
                                    final File resultFile = new File(jsonPath);
                                    Message msg = uiHandler.obtainMessage(1);
                                    msg.obj = resultFile;
                                    uiHandler.sendMessage(msg);
                                    AppLogger.logDebug("big"," 2 zip suc:"+fileName);
                                }
                                catch(Exception e)
                                {
                                    AppLogger.logDebug("big"," 2 zip Exception:"+fileName);
                                    Message msg = uiHandler.obtainMessage(2);
                                    // On failure the zip and its ".tmp" sibling are deleted, so
                                    // the same package is not read from disk again.
                                    String zipPath = AppPaths.giftCacheDir + "/" + fileName;
                                    FileUtils2.deleteFile(new File(zipPath));
                                    FileUtils2.deleteFile(new File(zipPath + ".tmp"));
                                    uiHandler.sendMessage(msg);
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    else
                    {
                        Message msg = uiHandler.obtainMessage(1);
                        msg.obj = jsonFile;
                        uiHandler.sendMessage(msg);
                    }
                }
                catch(Exception e)
                {
                    // Errors before the worker thread starts are reported directly on onSuc's
                    // thread, with the exception text.
                    if(callback != null)
                    {
                        callback.onGetResult(false, e.toString());
                    }
                    AppLogger.logDebug("biggift", e.toString());
                }
            }

            @Override
            public void onFailed()
            {
                if(callback != null)
                {
                    callback.onGetResult(false, "download failed");
                }
            }
        });
    }

    /**
     * Reads the big-gift description with defaults: a missing string gives "", and a missing type
     * or isLeftMask gives 0. attr is optional. oversea holds a JSON list inside a string; if it
     * fails to parse, the extra list is left unset.
     */
    public static BigGift parseBigGift(JSONObject giftJson, int giftProperty)
    {
        String mName = giftJson.optString("mname");
        int type = giftJson.optInt("type",0);
        int isLeftMask = giftJson.optInt("isLeftMask",0);
        String vName = giftJson.optString("vname");
        String sHead = giftJson.optString("shead");
        String rHead = giftJson.optString("rhead");
        BigGift bigGift = new BigGift(mName,sHead,rHead,vName,type,isLeftMask);
        JSONObject jsonObject = giftJson.optJSONObject("attr");
        if(jsonObject != null)
        {
            BigGift.AttrBean attr = new BigGift.AttrBean();
            attr.setNamePrev(jsonObject.optString("namePrev"));
            attr.setContentLast(jsonObject.optString("contentLast"));
            attr.setContentPrev(jsonObject.optString("contentPrev"));
            attr.setOffsetY(jsonObject.optInt("offsetY"));
            bigGift.setAttr(attr);
        }
        String oversea = giftJson.optString("oversea");
        if(!TextUtils.isEmpty(oversea))
        {
            try
            {
                List<BigGift.AttrBean_EX> attrBeanExes = JsonUtils.fromJsonList(oversea, BigGift.AttrBean_EX.class);
                bigGift.setAttrBeanExes(attrBeanExes);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return bigGift;
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped, which is harmless for JSON.
     * An IOException is logged and whatever was read so far, possibly "", is returned.
     */
    public static String readFileToString(File jsonFile)
    {
        StringBuffer buffer = new StringBuffer();
        String line = null;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(jsonFile));
            while((line = br.readLine()) != null)
            {
                buffer.append(line);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(br != null)
            {
                try
                {
                    br.close();
                }
                catch(IOException e)
                {
                }
            }
        }
        return buffer.toString();
    }

    public interface GiftResultCallback
    {
        /**
         * errorMsg is "" on success; otherwise it holds a short reason or the exception text.
         */
        void onGetResult(boolean success, String errorMsg);
    }


    public int getGiftPrice(int type, int giftId)
    {
        ZhiboGift zhiboGift = findGift(type, giftId);
        // Unknown gifts are priced 0.
        return  zhiboGift != null ? zhiboGift.getGift_price() : 0;
    }

    /**
     * Returns the broadcast text with this id. The first pass looks at entries whose language code
     * starts with the app locale's language and whose country matches the locale country, ignoring
     * case; for es_MX that is "es-MX" with country "mx". The second pass looks at any "en" entry,
     * and "" means no match.
     */
    public String getSpeakerContent(int id)
    {
        if(giftAwardBeans == null) return "";
        for(GiftAwardBeans.GiftAwardBean bean : giftAwardBeans.getGiftAwardBeans())
        {
            if(bean.getLanguage_code().startsWith(MultiLanguageUtil.getInstance().getAppLocale().getLanguage()) && bean.getCounty().compareToIgnoreCase(MultiLanguageUtil.getInstance().getAppLocale().getCountry()) == 0)
            {
                for(GiftAwardBeans.GiftAwardBean.SpeakerBean speaker : bean.getSpeaker())
                {
                    if(speaker.getId() == id) return speaker.getContent();
                }
            }
        }
        //遍历所有英语的广播
        for(GiftAwardBeans.GiftAwardBean bean : giftAwardBeans.getGiftAwardBeans())
        {
            if(bean.getLanguage_code().startsWith("en"))
            {
                for(GiftAwardBeans.GiftAwardBean.SpeakerBean speaker : bean.getSpeaker())
                {
                    if(speaker.getId() == id) return speaker.getContent();
                }
            }
        }
        return "";
    }
}
