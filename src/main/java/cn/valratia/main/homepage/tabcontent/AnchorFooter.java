/*
 * Builds a footer view showing a grid of anchors that an AnchorListLoader fetches for the given
 * request. createView inflates the layout once, creates the list that the adapter and the loader
 * callback share, sets up the RecyclerView and then starts the loader. Later calls return the same
 * view and only trigger a refresh. Each load result replaces the list contents, adds one blank
 * AnchorInfo at the end and redraws the grid. Tapping an entry opens LookRoomActivity for that
 * entry.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.main.homepage.tabcontent.data.AnchorListLoader;
import cn.valratia.main.homepage.tabcontent.data.AnchorRequest;
import cn.valratia.main.homepage.tabcontent.data.DataLoader;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.AppFontManager;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.telnovia.live.entity.AnchorInfo;

import java.util.ArrayList;
import java.util.List;

public class AnchorFooter {
    /**
     * This is the same list instance the adapter renders; it is cleared and refilled in place, so
     * the adapter must never be handed a new list.
     */
    List<AnchorInfo> anchors;
    AnchorRequest request;
    String type;
    private AnchorAdapter adapter;
    private AnchorListLoader<AbsInfo> loader;
    private View footerView;

    public AnchorFooter(String type, AnchorRequest request) {
        this.type = type;
        this.request = request;
    }

    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity)context;
        } else {
            return context instanceof ContextWrapper ? getActivity(((ContextWrapper)context).getBaseContext()) : null;
        }
    }

    private void initLoader() {
        loader = new AnchorListLoader<>(request);
        loader.setCallback(new DataLoader.Callback() {
            @Override
            public void onLoaded(List list, int loadType, boolean noData) {
                // Clearing first means each result replaces what is shown rather than extending
                // it; a null list, as sent on a failed load, leaves only the trailing blank entry.
                anchors.clear();
                if (list != null) {
                    anchors.addAll(list);
                }
                // One empty AnchorInfo always sits after the loaded entries, so a result of 5
                // anchors shows 6 items.
                anchors.add(new AnchorInfo());
                adapter.notifyDataSetChanged();
            }
        });
        loader.refresh();
    }

    // 只有 D 和 E 类型算作推荐
    public boolean isFeatured() {
        // Matching is case-insensitive, so "d" and "E" both return true, while null, empty or any
        // other value returns false.
        if (!TextUtils.isEmpty(type)) {
            switch (type.toUpperCase()) {
                case "D":
                case "E":
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public View createView(Context context) {
        // A repeat call reuses the existing view and loader, so the loader is built only once per
        // footer; here it just reloads from page 1.
        if (footerView != null) {
            loader.refresh();
            return footerView;
        }
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_layout_anchor, null);
        // The list must exist before initRecycler passes it to the adapter, and the adapter must
        // exist before initLoader, because the loader callback notifies it.
        anchors = new ArrayList<>(6);
        initRecycler(context, footerView);
        initLoader();
        return footerView;
    }

    public void onRelease() {

    }

    private void initRecycler(Context context, View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_6item);
        adapter = new AnchorAdapter(R.layout.zhibo_new_item, anchors);
        // WrapGridLayoutManager is built with 3 and held as a LinearLayoutManager so its
        // orientation can be set to vertical.
        LinearLayoutManager layoutManager = new WrapGridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the shared anchors list directly, including the trailing blank
                // entry.
                AnchorInfo anchorInfo = anchors.get(position);
                LookRoomActivity.start(context, AppFontManager.getActivity(context).getWindow().getDecorView(), anchorInfo, 0);
            }
        });
    }

    private static class AnchorAdapter extends BaseQuickAdapter<AnchorInfo, BaseViewHolder> {

        public AnchorAdapter(int layoutResId, @Nullable List<AnchorInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnchorInfo item) {
        }
    }
}
