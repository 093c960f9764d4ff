/*
 * Sets up the app-wide managers, database and shared constants once, from a Context.
 */
package com.brirovio.sina.libcommon.bin;

import android.content.Context;

import com.brirovio.sina.libcommon.database.DatabaseManager;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.utils.ServiceManager;

/**
 * 初始化信息.
 */
public class InitBin {
	
	/**
	 * Brief:初始化操作.
	 * Details:.
	 * @param context
	 */
	public static void initApp(Context context){
        // Managers are set up first because getPrimaryManager below reads from them.
        ServiceManager.getInstance().initManagers(context);
		DatabaseManager.getInstance().init(context);

        Constant.androidVersion = ServiceManager.getInstance().getPrimaryManager(context).getAndroidVersion();
        //初始化当前路径
        Constant.packagePath = context.getFilesDir().getParent();
    }
}
