/*
 * Shows avatar images loaded by Glide from a list of URLs in a wrapping row layout where each
 * image overlaps the next by spWidth pixels. Any change to the URL list rebuilds every child
 * ImageView through populateViews; onMeasure then measures the children and sizes the rows, and
 * onLayout splits them into the same rows again and positions them, mirroring each row when
 * reversed is set. Both passes use the same break test, so they agree on where rows end.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valratia.zhiboutil.transform.BorderTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvatarFlowLayout extends ViewGroup {

    private List<String> urls = new ArrayList<>();
    private boolean reversed = false;
    /**
     * Overlap in pixels between neighbouring children, subtracted after each child in both passes;
     * a change through setSpWidth shows at the next measure and layout.
     */
    private int spWidth = 20;
    /**
     * Side length in pixels for each avatar's layout params and Glide request; setImageViewSize
     * affects only views built by a later populateViews.
     */
    private int imageViewSize = 60;
    /**
     * Rows found by the last onLayout, each row's height at the same index in lineHeights; both
     * are cleared and rebuilt on every layout.
     */
    private List<List<View>> lineViews = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();
    private Context context;
    
    public AvatarFlowLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AvatarFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AvatarFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Removes the first equal URL, if any, and rebuilds all children, so every remaining image is
     * requested again.
     */
    public void removeUrl(String url){
        urls.remove(url);
        populateViews();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin-aware params; onMeasure and onLayout cast every
        // child's params to MarginLayoutParams, so a child added any other way must carry them
        // too.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        //存储每行子View
        List<View> lineViews = new ArrayList<>();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // Same break test as onMeasure: a child that would pass the content width closes the
            // current row first. If the very first child is already too wide, an empty row of
            // height 0 is recorded before it.
            if (lineWidth + childW + lp.leftMargin + lp.rightMargin > width - getPaddingRight() - getPaddingLeft()) {
                //记录这一行所有的View加一起的高度
                lineHeights.add(lineHeight);
                //记录当前行的Views
                this.lineViews.add(lineViews);
                //记录下一行
                lineViews = new ArrayList<>();
                lineWidth = 0;
                lineHeight = childH + lp.topMargin + lp.bottomMargin;
            }
            // Example with 60 px avatars, spWidth 20 and no margins: lineWidth goes 40, 80, 120,
            // 160, so in a 200 px content width the fifth child (160 + 60 > 200) starts a new row.
            lineWidth += childW + lp.leftMargin + lp.rightMargin-spWidth;
            lineHeight = Math.max(lineHeight, childH + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        //处理最后一行
        lineHeights.add(lineHeight);
        this.lineViews.add(lineViews);
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = this.lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = this.lineViews.get(i);
            lineHeight = lineHeights.get(i);
            //对该行中元素布局
            if (reversed) {
                // Reverses the stored row in place; rows are rebuilt at every layout, so the flip
                // does not accumulate.
                Collections.reverse(lineViews);
            }
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                // Step is width minus spWidth: 60 px avatars with spWidth 20 sit at x 0, 40, 80,
                // 120 from the left padding.
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin-spWidth;
            }
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //父控件测量的模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //所有View中宽度最宽的View宽度
        int width = 0;
        //当前行的宽度
        int lineWidth = 0;
        //每一行的高度累加的总高度
        int height = 0;
        //行内元素的最大高度
        int lineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //子View占据的宽度
            int childW = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            //子View占据的高度
            int childH = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // As in onLayout, widths add up with spWidth subtracted after every child; a row's
            // extent is lineWidth plus spWidth.
            if (lineWidth + childW > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                height += lineHeight;
                // A closed row's extent is lineWidth plus spWidth, since spWidth was taken off
                // after its last child as well; four 60 px avatars with spWidth 20 give 160 + 20 =
                // 180.
                width = Math.max(width, lineWidth + spWidth);
                lineWidth = childW - spWidth;
                lineHeight = childH;
            } else {
                lineWidth += childW - spWidth;
                lineHeight = Math.max(lineHeight, childH);
            }
            //处理最后一个控件
            if (i == cCount - 1) {
                // With no children this block never runs, so the content size is 0 by 0.
                width = Math.max(lineWidth + spWidth, width);
                height += lineHeight;
            }
        }
        // Only an EXACTLY spec takes the parent's size; any other mode reports the rows' computed
        // width and height.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height
        );
    }

    public void setFlag(boolean flag) {
        this.reversed = flag;
    }

    public void setImageViewSize(int imageViewSize) {
        this.imageViewSize = imageViewSize;
    }

    public void setOneUrls(String url){
        urls.add(url);
        populateViews();
    }

    public void setSpWidth(int spWidth) {
        this.spWidth = spWidth;
    }

    public void setUrls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        populateViews();
    }

    private void populateViews(){
        removeAllViews();
        for (int i = 0; i < urls.size(); i++){
            ImageView imageView = new ImageView(context);
            // FrameLayout.LayoutParams extends MarginLayoutParams, so these views pass the casts
            // in onMeasure and onLayout, with zero margins.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(imageViewSize,imageViewSize));
            // Placeholder and thumbnail both show the default head image while the URL loads; the
            // request is sized to imageViewSize square and runs CenterCrop, then BorderTransform
            // with arguments 1 and Color.WHITE.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.ic_user_headimg_default)
                    .override(imageViewSize,imageViewSize)
                    .transforms(new CenterCrop(), new BorderTransform(context, 1, Color.WHITE));
            Glide.with(context)
                    .load(urls.get(i))
                    .apply(options)
                    .thumbnail(Glide.with(getContext()).load(R.drawable.ic_user_headimg_default).apply(options))
                    .into(imageView);
            addView(imageView);
        }
    }


}
