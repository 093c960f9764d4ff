/*
 * Centred dialog that shows a given IP in a text view and closes on OK; touching outside also
 * cancels it. The IP from the three-argument constructor is written into the view by initViews,
 * which onCreate runs after inflating the layout with a transparent window background.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class SuperUtilDiaforClick extends Dialog implements
		View.OnClickListener {

	private Context context;
	private TextView ipView;
	private TextView okView;
	private String ip;
	private Activity activity;

	public SuperUtilDiaforClick(Context context) {
		super(context);
	}

	public void initViews() {
		ipView = (TextView) findViewById(R.id.et_ip);
		okView = (TextView) findViewById(R.id.tv_ok_super);
		ipView.setText(ip);
		okView.setOnClickListener(this);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画 getWindow()
		// 是获得window，这个在Activity里面可以直接使用
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Only the OK view is registered, so any other id is ignored.
		if(id == R.id.tv_ok_super)
		{
			SuperUtilDiaforClick.this.dismiss();
		}
	}

	/**
	 * The context is cast to Activity here, so an Activity context is required. The IP is kept
	 * until initViews shows it.
	 */
	public SuperUtilDiaforClick(Context context, int theme, String ip){
		super(context, theme);
		this.context = context;
		activity = (Activity)context;
		this.ip = ip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.zhibo_super_dia3);
		initViews();
	}
}
