package cn.valratia.zhiboutil;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver{

    private Activity activity;

    public static int CODE_LENGTH = 6;
    private Cursor cursor = null;//游标
    private String sender = "";//短信发送方

    public OnSmsCodeListener getListener() {
        return listener;
    }

    private OnSmsCodeListener listener;

    public SmsCodeObserver(Activity activity_) {
        super(new Handler());
        this.activity = activity_;
        sender = "106900000000";
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        cursor = activity.managedQuery(Uri.parse("content://sms/inbox"),
                new String[] { "_id", "address", "read", "body" },
                //未读短信
                " address=?" +" and read=?",
                new String[] { sender, "0" }, "_id desc");// 按id排序
        if (null != cursor) {
            //cursor的第一条记录是最新的
            if (cursor.getCount() > 0) {

                ContentValues values = new ContentValues();
                values.put("read", "1");
                //游标指到第一条
                cursor.moveToNext();
                int index = cursor.getColumnIndex("body");// 短信内容
                String smsBody = cursor.getString(index);
                if(listener != null) listener.onCodeReceived(extractCode(smsBody));
            }

        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            cursor.close();
        }
    }

    public void setListener(OnSmsCodeListener listener) {
        this.listener = listener;
    }

    public String extractCode(String s){
        String regex = "(?<![0-9])([0-9]{"+CODE_LENGTH+"})(?![0-9])";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        String code = "";
        while (m.find()) {
            System.out.print(m.group());
            code = m.group();
        }
        return code;
    }

    public interface OnSmsCodeListener{
        void onCodeReceived(String s);
    }


}
