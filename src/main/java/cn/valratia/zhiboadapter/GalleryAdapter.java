/*
 * Builds gallery item views for a list of ids and reuses each view's tagged holder. It does not
 * extend an Android adapter class, so callers invoke getView themselves. bindImage sets the same
 * default head image for any id.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.R;

import java.util.List;

public class GalleryAdapter{

	private LayoutInflater inflater;

	private Context context;

	private List<Long> ids;

	public GalleryAdapter(Context context, List<Long> ids) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.ids = ids;
	}

	public int getCount() {
		return this.ids.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing, and getView then leaves that
		// view unbound.
		if( 0 <= position && position < this.ids.size() ){
			return this.ids.get( position );
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryHolder galleryHolder = null;
		View galleryView = convertView;
		if (convertView == null) {
			galleryHolder = new GalleryHolder();
			galleryView = inflater.inflate(
					R.layout.activity_index_gallery_item, parent, false);
			galleryHolder.image = (ImageView) galleryView
					.findViewById(R.id.id_index_gallery_item_image);
			galleryView.setTag(galleryHolder);
		} else {
			galleryHolder = (GalleryHolder) galleryView.getTag();
		}
		if(null != getItem(position)){
			bindImage( galleryHolder , ( (Long)getItem(position) ) );
		}
		return galleryView;
	}

	private class GalleryHolder {
		ImageView image;
	}
	
	public void bindImage(GalleryHolder holder,long id){
		holder.image.setImageResource(R.drawable.ic_user_headimg_default);
	}
}
