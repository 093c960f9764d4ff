/*
 * Provides a footer for a list that shows either a hint text or a progress indicator, with inner
 * content that can be collapsed, expanded or given a bottom margin. Both constructors run init,
 * which inflates the footer layout into this LinearLayout. init keeps the content, progress and
 * hint views that every other method works on. setState picks what is visible based on the three
 * state constants.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

/**
 * 在列表视图底部显示的footer。
 *
 */
public class XListViewFooter extends LinearLayout {


    /**
     * 普通状态。
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 松开释放时的状态。
     */
    public final static int STATE_READY = 1;
    /**
     * 加载更多状态
     */
    public final static int STATE_LOADING = 2;

    private Context context;
    private View contentView;//显示刷新的界面
    private View progressView;//显示进度条
    private TextView hintView;//显示提示文本的控件。



    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    /**
     * 隐藏contentView。
     */
    public void hideContent() {
        // The cast assumes the content view sits in a LinearLayout; a height of 0 collapses it
        // while the view stays attached.
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = 0;
        contentView.setLayoutParams(layoutParams);
    }
    /**
     * 显示进度条
     */
    public void showProgress() {
        // GONE, unlike the INVISIBLE used by setState, frees the hidden view's space in the
        // layout.
        hintView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
    }
    /**
     * 显示提示文本
     */
    public void showHint() {
        hintView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
    }

    /**
     * 显示contentView
     */
    public void showContent() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(layoutParams);
    }


    /**
     * 获取footer的底部距离
     * @return 底部间距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 设置footer的底部间距，负值忽略。
     * @param height 底部间距
     */
    public void setBottomMargin(int height) {
        // Negative values leave the margin unchanged, so for example -5 is ignored while 0 clears
        // the margin.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public void setState(int state) {
        // Both views are hidden first so that only the one chosen below ends up visible; INVISIBLE
        // keeps their space reserved.
        hintView.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        hintView.setVisibility(INVISIBLE);


        if (state == STATE_READY) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressView.setVisibility(VISIBLE);
        } else {
            // Any value other than READY or LOADING, including unknown ones, falls back to the
            // normal hint.
            hintView.setVisibility(VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }
    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        //加载布局
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressView = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);

    }
}
