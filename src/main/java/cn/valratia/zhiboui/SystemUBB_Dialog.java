/*
 * Dialog whose content is a layout inflated in the constructor, so getView works before show;
 * setView before the first show replaces the content that onCreate installs.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirovio.sina.libcommon.R;

public class SystemUBB_Dialog extends Dialog {
View view;
	Context context;
	public SystemUBB_Dialog(Context context) {
		super(context);
		this.context = context;
		initView(this.context);
	}

	private void initView(Context context) {
		view = View.inflate(context, R.layout.zhibo_xitong_dia,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once, so a setView call after the first show does not change what is
		// displayed.
		setContentView(view);

		
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public SystemUBB_Dialog(Context context, int theme) {
		super(context, theme);
		this.context =context;
		initView(this.context);
	}


}
