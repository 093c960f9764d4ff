/*
 * Base for one cell of an anchor list. It holds the AbsInfo to bind, and subclasses implement
 * bindHolder with the helpers here, which cast info to ZhuboInfo.AnchorInfo for the title,
 * location, country flag and avatars. loadAvatarImages is the central path: it sets the small
 * avatar through a Fresco controller and the large one through FrescoHelper. For fileseed 0 or
 * 32000, it may fetch the user's record and call itself once more with the returned fileseed.
 * BOUND_IDS ties each holder to the anchor it last showed, so a record arriving after the holder
 * was rebound is dropped.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.ui.FlagImageCache;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AppUtils2;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.telnovia.live.entity.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.WeakHashMap;

import cn.valratia.main.AppInitializer;

public abstract class BaseAnchorItem {
    // Anchor id whose avatar each holder was last bound to.
    private static final Map<BaseViewHolder, Long> BOUND_IDS = new WeakHashMap<>();
    /**
     * The helpers below cast this to ZhuboInfo.AnchorInfo, so they throw ClassCastException for
     * any other subtype.
     */
    protected AbsInfo info;
    private int position;
    private int layoutType;
    protected DisplayMetrics displayMetrics;
    public BaseAnchorItem(AbsInfo info) {
        super();
        this.info = info;

    }

    public void setLayoutType(int layoutType){
        this.layoutType = layoutType;
    }
    /**
     * Returns the shorter display side in pixels, e.g. 1080 for 1080x2340 in either orientation.
     * The id argument is any view in the holder, used only to reach its resources; the metrics are
     * cached after the first call.
     */
    protected int getScreenMinSide(BaseViewHolder helper,int iv_adpic){
        if(this.displayMetrics == null){
            this.displayMetrics = helper.getView(iv_adpic).getContext().getResources().getDisplayMetrics();
        }
        int side = this.displayMetrics.heightPixels;
        if(side>this.displayMetrics.widthPixels){
            side = this.displayMetrics.widthPixels;
        }
        return side;
    }

    /**
     * Decodes the URL-encoded name as gb2312. If decoding throws, "" is returned. When
     * AppUtils2.isEnabled() is false, the feng_live string is stripped from the result.
     */
    protected String getDecodedName() {
        ZhuboInfo.AnchorInfo item = ((ZhuboInfo.AnchorInfo)info);
        String name = "";
        try {
            name = URLDecoder.decode(item.name, "gb2312");
            if (!AppUtils2.isEnabled()) {
                name = name.replace(AppInitializer.appContext.getString(R.string.feng_live), "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return name;
    }

    protected void setTitle(BaseViewHolder helper,int tvtitleRes,int defStringRes,boolean subTitile){
        ZhuboInfo.AnchorInfo item = ((ZhuboInfo.AnchorInfo)info);

        if (!AppUtils2.isEnabled()) {
            // This rewrites item.title itself, so the stripped title persists on the info object
            // for later binds.
            item.title = item.title.replace(AppInitializer.appContext.getString(R.string.feng_live), "");
        }

        if (!TextUtils.isEmpty(item.title)) {
            String title="";
            if(subTitile){
                // Example: a 12-character title becomes its first 10 characters plus "...", 13 in
                // all; titles of 10 or fewer characters show whole.
                title = (item.title.length() > 10) ? item.title.substring(0, 10) + "..." : item.title;
            }else{
                title = item.title;
            }
            helper.setText(tvtitleRes,title);

        } else {
            // A null or empty title shows the given string resource instead.
            helper.setText(tvtitleRes,defStringRes);
        }
    }

    protected void setPos(BaseViewHolder helper,int tvPosRes,int defString){
        ZhuboInfo.AnchorInfo item = ((ZhuboInfo.AnchorInfo)info);
        if(item.pos!=null){
            // The one-argument URLDecoder.decode uses the platform default charset, unlike the
            // gb2312 used for names.
            helper.setText(tvPosRes,URLDecoder.decode(item.pos));
        }else{
            helper.setText(tvPosRes,defString);
        }
    }

    /**
     * Passes loadInfo true, so a fileseed of 0 or 32000 may trigger the user-info fetch;
     * bindAvatar passes false and only shows what the item already has.
     */
    protected void  bindAvatarAndLoad(int sdBigRes,int sdSmallRes,BaseViewHolder helper,boolean changed){
        ZhuboInfo.AnchorInfo item = ((ZhuboInfo.AnchorInfo)info);
        loadAvatarImages(item.id,item.phid,sdBigRes,sdSmallRes,helper,changed,true);
    }

    protected void bindAvatar(int sdBigRes,int sdSmallRes,BaseViewHolder helper){
        ZhuboInfo.AnchorInfo item = ((ZhuboInfo.AnchorInfo)info);
        loadAvatarImages(item.id,item.phid,sdBigRes,sdSmallRes,helper,false,false);
    }

    /**
     * A resource id of 0 skips that view, so callers can set only the small or only the large
     * avatar.
     */
    private void loadAvatarImages(final long aiid,int fileseed,final int sdBigRes,final int sdSmallRes,final BaseViewHolder helper,final boolean changed,boolean loadInfo){
        Context context= AppInitializer.appContext;
        // Recorded before any async work so the callback can tell whether this holder still shows
        // aiid.
        BOUND_IDS.put(helper, aiid);

        SimpleDraweeView sdSmallAvatar = null;
        DraweeController smallAvatarController = null;
        if(sdSmallRes!=0){
            sdSmallAvatar=helper.getView(sdSmallRes);
            String smallAvatarUrl = ImageCacheUtil.getThumbUrl(aiid, fileseed);
            Uri uri_small = Uri.parse(smallAvatarUrl);
            // fileseed 为 1 时使用本地默认头像
            if (fileseed == 1) {
                String imgUrl = "res://" + AppUtils.getPackageName(AppInitializer.appContext) + "/" + R.drawable.avatar_lose2;
                uri_small = Uri.parse(imgUrl);
            }
            smallAvatarController=Fresco.newDraweeControllerBuilder().
                    setUri(uri_small).setAutoPlayAnimations(false).build();
            sdSmallAvatar.setController(smallAvatarController);
        }

        if(sdBigRes!=0){
            SimpleDraweeView sdBigAvatar = helper.getView(sdBigRes);
            String imgUrl = ImageCacheUtil.getImageUrl(aiid, fileseed);
            Uri uri_big = Uri.parse(imgUrl);
            if (fileseed == 1) {
                String imgUrl2 = "res://" + AppUtils.getPackageName(AppInitializer.appContext) + "/" + R.drawable.avatar_lose2;
                uri_big = Uri.parse(imgUrl2);
            }
            FrescoHelper.loadImageWithScaleTypeAndFrame(context,uri_big,sdBigAvatar,ScalingUtils.ScaleType.CENTER_CROP,R.drawable.ic_user_headimg_default);
        }
        // Only fileseeds 0 and 32000 trigger the fetch; other values are shown without one.
        if (loadInfo && (fileseed == 0 || fileseed == 32000)) {
            UserSet.instatnce().loadUserInfo(context, aiid, new UserSet.IUserlisnter() {
                @Override
                public void onSuc(UserInfo userInfo) {
                    Long boundId = BOUND_IDS.get(helper);
                    // Drops a stale reply when the holder was rebound to another anchor while the
                    // request was pending.
                    if (boundId == null || boundId.longValue() != aiid) return;
                    // Continues only when the server's fileseed is neither 0 nor 32000; a
                    // non-numeric value makes Integer.valueOf below throw.
                    if (userInfo.getBase().getFileseed().compareToIgnoreCase("0") != 0 && userInfo.getBase().getFileseed().compareToIgnoreCase("32000") != 0) {
                        String bigImgUrl = ImageCacheUtil.getThumbUrl(Long.valueOf(userInfo.getBase().getUser_id()), Integer.valueOf(userInfo.getBase().getFileseed()));
                        File imagefile = ImageLoader.getInstance().getDiskCache().get(bigImgUrl);
                        // No reload happens when the thumbnail for the new fileseed is already in
                        // ImageLoader's disk cache.
                        if (imagefile!=null && imagefile.exists()) return;


                        // loadInfo false stops recursion after this one extra pass.
                        loadAvatarImages(aiid, Integer.valueOf(userInfo.getBase().getFileseed()), sdBigRes, sdSmallRes,helper,changed, false);
                    }
                }

                @Override
                public void onStateError(String msg) {

                }
            });
        }
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public void setCountryFlag(int TAIWAL_LOGO, BaseViewHolder holder){
        ZhuboInfo.AnchorInfo zhBGoInfo = (ZhuboInfo.AnchorInfo) info;
        Bitmap country;
        // The check is case-insensitive; for "TW" no flag is loaded and the view is hidden.
        if (zhBGoInfo.anchorCountry.toUpperCase().compareTo("TW") == 0) {
            country = null;
        }else {
            country = FlagImageCache.loadFlag(zhBGoInfo.anchorCountry);
            if(country !=null){
                holder.setImageBitmap(TAIWAL_LOGO,country);
            }
        }
        // The second argument to setGone is a visible flag: the view shows only when
        // FlagImageCache returned a bitmap.
        holder.setGone(TAIWAL_LOGO, country != null);
    }

    abstract public void bindHolder(BaseViewHolder helper);

    /**
     * Default for cells with no subtitle; subclasses may override it.
     */
    public String getSubtitle() {
        return "";
    }
}
