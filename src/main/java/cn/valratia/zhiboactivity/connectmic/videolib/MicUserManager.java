/*
 * Keeps the on-mic speakers, unique by uid, and reports through the default EventBus. Each new
 * speaker is posted sticky, and every add, remove or clear posts a MemberCountEvent with the list
 * size. postAllItems re-posts all speakers sticky for subscribers that register later.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import cn.valratia.zhiboactivity.connectmic.audiolib.MicSpeaker;
import cn.valratia.zhiboactivity.connectmic.audiolib.MemberCountEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MicUserManager {
    List<MicSpeaker> items = new ArrayList<>();

    private boolean containsUid(long uid) {
        for (MicSpeaker item : items) {
            if (item.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    private void notifyCountChanged() {
        EventBus.getDefault().post(new MemberCountEvent(items.size()));
    }

    public void addItem(MicSpeaker model) {
        // A duplicate uid is neither added nor posted again, but the count event still goes out.
        if (!containsUid(model.getUid())) {
            items.add(model);
            EventBus.getDefault().postSticky(model);
        }
        notifyCountChanged();
    }

    public void postAllItems() {
        for (MicSpeaker item : items) {
            EventBus.getDefault().postSticky(item);
        }
    }

    public void removeUid(long uid) {
        for (MicSpeaker item : items) {
            if (item.getUid() == uid) {
                // Breaking right after the removal leaves the loop before its iterator can throw
                // ConcurrentModificationException, and only the first match is removed.
                items.remove(item);
                break;
            }
        }
        notifyCountChanged();
    }

    public void clear() {
        items.clear();
        notifyCountChanged();
    }
}
