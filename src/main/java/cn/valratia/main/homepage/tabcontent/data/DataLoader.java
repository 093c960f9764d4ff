/*
 * Contract for paged loaders: refresh, loadMore, reset and cancel, with results delivered to one
 * Callback set through setCallback. The MODE constants 0, 1 and 2 are the loadType values passed
 * to it.
 */
package cn.valratia.main.homepage.tabcontent.data;

import java.util.List;

public abstract class DataLoader {
    public static final int MODE_ONE = 0;
    public static final int MODE_TWO = 1;
    public static final int MODE_THREE = 2;

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract void reset();

    public abstract void refresh();

    public abstract void cancel();

    public abstract void loadMore();

    public interface Callback<T> {
        void onLoaded(List<T> data, int loadType, boolean noData);
    }
}
