/*
 * Supplies a list adapter whose rows show an empty-state view. Each row is either a
 * caller-supplied view from setEmptyView or an inflated empty layout. The item count and items
 * come straight from the list passed in. getView only creates and tags the row view and binds
 * nothing from the items, so item contents never change what is shown.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.List;

public class EmptyGuanzhuAdapter extends BaseAdapter {

	private Context context;
	private List items = null;
    private View emptyView;
	public EmptyGuanzhuAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
	}


	@Override
	public int getCount() {
		// The row count is the list's current size; a null list passed to the constructor makes
		// this throw.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public static class Position{
		int value;
		public Position(int value) {
			super();
			this.value = value;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			holder = new ViewHolder2();
			// A view given through setEmptyView is returned while it has no parent; otherwise the
			// layout is inflated. Only the inflated layout fills the holder's icon and emptyText;
			// with a supplied view they stay null.
			convertView = (emptyView != null && emptyView.getParent() == null) ? emptyView : null;
			if(convertView==null){
			convertView = View.inflate(context,
					R.layout.empty_guanzhu_view_video, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_nofollow);
			holder.emptyText=(TextView) convertView
					.findViewById(R.id.textview_empty);
			}
			convertView.setTag(holder);
		} else {
			// A recycled row keeps whatever view and holder it already had; nothing is rebound for
			// the new position.
			holder = (ViewHolder2) convertView.getTag();

		}
		return convertView;
	}

	static class ViewHolder2 {
		ImageView icon;
		TextView emptyText;
	}
	public View getEmptyView() {
		return emptyView;
	}
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}
}
