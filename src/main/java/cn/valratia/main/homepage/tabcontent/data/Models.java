/*
 * Holds two plain value types. PagedItem is a page of content with an index, a total and a
 * more-pages flag. TabConfig is a tab's configuration with its position and kind, and it is the
 * event type DataService subscribes to.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.zhiboentity.PageTabEntityConfig;

public class Models {

    public static class PagedItem {
        public static final int STATE_FIRST = 0;
        public static final int STATE_SECOND = 1;
        public static final int STATE_THIRD = 2;
        Object payload;
        Object extra;
        int pageIndex;
        int total;
        boolean hasMore;

        /**
         * Arguments map by position: currIndex becomes pageIndex and pageSize becomes total, so
         * getTotal returns the page size passed here.
         */
        public PagedItem(Object payload, Object extra, int currIndex, int pageSize, boolean hasMore) {
            this.payload = payload;
            this.extra = extra;
            this.pageIndex = currIndex;
            this.total = pageSize;
            this.hasMore = hasMore;
        }

        public Object getExtra() {
            return extra;
        }

        public int getTotal() {
            return total;
        }

        public Object getPayload() {
            return payload;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }

    public static class TabConfig {
        public static final int TYPE_ONE = 0;
        public static final int TYPE_TWO = 1;
        public static final int TYPE_THREE = 2;
        Object config;
        int position;
        int kind;

        /**
         * The PageTabEntityConfig is stored as Object, so callers of getConfig must cast it back;
         * the type argument is stored as kind.
         */
        public TabConfig(PageTabEntityConfig config, int position, int type) {
            this.config = config;
            this.position = position;
            this.kind = type;
        }

        public Object getConfig() {
            return config;
        }

        public int getKind() {
            return kind;
        }

        public int getPosition() {
            return position;
        }
    }
}
