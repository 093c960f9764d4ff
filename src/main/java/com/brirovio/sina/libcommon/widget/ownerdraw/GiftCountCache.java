/*
 * Keeps a running gift count for each gift, sender and receiver triple, valid for 30 seconds after
 * its timestamp. addGiftCount starts a new count at inc, or for a live entry adds inc and
 * refreshes the timestamp when isComboType is set. Each new entry also triggers a sweep that
 * removes expired entries, and stop clears every count.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import com.brirovio.sina.libcommon.info.InfoGiftCount;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class GiftCountCache {

    private final int expireMillis = 30 * 1000;// 送礼物计数的有效期30秒
    private Map<GiftKey, InfoGiftCount> counts = new HashMap<>();
    private Timer timer = null;


    private void removeExpired() {
        Iterator<Map.Entry<GiftKey, InfoGiftCount>> iter = counts.entrySet().iterator();
        try {
            long now = System.currentTimeMillis();
            while (iter.hasNext()) {
                // Removing through the iterator lets entries be dropped while walking the map.
                if ((now - iter.next().getValue().getGiftTime()) > expireMillis) {
                    iter.remove();
                }
            }
        } catch (Exception e) {

        }
    }

    public int addGiftCount(int giftId,long senderId, long receiverId, int inc, boolean isComboType) {
        long now = System.currentTimeMillis();
        GiftKey key = new GiftKey(giftId,senderId, receiverId);
        InfoGiftCount giftCount = counts.get(key);
        if (giftCount != null) {
            // An expired entry is dropped and replaced below by a fresh count starting at inc.
            if ((now - giftCount.getGiftTime()) > expireMillis) {
                counts.remove(key);
            } else {
                if (isComboType) {
                    // A live count of 3 with inc 2 becomes 5, and its 30 seconds start over.
                    giftCount.setGiftCout(inc + giftCount.getiGiftCount());
                    giftCount.setGiftTime(now);
                }
                // For a non-combo gift a live count is returned unchanged and its timestamp is not
                // refreshed.
                return giftCount.getiGiftCount();
            }
        }
        counts.put(key, new InfoGiftCount(giftId,senderId, receiverId, now, inc));
        removeExpired();
        return inc;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        counts.clear();
    }


    static class GiftKey {
        long senderId;
        int giftId;
        long receiverId;

        public GiftKey(int giftId,long senderId, long receiverId) {
            this.giftId = giftId;
            this.senderId = senderId;
            this.receiverId = receiverId;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            GiftKey other = (GiftKey) o;
            if (other.giftId == giftId && other.senderId == senderId && other.receiverId == receiverId) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // equals compares all three fields, so equal keys always hash alike; sender 1,
            // receiver 4 and gift 7 give 1000*3+7 = 3007.
            long m1 = 1000L * (receiverId - senderId);
            return (int) (m1 + giftId);
        }
    }

}
