/*
 * Shows a message in a centred, display-wide dialog that dismisses itself 3000 ms after each
 * show(), with the text copied from the message field into the view inside show().
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 土司对话框封装 显示后定时自动取消
 *
 */
public class ToastTextDialog extends Dialog implements android.view.View.OnClickListener {
  private int theme;
  private String message;
  private TextView toastView;
  private Timer timer;

  public ToastTextDialog(Context context) {
    super(context);
  }

  public ToastTextDialog(Context context, int theme) {
    super(context, theme);
    this.theme = theme;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.zhibo_toast);
    initWindow();
  }

  private void initWindow() {
    // Found in onCreate, which runs during the first show(), so toastView is null until then.
    toastView = (TextView) findViewById(R.id.tv_toast_red);
    // Touching outside dismisses the dialog before the timer does.
    setCanceledOnTouchOutside(true);
    Window mWindow = getWindow();
    mWindow.setGravity(Gravity.CENTER);
    Display d = mWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽高用
    WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
    localLayoutParams.width = d.getWidth();
    mWindow.setAttributes(localLayoutParams);
  }

  @Override
  public void onClick(View v) {

  }

  public String getMessage() {
    return message;
  }

  /**
   * 不能在show后面执行
   * @param message
   */
  public void setMessage(String message) {
    this.message = message;
  }


  /**
   * 重写show()方法 添加了Timer 可定时取消对话框
   */
  @Override
  public void show() {
    super.show();
    // Set after super.show() because toastView exists only once onCreate has run; a message set
    // while the dialog is showing appears only at the next show().
    toastView.setText(message);
    // Each show() replaces any pending dismiss with one 3000 ms later, and that dismiss runs on
    // the Timer's thread.
    if (timer != null) {
      timer.cancel();
    }
    final Timer t = new Timer();
    timer = t;
    int timeCount = 3000; //延时3000ms后自动取消
    t.schedule(new TimerTask() {
      @Override
      public void run() {
        dismiss(); //弹出的对话框取消
        t.cancel();
      }
    }, timeCount);
  }
}
