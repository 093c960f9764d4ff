package cn.valratia.zhiboutil;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.AppLogger;

import java.net.URL;
import java.net.URLConnection;

public class NetworkTimeClock {
    private static NetworkTimeClock instance;
    private long time;
    private TextView timeView;
    private TimeTickThread tickThread;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (tickThread == null || !tickThread.isAlive()) {
                        tickThread = new TimeTickThread();
                        tickThread.start();
                    }
                    break;
                case 1:
                    time += 1000;
                    formatTime(time);
                    updateTimeView(time);
                    break;
                default:
                    break;
            }
        }
    };

    public static NetworkTimeClock getInstance() {
        if(instance == null) {
            instance = new NetworkTimeClock();
        }

        return instance;
    }

    private void fetchBaiduTime() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");

                    URLConnection uc = url.openConnection();
                    uc.connect();
                    time = uc.getDate();
                    if (time == 0) {
                        fetchSinaTime();
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    AppLogger.logError("datefrombaidu", time + "time");
                } catch (Exception e) {
                    e.printStackTrace();
                    fetchSinaTime();
                }
            }
        }).start();
    }

    private void fetchSinaTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.portal.example");
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    time = uc.getDate(); //取得网站日期时间

                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);

                    AppLogger.logError("datefrombaidu", time + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void updateTimeView(long time) {
        CharSequence sysTimeStr = DateFormat.format("yyyy.MM.dd HH:mm:ss", time);
        if (timeView != null) {
            timeView.setText(sysTimeStr);
        }
    }

    public long getTime() {
        return time;
    }

    public TextView getTimeView() {
        return timeView;
    }

    private CharSequence formatTime(long netTime){
        CharSequence sysTimeStr = DateFormat.format("yyyy.MM.dd hh:mm:ss", netTime);
        AppLogger.logError("datefrombaidu", sysTimeStr + "sysTimeStr");

        return sysTimeStr;
    }
    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeView(TextView timeView_) {
        this.timeView = timeView_;
    }

    public void start() {
        fetchBaiduTime();
    }

    public class TimeTickThread extends Thread {
        @Override
        public void run() {
            while(true) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
