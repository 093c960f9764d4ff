package com.brirovio.sina.libcommon.crs.hourlist;

import java.util.List;

/** The room's consumer ranks changed (5696): each user's new rank. */
public class CrsRankUpdate {
    private List<Rank> lstRank;

    public List<Rank> getLstRank() {
        return lstRank;
    }

    public static class Rank {
        private long uid;
        private int rank;

        public long getUid() {
            return uid;
        }

        public int getRank() {
            return rank;
        }
    }
}
