/*
 * Binds one anchor tile to a BaseViewHolder, reading the held info as a ZhuboInfo.AnchorInfo. It
 * sizes the tile as a square and fills in the nickname, mic and lock indicators. It then hands the
 * tile size to the base class and loads either the anchor's avatar or a bundled image for
 * non-anchors. Last, it sets the country flag.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.valratia.main.AppInitializer;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AppUtils2;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class AnchorItemBinder extends BaseAnchorItem {


    public AnchorItemBinder(AbsInfo info) {
        super(info);
    }

    @Override
    public void bindHolder(BaseViewHolder holder) {
        RelativeLayout rela_new = (RelativeLayout) holder.getView(R.id.rela_new);
        // The tile's context is cast to Activity for the screen-width lookup, so the holder must
        // belong to a view whose context is an Activity.
        Context context = rela_new.getContext();
        ViewGroup.LayoutParams layoutParams = rela_new.getLayoutParams();
        // The tile side is screen width minus 12, divided by 3 when AppUtils2.isEnabled() is true
        // and by 2 otherwise; with integer division, a 1080-pixel screen gives 356 or 534.
        if (AppUtils2.isEnabled()) {
            layoutParams.width = (ViewUtils2.getScreenWidth((Activity) context) - 12) / 3;
            layoutParams.height = (ViewUtils2.getScreenWidth((Activity) context) - 12) / 3;
        } else {
            layoutParams.width = (ViewUtils2.getScreenWidth((Activity) context) - 12) / 2;
            layoutParams.height = (ViewUtils2.getScreenWidth((Activity) context) - 12) / 2;
        }
        rela_new.setLayoutParams(layoutParams);
        // This cast throws ClassCastException unless the info passed to the constructor is a
        // ZhuboInfo.AnchorInfo.
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) info;
        //设置位置
        setPos(holder, R.id.tv_new_location, R.string.huoxing);
        holder.setText(R.id.tv_user_nick, anchorInfo.name);
        // For stype 1, visibility follows isConnectMic, and mic type 1 or 2/3 picks the icon; any
        // other mic type keeps the image already on the recycled holder. stype 2 sets the audio
        // icon and shows it. Other stype values hide the icon.
        switch (anchorInfo.stype) {
            case 1:
                holder.setGone(R.id.iv_isconnectmic, anchorInfo.isConnectMic());
                if (anchorInfo.getMicType() == 1) {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic);
                }else if (anchorInfo.getMicType() == 2||anchorInfo.getMicType() ==3){
                    holder.setImageResource(R.id.iv_isconnectmic,R.mipmap.icon_connect_ismic_muti);
                }
                break;
            case 2:
                holder.setGone(R.id.iv_isconnectmic, true);
                holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_audio);
                break;
            default:
                holder.setGone(R.id.iv_isconnectmic, false);
                break;
        }
        // The lock icon is shown only while the room reports itself locked; setGone hides it
        // otherwise.
        holder.setGone(R.id.iv_is_locked, anchorInfo.isRoomLocked());
        //添加 item 的宽
        setLayoutType(layoutParams.width);
        // Width and height are equal here, so both base-class setters receive the same side
        // length.
        setPosition(layoutParams.height);
        //非主播 显示默认图片
        if (anchorInfo.isAnchor) {
            bindAvatarAndLoad(R.id.iv_new, 0, holder, true);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.iv_new)).setImageURI(Uri.parse("res://" + AppUtils.getPackageName(AppInitializer.appContext) + "/" + R.drawable.more_anchor));
        }
        //设置国旗
        setCountryFlag(R.id.iv_user_country, holder);
    }

}
