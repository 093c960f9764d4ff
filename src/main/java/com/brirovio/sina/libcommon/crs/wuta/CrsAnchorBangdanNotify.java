/*
 * Holds a ranking broadcast under code 3396 as a list of Rank entries. parse fills the list from a
 * JSON array string through JsonUtils, and getLstRank hands that list out directly.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.JsonUtils;

import java.util.List;

/**
 * 榜单广播
 */

public class CrsAnchorBangdanNotify extends CRSBase {
    public static final int CRS_MSG = 3396;

    List<Rank> lstRank;


    public List<Rank> getLstRank() {
        return lstRank;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }


    public void parse(String s) {
        try {
            // On any exception the stack trace is printed and lstRank keeps its previous value,
            // which is null before the first successful parse.
            lstRank = JsonUtils.fromJsonList(s, Rank.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class Rank {

        private int rank;
        private long uid;
        /**
         * Starts at -1, so an entry whose photo is never set reports -1 from getPnum rather than
         * 0.
         */
        private int photo = -1;

        public int getPnum() {
            return photo;
        }

        public int getRank() {
            return rank;
        }

        public long getUid() {
            return uid;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Takes an int and widens it into the long uid.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
