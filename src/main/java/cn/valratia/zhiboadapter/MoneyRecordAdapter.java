/*
 * Shows money records as list rows. Each record is a map read by the keys money, insert_time and
 * status, and each row has a ￥-prefixed amount, the time and a colored status label. The divider
 * under the last row is hidden.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.List;
import java.util.Map;

public class MoneyRecordAdapter extends BaseAdapter {

	private List<Map<String, Object>> records;
	private Context context;

	public MoneyRecordAdapter(Context context,
			List<Map<String, Object>> records) {
		super();
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhibo_list_item, null);
			holder = new MoneyHolder();
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.divider=convertView.findViewById(R.id.list_line);
			convertView.setTag(holder);
		} else {
			holder = (MoneyHolder) convertView.getTag();
		}
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		// All three keys must be present with non-null values, because toString is called on each;
		// any stored type works, since its text form is what gets shown.
		String money=map.get("money").toString();
		String time=map.get("insert_time").toString();
		String status=map.get("status").toString();
		holder.moneyText.setText("￥"+money);
		holder.timeText.setText(time);
		// Status 0, 1 and 2 select the shen, title and failed colors with the shenhe, chenggong
		// and shibai strings; any other value leaves the recycled row's previous status color and
		// text in place.
		if("0".equals(status)){
			holder.statusText.setTextColor(context.getResources().getColor(R.color.shen));
			holder.statusText.setText(context.getResources().getString(R.string.shenhe));
		}else if("1".equals(status)){
			holder.statusText.setTextColor(context.getResources().getColor(R.color.title));
			holder.statusText.setText(context.getResources().getString(R.string.chenggong));
		}else if("2".equals(status)){
			holder.statusText.setTextColor(context.getResources().getColor(R.color.failed));
			holder.statusText.setText(context.getResources().getString(R.string.shibai));
		}
		// 最后一项不显示分割线
		if(position==records.size()-1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class MoneyHolder {
		TextView moneyText;
		TextView timeText;
		TextView statusText;
		View divider;
	}

}
