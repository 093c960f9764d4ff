/*
 * Binds one advertisement cell in an anchor list and dispatches its click by the ad's numeric
 * type. bindHolder sizes the cell to a square of half the screen's shorter side and loads the
 * image built from the ad's material name through AppDomainConfig.rewriteUrl. It also fills in the
 * name and description and creates the ACache lazily from the view's context. On click, getType()
 * 2 and 8 open getTo_address() as a link, 4 stores it under JUMP_ANCHOR_CACHE_KEY, 6 broadcasts it
 * as a jump request, and 3 or any other value does nothing.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;

public class AdAnchorItem extends BaseAnchorItem {
    public static final String AD_INFO_CACHE_KEY = "AD_INFO_CACHE";
    public static final String JUMP_TAB_CACHE_KEY = "JUMP_TAB_CACHE";
    public static final String JUMP_ANCHOR_CACHE_KEY = "JUMP_ANCHOR_CACHE";
    private ACache cache;

    public AdAnchorItem(AbsInfo info) {
        super(info);
    }

    @Override
    public void bindHolder(BaseViewHolder helper) {
        final ADSplassEntity.ADBean item = (ADSplassEntity.ADBean) info;

        final SimpleDraweeView iv_ad = helper.getView(R.id.iv_adpic);
        final RelativeLayout rl_main = helper.getView(R.id.rl_main);
        // Created on first bind; handleAdClick is only reached from the listener set in this
        // method, so cache is already set when case 4 uses it.
        if (cache == null) {
            cache = ACache.get(iv_ad.getContext());
        }

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_main.getLayoutParams();

        // Example: a 1080x2340 display gives side 1080, so the cell becomes 540 by 540 pixels.
        int side = getScreenMinSide(helper, R.id.iv_adpic);

        linearParams.height = side / 2;
        linearParams.width = side / 2;
        rl_main.setLayoutParams(linearParams);

        String jumpUrl = "http://img.media-host.example/pic/" + item.getMaterical();
        iv_ad.setImageURI(Uri.parse(AppDomainConfig.rewriteUrl(jumpUrl)));
        helper.setText(R.id.tv_adname, item.getAd_name().trim());
        helper.setText(R.id.tv_addes, item.getDesciption().trim());

        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdClick(v.getContext(), item);
            }
        });
    }

    private void handleAdClick(Context context, ADSplassEntity.ADBean item) {
        try {
            // A type that is not an integer throws NumberFormatException, which the catch below
            // prints, so the click then does nothing.
            switch (Integer.parseInt(item.getType())) {
                case 2:
                case 8:
                    Uri uri = Uri.parse(item.getTo_address());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // The target is an explicit activity. If it is not installed, any app that
                    // can view the link is used instead.
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    // resolveActivity returns null when no installed activity matches the explicit
                    // component. Clearing the component leaves a plain ACTION_VIEW intent for the
                    // system to resolve.
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        intent.setComponent(null);
                    }
                    context.startActivity(intent);
                    break;
                case 3: {
                    break;
                }
                case 4: {
                    cache.put(JUMP_ANCHOR_CACHE_KEY, item.getTo_address());
                }
                break;
                case 6: {
                    String jumpName = item.getTo_address();
                    if (!TextUtils.isEmpty(jumpName)) {
                        Intent jumpIntent = new Intent();
                        jumpIntent.setAction("game.center.jump");
                        // The receiver gets the target as a single "jump" extra of the form
                        // jumpto=<name>; an empty address sends nothing.
                        jumpIntent.putExtra("jump", "jumpto=" + jumpName);
                        context.sendBroadcast(jumpIntent);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
