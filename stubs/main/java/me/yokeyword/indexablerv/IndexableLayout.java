// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, not served): a list that
// shows its adapter's entities grouped under index letters (the first letter of fieldIndexBy, "#"
// for anything else), letters in order, each group under a title row.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {

    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;

    private final RecyclerView recyclerView;
    private IndexableAdapter<? extends IndexableEntity> adapter;
    /** The rows shown: a String is an index title, anything else an entity. */
    private final List<Object> rows = new ArrayList<>();
    private int compareMode = MODE_FAST;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        recyclerView.setAdapter(new Rows<T>(adapter));
        refresh();
    }

    /** MODE_FAST and MODE_ALL_LETTERS sort each group by its index field; MODE_NONE keeps the order given. */
    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setOverlayStyle_MaterialDesign(int color) {
    }

    static String indexOf(String field) {
        if (field == null || field.isEmpty()) {
            return "#";
        }
        String first = field.substring(0, 1).toUpperCase(Locale.ROOT);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    void refresh() {
        rows.clear();
        TreeMap<String, List<IndexableEntity>> groups = new TreeMap<>((a, b) ->
                a.equals(b) ? 0 : "#".equals(a) ? 1 : "#".equals(b) ? -1 : a.compareTo(b));
        for (IndexableEntity entity : adapter.getItems()) {
            groups.computeIfAbsent(indexOf(entity.getFieldIndexBy()), k -> new ArrayList<>()).add(entity);
        }
        for (String index : groups.keySet()) {
            List<IndexableEntity> group = groups.get(index);
            if (compareMode != MODE_NONE) {
                group.sort((a, b) -> a.getFieldIndexBy().compareToIgnoreCase(b.getFieldIndexBy()));
            }
            rows.add(index);
            rows.addAll(group);
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private final class Rows<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final IndexableAdapter<T> adapter;

        Rows(IndexableAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 1 : 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewType == 1 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
            } else {
                adapter.onBindContentViewHolder(holder, (T) row);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
