/*
 * Shows a drop-down list of danmu price tiers under a target text view. When the user picks one,
 * it copies that tier's name and background onto the target and writes its price into another
 * view's hint. The four-argument constructor stores its arguments and immediately calls show. show
 * inflates the list, sets an adapter over the gifts list, and adds a click handler that closes the
 * popup. The rows and the picked target share the bgDrawables array, indexed by list position.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.DanmuMoney;

import java.util.List;

public class DanmuTypePopup {

    private Context context;
    private List<DanmuMoney> gifts;
    private TextView targetView;
    private TextView hintView;

    /**
     * Backgrounds are matched to rows by position, so row i uses entry i; positions must stay
     * below three, the length of this array.
     */
    private int[] bgDrawables  = {
            R.drawable.danmu_round_bg3,
            R.drawable.danmu_round_bg2,
            R.drawable.danmu_round_bg1
    };

    public DanmuTypePopup() {
    }

    public DanmuTypePopup(Context context, List<DanmuMoney> gifts, TextView targetView, TextView hintView) {
        this.context = context;
        this.gifts = gifts;
        this.targetView = targetView;
        this.hintView = hintView;

        // Showing happens as a side effect of construction, so creating the object is enough to
        // open the popup.
        show();
    }

    public void show() {

        View typeLayout = LayoutInflater.from(context).inflate(R.layout.danmu_typt_popup, null);
        ListView typeListView = (ListView) typeLayout.findViewById(R.id.lv_danmu_type);

        typeListView.setAdapter(new DanmuTypeAdapter());
        final PopupWindow typePopupWindow = new PopupWindow(typeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //设置点击的项为选中项
                targetView.setBackgroundResource(bgDrawables[i]);
                targetView.setText(gifts.get(i).getGift_name());
                // A price of zero clears the hint; otherwise the hint is the price with the
                // localized currency suffix appended.
                if(Integer.valueOf(gifts.get(i).getGift_price()) == 0) {
                    hintView.setHint("");
                } else {
                    hintView.setHint(gifts.get(i).getGift_price()+ context.getString(R.string.umoney));
                }

                typePopupWindow.dismiss();
            }
        });

        typePopupWindow.setTouchable(true);
        typePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        int[] location = new int[2];
        targetView.getLocationInWindow(location);

        // Opens directly below targetView with no extra offset, with the left edges aligned.
        typePopupWindow.showAsDropDown(targetView, 0, 0);
    }

    public class DanmuTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int i) {
            return gifts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            DanmuTypeViewHolder danmuTypeViewHolder = null;
            if(convertView ==  null) {
                convertView = LayoutInflater.from(context).inflate( R.layout.danmu_type_item, null);
                danmuTypeViewHolder = new DanmuTypeViewHolder();
                danmuTypeViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_type_item);
                convertView.setTag(danmuTypeViewHolder);
            } else {
                danmuTypeViewHolder = (DanmuTypeViewHolder) convertView.getTag();
            }
            DanmuMoney danmuType = (DanmuMoney) getItem(i);
            danmuTypeViewHolder.nameView.setText(danmuType.getGift_name());
            // The background is set on every bind, not only on inflate, because a recycled row may
            // have shown a different position.
            danmuTypeViewHolder.nameView.setBackgroundResource(bgDrawables[i]);
            return convertView;
        }

    }

    public class DanmuTypeViewHolder {
        TextView nameView;
    }
}
