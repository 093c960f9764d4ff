package com.netease.nim.uikit.refactor.inm.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.refactor.inm.NimCache;
import com.zalveren.ui_message.R;

/**
 * The online-state texts shown in chats and contact rows.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        return getDetailDisplay(account);
    }

    @Override
    public String getDetailDisplay(String account) {
        return NimCache.getContext().getString(OnlineStateEventManager.isOnline(account)
                ? R.string.nim_on_line : R.string.nim_off_line);
    }
}
