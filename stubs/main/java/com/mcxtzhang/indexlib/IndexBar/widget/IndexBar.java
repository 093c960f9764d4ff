// Stand-in for mcxtzhang's SuspensionIndexBar library (com.mcxtzhang:indexlib, not on Maven Central):
// the side bar of index letters. setmSourceDatas turns each row's target into pinyin (pinyin4j),
// gives it its letter ("#" for anything else) and sorts the list in place; touching a letter shows it
// in the hint view and scrolls the list to the first row of that letter.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IndexBar extends View {
    public static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private boolean isNeedRealIndex;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView view) {
        mPressedShowTextView = view;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String pinyin = bean.isNeedToPinyin() ? toPinyin(bean.getTarget()) : bean.getTarget();
            bean.setBaseIndexPinyin(pinyin);
            String first = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        Collections.sort(sourceDatas, (a, b) -> {
            boolean aOther = "#".equals(a.getBaseIndexTag()), bOther = "#".equals(b.getBaseIndexTag());
            if (aOther != bOther) return aOther ? 1 : -1;
            return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
        });
        if (isNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!mIndexDatas.contains(bean.getBaseIndexTag())) mIndexDatas.add(bean.getBaseIndexTag());
            }
        }
        return this;
    }

    private static String toPinyin(String text) {
        if (text == null) return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception ignored) {
            }
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase());
        }
        return out.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) return;
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, getPaddingTop() + cell * (i + 0.75f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) return super.onTouchEvent(event);
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                if (mLayoutManager != null && mSourceDatas != null) {
                    for (int i = 0; i < mSourceDatas.size(); i++) {
                        if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                            mLayoutManager.scrollToPositionWithOffset(i, 0);
                            break;
                        }
                    }
                }
                return true;
            default:
                if (mPressedShowTextView != null) mPressedShowTextView.setVisibility(GONE);
                return true;
        }
    }
}
