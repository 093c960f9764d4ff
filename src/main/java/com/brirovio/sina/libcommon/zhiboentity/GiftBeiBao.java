package com.brirovio.sina.libcommon.zhiboentity;

import java.util.ArrayList;
import java.util.List;

/** The user's gift bag (check_bag_gift.fcgi): the free gifts the user holds. */
public class GiftBeiBao {
    private long e_code;
    private int plamid;
    private long user_id;
    private List<GiftsBean> gifts;

    public long getE_code() {
        return e_code;
    }

    public int getPlamid() {
        return plamid;
    }

    public long getUser_id() {
        return user_id;
    }

    public List<GiftsBean> getGifts() {
        return gifts == null ? new ArrayList<GiftsBean>() : gifts;
    }

    public static class GiftsBean {
        private int gift_id;
        private int gift_num;

        public int getGift_id() {
            return gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }
    }
}
