/*
 * Lists followed live rooms, one row per anchor, showing the room id, the decoded topic and the
 * room picture loaded by URL. Tapping either action area of a row opens a bottom popup. Confirming
 * it calls FavRoomApi.collectRoom for that room, and a success result with reason 1 removes the
 * matching anchor from the shared list and refreshes the rows. One popupWindow field serves every
 * row, so only one popup shows at a time, and each button that dismisses it also sets the field
 * back to null.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valratia.zhiboutil.AsyncImageLoader;
import cn.valratia.zhiboutil.FavRoomApi;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class FavRoomAdapter extends BaseAdapter{

	private Context context;
	
	private List<ZhuboInfo.AnchorInfo> anchors;

	private AsyncImageLoader roomHelper;
	
	private ListView listView;
	
	private boolean addable;
	
	
	public FavRoomAdapter(Context context,List<ZhuboInfo.AnchorInfo> anchors,ListView listView,boolean type) {
		super();
		this.context = context;
		this.anchors = anchors;
		this.listView = listView;
		this.addable = type;
		roomHelper = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FavRoomHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_favroom_item, null);
			holder = new FavRoomHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_favroom_name);
			holder.idText = (TextView) convertView.findViewById(R.id.tv_favroom_id);
			holder.picture = (RoundImageView) convertView.findViewById(R.id.iv_favroom_pic);
			holder.addLayout = (LinearLayout) convertView.findViewById(R.id.ll_favroom_add);
			holder.addedLayout = (LinearLayout) convertView.findViewById(R.id.ll_favroom_added);
			convertView.setTag(holder);
		} else {
			holder = (FavRoomHolder) convertView.getTag();
		}
		ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo) getItem(position);
		if(anchorInfo!=null){
			// Concatenating with an empty string gives setText a CharSequence, because a bare long
			// matches no setText overload.
			holder.idText.setText(anchorInfo.roomid + "");
			try {
				// topic is URL-encoded GBK text. A malformed escape throws
				// IllegalArgumentException, in which case the raw topic is shown instead.
				String guanzhuword = URLDecoder.decode(anchorInfo.topic,"gbk");
				holder.nameText.setText(guanzhuword);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e){
				holder.nameText.setText(anchorInfo.topic);
			}
			// Every bound row shows the added state and hides the add area, so both listeners
			// below lead to the same cancel popup.
			holder.addedLayout.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);
			// The picture URL is the room-image base from ZhiboContext with dpic appended;
			// ImageLoader fetches it and sets it on the round image view.
			String urlStr = ZhiboContext.URL_ROOMIMAGE_GET() + anchorInfo.dpic;
			ImageLoader.getInstance().displayImage(urlStr , holder.picture);
			// roomId and position are captured at bind time. The popup uses these values and the
			// removal later looks the row up by roomId.
			holder.addedLayout.setOnClickListener(createClickListener(anchorInfo.roomid,position));
			holder.addLayout.setOnClickListener(createClickListener(anchorInfo.roomid,position));
		}
		return convertView;
	}
	
	public class FavRoomHolder {
		TextView nameText;
		
		TextView idText;

		RoundImageView picture;
		
		LinearLayout addLayout;
		LinearLayout addedLayout;
	}
	
	private PopupWindow popupWindow;
	
	/**
	 * Each bind creates new listeners, which replace the ones from the row's earlier position when
	 * the view is recycled.
	 */
	private View.OnClickListener createClickListener(final long roomId,final int position){
		
		return  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancelPopup(v,roomId,position);
			}
		};
	}
	@SuppressWarnings("deprecation")
	public void showCancelPopup(View view,final long roomId,final int position) {
		
		// A second tap while a popup is showing is ignored, so the field never loses track of a
		// popup that is still visible.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		View loginLayout = LayoutInflater.from(context).inflate(R.layout.pop_cancel_favroom, null);

		// 创建一个PopuWidow对象
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		// The popup spans the full display width and wraps its content height; the true flag makes
		// it focusable so that taps reach its buttons.
		popupWindow = new PopupWindow(loginLayout, d.getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		final TextView commitButton = (TextView) loginLayout.findViewById(R.id.tv_cancle_commit);
		final TextView cancelButton = (TextView) loginLayout.findViewById(R.id.tv_cancle);
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The isShowing check lets a confirm act only once per popup; the request is sent
				// before the popup is dismissed.
				if (popupWindow != null && popupWindow.isShowing()) {
					cancelFavorite(context,roomId,position);
					popupWindow.dismiss();
					popupWindow = null;
				}
				
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				
			}
		});
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popWindow弹出窗体的动画效果
		popupWindow.setAnimationStyle(R.style.ZhiBoPopWindowAnim);
		// Shown in the tapped view's window at the bottom of the screen, with no offset.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	private void cancelFavorite(Context context,final long roomId,final int position){
		FavRoomApi.collectRoom(context, roomId, new FavRoomApi.FavResultListener() {
			
			@Override
			public void onResult(boolean success, int reason,int count) {
				// Only success with reason 1 removes the row. The row is found by roomId, since
				// earlier removals may have shifted the index captured at bind time.
				if(success&&reason==1){
					
					for (int i = 0; i < anchors.size(); i++) {
						if (anchors.get(i).roomid == roomId) {
							anchors.remove(i);
							break;
						}
					}
					// Runs after any matching success result, whether or not a row with that
					// roomId was found.
					notifyDataSetChanged();

				}
			}
		});
	}
}
