/*
 * Centred dialog where the user types an IPv4 address for the target userId. On confirm the text
 * is checked, first for emptiness and then for format, and each failure shows its own toast dialog
 * on the owning Activity and keeps the dialog open. Input that passes goes into a SuperUtilRQ with
 * the local user's id and the target userId, is sent as JSON through the session manager, and the
 * dialog closes.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuperUtilDia1 extends Dialog implements
		View.OnClickListener {

	private Context context;
	private Gson gson;
	private long userId;
	private TextView cancelView;
	private TextView okView;
	private EditText ipInput;
	private String ip;
	private Activity activity;

	public SuperUtilDia1(Context context) {
		super(context);
	}

	public void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_cancel_super);
		okView = (TextView) findViewById(R.id.tv_ok_super);
		ipInput = (EditText) findViewById(R.id.et_ip);
		cancelView.setOnClickListener(this);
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

		if(id == R.id.tv_cancel_super)//取消
		{
			SuperUtilDia1.this.dismiss();
		}
		else if(id == R.id.tv_ok_super)
		{
			// Emptiness is tested before format so that an empty field gets its own message rather
			// than the wrong-IP one.
			if("".equals(ipInput.getText().toString()))
			{
				ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_title),activity);
				return;
			}
			if(isValidIp(ipInput.getText().toString()) == false)
			{
				ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_ipwrong),activity);
				return;
			}
			// The request carries the same code 5 as in SuperUtilDia2, with the typed text as the
			// address.
			SuperUtilRQ superUtilRQ = new SuperUtilRQ(AppKernelManager.localUser.getAiUserId(), userId, 5, ipInput.getText().toString());
			LogicCenter.getInstance().getSessionManager().sendCommonReq(superUtilRQ.getMsg(), gson.toJson(superUtilRQ));

			SuperUtilDia1.this.dismiss();
		}
	}

	/**
	 * The context is cast to Activity here, so it is kept for the toast dialogs; this constructor
	 * also creates the Gson used when sending.
	 */
	public SuperUtilDia1(Context context, int theme, long userId){
		super(context, theme);
		this.context = context;
		activity = (Activity)context;
		this.userId = userId;
		gson = new Gson();
	}

	/**
	 * 判断是否合法ip
	 */
	public  boolean isValidIp(String ip){
		if(ip.length()<7||ip.length()>15||"".equals(ip)){
			return false;
		}
		String regex="([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern p  = Pattern.compile(regex);
		Matcher m  = p.matcher(ip);
		return m.matches();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.zhibo_super_dia1);
		initViews();
	}
}
