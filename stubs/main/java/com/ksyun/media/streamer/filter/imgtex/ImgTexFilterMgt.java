/*
 * Stand-in for KSYun's streamer SDK (com.ksyun.media.streamer): the streamer's filter manager.
 * setFilter picks one of the SDK's built-in filters by its type (0 none; others a beauty filter),
 * which getFilter hands back.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    public static final int KSY_FILTER_BEAUTY_DISABLE = 0;

    private final List<ImgFilterBase> filters = new ArrayList<>();
    private int type;

    public void setFilter(GLRender glRender, int type) {
        this.type = type;
        filters.clear();
        if (type != KSY_FILTER_BEAUTY_DISABLE) {
            filters.add(new ImgTexFilter(glRender));
        }
    }

    public List<ImgFilterBase> getFilter() {
        return filters;
    }

    public int getFilterType() {
        return type;
    }
}
