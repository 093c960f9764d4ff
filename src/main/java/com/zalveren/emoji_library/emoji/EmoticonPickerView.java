package com.zalveren.emoji_library.emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A scrollable grid of the emoji in {@link EmojiUtils} with a delete key below it. Tapping an
 * emoji reports it to the listener through {@link EmoticonSelectedListener#onEmojiSelected};
 * the delete key reports {@link EmojiUtils#DELETE_KEY}. Built in code; needs no resources.
 */
public class EmoticonPickerView extends LinearLayout {

    private static final int COLUMNS = 8;
    private static final float EMOJI_TEXT_SIZE_SP = 24f;
    private static final int CELL_PADDING_DP = 6;
    /** Height used when the layout does not fix one (wrap_content). */
    private static final int DEFAULT_HEIGHT_DP = 240;
    /** Unicode "erase to the left" arrow, shown on the delete key. */
    private static final String DELETE_LABEL = "\u232B";

    @Nullable
    private EmoticonSelectedListener listener;

    public EmoticonPickerView(Context context) {
        super(context);
        init(context);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Receives emoji taps; null stops reporting. Replaces any listener set before. */
    public void setEmoticonSelectedListener(@Nullable EmoticonSelectedListener listener) {
        this.listener = listener;
    }

    /** Same as {@link #setEmoticonSelectedListener(EmoticonSelectedListener)}. */
    public void setOnEmojiSelectListener(@Nullable OnEmojiSelectListener listener) {
        setEmoticonSelectedListener(listener);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalScrollBarEnabled(false);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                report(EmojiUtils.getEmoji(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        TextView delete = newCell(context);
        delete.setText(DELETE_LABEL);
        delete.setContentDescription("delete");
        delete.setTextColor(Color.GRAY);
        delete.setClickable(true);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(EmojiUtils.DELETE_KEY);
            }
        });
        LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.gravity = Gravity.END;
        addView(delete, deleteParams);
    }

    private void report(String key) {
        if (listener != null) {
            listener.onEmojiSelected(key);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A grid measured without a fixed height shows a single row, so give it a default height
        // (shrunk to fit an at-most limit).
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = dp(DEFAULT_HEIGHT_DP);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMOJI_TEXT_SIZE_SP);
        int padding = dp(CELL_PADDING_DP);
        cell.setPadding(padding, padding, padding, padding);
        cell.setIncludeFontPadding(false);
        return cell;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EmojiUtils.getEmojiCount();
        }

        @Override
        public String getItem(int position) {
            return EmojiUtils.getEmoji(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView
                    ? (TextView) convertView : newCell(parent.getContext());
            cell.setText(getItem(position));
            return cell;
        }
    }
}
