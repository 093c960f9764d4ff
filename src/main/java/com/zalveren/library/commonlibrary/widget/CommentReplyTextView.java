/*
 * Text view for one reply line: an optional "回复@name" prefix whose @name part is coloured and
 * clickable, then the comment text, then an optional grey time. setReplyText builds this as a
 * SpannableStringBuilder, and setText accepts only such builders or empty text, throwing for any
 * other non-empty text. Clicks on the name reach OnReplyClickListener through ReplyClickableSpan.
 */
package com.zalveren.library.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class CommentReplyTextView extends AppCompatTextView {

    private boolean replyClicked = false;
    private OnReplyClickListener replyClickListener;

    public CommentReplyTextView(Context context) {
        super(context);
    }

    public CommentReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnCommentReplyClickListener(OnReplyClickListener replyClickListener, boolean isAnchor) {
        // The listener is read when the name span is clicked, so it can be set before or after
        // setReplyText.
        this.replyClickListener = replyClickListener;
    }

    /**
     * 调用设置文字，注意会自动补空格
     *
     * @param name        名字
     * @param commentStr  内容
     * @param commentTime 时间
     */
    public void setReplyText(String name, String commentStr, String commentTime) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append("回复").append("@").append(name);
            // The span starts at the '@' and runs to the end of the name: for the name "Ann",
            // "回复@Ann" gives start 2 and end 6.
            int start = sb.toString().indexOf("@");
            int end = sb.toString().length();
            //改变颜色
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#2EB2FF")),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置 @topic 点击事件
            setMovementMethod(LinkMovementMethod.getInstance());
            // Taps reach this span only through the LinkMovementMethod set just above, which is
            // set only when a name is present.
            sb.setSpan(new ReplyClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appended after both spans are set; their exclusive ends keep this separator out of
            // the colour and click ranges.
            sb.append(":   ");
        }
        sb.append(commentStr);
        if (!TextUtils.isEmpty(commentTime)) {
            sb.append("  ");
            // The start is taken after the two spaces, so only the time itself is greyed.
            int start = sb.toString().length();
            sb.append(commentTime);
            int end = sb.toString().length();
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#999898")),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Goes through the setText override below, which accepts the builder.
        setText(sb);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Edit mode and empty or null text bypass the type check, so the view can still be
        // cleared.
        if (isInEditMode() || TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }

        //注意，此文本视频只有通过 setReplyText(String name, String commentStr) 设置的才能显示 @效果
        if (text instanceof SpannableStringBuilder) {
            super.setText(text, type);
        } else {
            throw new IllegalStateException("为了避免错误使用，这个 CommentReplyTextView " +
                    "只能通过设置 setReplyText(String userName, String commentStr) 来设置参数");
        }
    }

    /**
     * 点击 @ topic我的处理事件
     */
    private class ReplyClickableSpan extends ClickableSpan {
        public void onClick(View widget) {
            // The clicked view is forwarded to the listener; with no listener the click only sets
            // replyClicked.
            replyClicked = true;
            if (replyClickListener != null) {
                replyClickListener.onClick2(widget);
            }
        }

        public void updateDrawState(TextPaint ds) {
            // Overrides the default drawing without calling super, so no underline is applied; the
            // paint color is set to the light-blue name color.
            ds.setColor(Color.parseColor("#2EB2FF"));
        }
    }

    public interface OnReplyClickListener {
        void onClick2(View v);
    }

}
