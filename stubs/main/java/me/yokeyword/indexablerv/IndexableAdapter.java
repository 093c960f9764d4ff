// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, not served): the adapter
// the app subclasses; it makes and binds the index-title rows and the content rows, and IndexableLayout
// orders the data under their index letters.
package me.yokeyword.indexablerv;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private final List<T> datas = new ArrayList<>();
    private IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> list) {
        datas.clear();
        datas.addAll(list);
        if (layout != null) {
            layout.refresh();
        }
    }

    public List<T> getItems() {
        return datas;
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }
}
