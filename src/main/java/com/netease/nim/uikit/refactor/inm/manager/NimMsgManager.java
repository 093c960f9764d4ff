/*
 * Merges freshly loaded recent-contact entries into an existing list. Each loaded entry removes
 * the first entry with the same contact id and session type, then is inserted at the front, so the
 * last element of loadItems ends up first. For P2P entries, the most recent message is looked up
 * by uuid with a blocking query, and its remote extension is copied onto the contact.
 */
package com.netease.nim.uikit.refactor.inm.manager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class NimMsgManager {


    /**
     * 处理联系人信息
     */
    public static void managerRecentContact(List<RecentContact> items, List<RecentContact> loadItems) {
        for (RecentContact loadItem : loadItems) {
            for (RecentContact item : items) {
                if (item.getContactId().equals(loadItem.getContactId()) && item.getSessionType() == loadItem.getSessionType()) {
                    //找到相同会话则移除
                    items.remove(item);
                    // The break is required because removing from items inside its for-each loop
                    // would throw ConcurrentModificationException on the next iteration; it also
                    // means only one duplicate is removed.
                    break;
                }
            }
            if (loadItem.getSessionType() == SessionTypeEnum.P2P) {
                List<String> uuids = new ArrayList<>(1);
                uuids.add(loadItem.getRecentMessageId());
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && msgs.size() > 0) {
                    loadItem.setExtension(msgs.get(0).getRemoteExtension());
                }
            }
            items.add(0, loadItem);
        }
    }
}
