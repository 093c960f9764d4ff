/*
 * Shows a full-screen dialog with a transparent background that announces a check-in reward
 * described by a signedInfo. onCreate inflates the layout, then initViews derives a gift name from
 * gift_type and fills one or two text lines depending on times. It then shows either a static
 * currency icon or a gift image loaded by URL, and stretches the window to the display size. A tap
 * on the OK area is passed to the OnSignedClickListener.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.zhiboentity.SignTaskInfo;
import com.brirovio.sina.libcommon.zhiboentity.signedInfo;

public class SignedSucDialog extends Dialog implements
        View.OnClickListener {

    private OnSignedClickListener listener;
    private TextView firstLine;
    private TextView secondLine;
    private ImageView photoView;
    private FrameLayout okLayout;
    private FrameLayout photoLayout;
    private ImageView moneyIcon;
    signedInfo info;
    Context context;

    private void initViews() {
        firstLine = (TextView) findViewById(R.id.tv_signed1);
        secondLine = (TextView) findViewById(R.id.tv_signed2);
        photoView = (ImageView) findViewById(R.id.iv_signed_photo);
        okLayout = (FrameLayout) findViewById(R.id.fl_ok);
        photoLayout = (FrameLayout) findViewById(R.id.fl_sign_photo);
        moneyIcon = (ImageView) findViewById(R.id.iv_sign_money);
        // Any gift_type other than 1 to 3 leaves giftName null, and that null is what the format
        // calls below receive.
        String giftName = null;
        switch (info.gift_type)
        {
            case  1:
                giftName = getContext().getString(R.string.text_money);
                break;
            case  2:
                giftName = getContext().getString(R.string.gold_money);
                break;
            case  3:
                giftName = info.gift_name;
                break;
            default:
                break;
        }

        // times 1 shows one line and hides the second. times 2 fills both lines from sign_suc and
        // sign_suc1 with the same name and count. Any other count hides both. gift_num+"" turns
        // the count into a string before formatting.
        if(1 == info.times)
        {
            String firstText = String.format(context.getString(R.string.sign_suc), giftName, info.gift_num+"");
            firstLine.setText(firstText);
            secondLine.setVisibility(View.GONE);
        }
        else if(2 == info.times)
        {
            String firstText = String.format(context.getString(R.string.sign_suc), giftName, info.gift_num+"");
            firstLine.setText(firstText);
            String secondText = String.format(context.getString(R.string.sign_suc1), giftName, info.gift_num+"");
            secondLine.setText(secondText);
            secondLine.setVisibility(View.VISIBLE);
        }
        else //其他次数的签到，不显示文字
        {
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.GONE);
        }

        // Types 1 and 2 hide photoView and show photoLayout with a bundled drawable. Type 3 shows
        // photoView, filled asynchronously by ImageLoader from a fixed base path plus gift_pic,
        // and sets photoLayout INVISIBLE so it still keeps its space. Other types leave both views
        // as the layout defines them.
        if(1 == info.gift_type) //1 只显示静态货币图片
        {
            photoView.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            moneyIcon.setImageResource(R.drawable.zhibo_money_s);
        }
        else if(2 == info.gift_type) //2 只显示游戏币静态图片
        {
            photoView.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            moneyIcon.setImageResource(R.drawable.sign_game_money);
        }
        else if(3 == info.gift_type)//3 表示礼物类型（礼物）只显示含礼物图片；
        {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://img.live.example/" + info.gift_pic, photoView);
            photoLayout.setVisibility(View.INVISIBLE);
        }
        okLayout.setOnClickListener(this);

        // FILL gravity plus the display's width and height makes the window cover the screen. The
        // context is cast to Activity, so an Activity context is required.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.FILL);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        p.height = d.getHeight() ; // 高度设置为屏幕高度
        dialogWindow.setAttributes(p);
    }

    /**
     * This constructor stores the info that initViews reads for the texts and images.
     */
    public SignedSucDialog(@NonNull Context context, signedInfo info, int theme, OnSignedClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.info = info;
    }

    public SignedSucDialog(@NonNull Context context, @StyleRes int theme, SignTaskInfo.SignItemInfo info, OnSignedClickListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    public SignedSucDialog(Context context, SignTaskInfo.SignItemInfo info, OnSignedClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        // Only okLayout is registered, so the listener receives that view.
        listener.onClick(v);
    }

    public interface OnSignedClickListener {
        void onClick(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Making the window background transparent lets the inflated layout draw its own backdrop
        // over the full-screen window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_everyday_signed);
        initViews();
    }
}
