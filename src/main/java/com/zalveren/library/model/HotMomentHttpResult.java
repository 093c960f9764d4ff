/*
 * Binds HttpResult to a nested HotMomentModel, which holds a list of MomentBean entries together
 * with two ints, lastIndex and maxIndex. All three are stored and returned as given, and nothing
 * in this class compares the two indexes or checks them against the list.
 */
package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

import java.util.List;

public class HotMomentHttpResult extends HttpResult<HotMomentHttpResult.HotMomentModel> {

    public static class HotMomentModel {
        private List<MomentBean> moments;
        private int lastIndex;
        private int maxIndex;

        public List<MomentBean> getMoments() {
            return moments;
        }

        public void setMoments(List<MomentBean> moments) {
            this.moments = moments;
        }

        public int getLastIndex() {
            return lastIndex;
        }

        public void setLastIndex(int lastIndex) {
            this.lastIndex = lastIndex;
        }

        public int getMaxIndex() {
            return maxIndex;
        }

        public void setMaxIndex(int maxIndex) {
            this.maxIndex = maxIndex;
        }
    }
}
