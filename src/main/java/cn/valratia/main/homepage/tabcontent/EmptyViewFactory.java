/*
 * Picks the empty-state view for a home tab by its id, compared case-insensitively; a null or
 * empty id yields null. "D" gets the game layout, "B" the guanzhu view, and "A", "C" and unknown
 * ids the default layout. Views are inflated with no parent, so the caller attaches them.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LoginManager;

public class EmptyViewFactory {
    public static View createEmptyView(Context context, String tabId) {
      if(TextUtils.isEmpty(tabId)) return null;
        // 根据不同 Tab id #string 中的id 区分不同视图
        switch (tabId.toUpperCase()) {
            case "A":
                return LayoutInflater.from(context).inflate(R.layout.empty_main_view, null); // 默认空视图
            case "B": // 关注
                return createGuanzhuView(context);
            case "C":
                return LayoutInflater.from(context).inflate(R.layout.empty_main_view, null); // 默认空视图
            case "D":
                return LayoutInflater.from(context).inflate(R.layout.empty_game_official_view, null);
            default:
                return LayoutInflater.from(context).inflate(R.layout.empty_main_view, null); // 默认空视图
        }
    }

    /**
     * Users with a sign type get the plain empty layout. When LoginManager reports it missing, the
     * guest layout with its login button is inflated instead.
     */
    private static View createGuanzhuView(Context context) {
        View guanzhuView = null;
        if (!LoginManager.getInstance().isSignTypeMissing()) {
            guanzhuView = LayoutInflater.from(context).inflate(R.layout.empty_guanzhu_view, null);
        } else  {
          guanzhuView = LayoutInflater.from(context).inflate(R.layout.guanzhu_guest_view, null);
          guanzhuView.findViewById(R.id.btn_guest_login).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              }
          });
        }
        return guanzhuView;
    }
}
