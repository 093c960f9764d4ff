/*
 * Places the visible children in a grid of three equal-width columns, filling each row left to
 * right. onMeasure keeps the default ViewGroup size and measures every child with the parent's
 * specs. onLayout walks the children in order, skips GONE ones, and re-centres horizontally the
 * direct children of any RelativeLayout cell.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlowLayout extends ViewGroup{

	private final int columnCount;
	public FlowLayout(Context context) {
		super(context);
		columnCount = 3;
	}
	
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		columnCount = 3;
	}
	
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnCount = 3;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lineY = 0;
		int subviewX = 0;
		View subview;
		int tempi = 0;
		int j = 0;
		// Integer division: a 1000 px wide layout gives 333 px cells and leaves 1 px unused on the
		// right.
		int customWidth = getMeasuredWidth()/columnCount;
		for (int i = 0, n = getChildCount(); i < n; ++i) {
			subview = getChildAt(i);
			if( subview.getVisibility() == View.GONE ){
				tempi++;
				continue;
			}
			// position among the visible children only
			j = i - tempi;
			// A new row starts at visible positions 3, 6, 9 and so on. It moves down by the height
			// of the child that opens it, so rows line up only when children share a height.
			if (j != 0 && j % columnCount == 0) {
				subviewX = 0;
				lineY += subview.getMeasuredHeight();
			}
			subview.layout(subviewX, lineY, subviewX + customWidth, lineY + subview.getMeasuredHeight());
			subviewX += customWidth;
			
			if(subview instanceof RelativeLayout){
				RelativeLayout childRl = (RelativeLayout)subview;
				int childCount = childRl.getChildCount();
				for(int k=0;k<childCount;k++){
					View childView = childRl.getChildAt(k);
					float childTop = childView.getY();
					// Centres each grandchild across the cell width that layout just set, and
					// keeps its current Y.
					int l2 = ( subview.getWidth() - childView.getMeasuredWidth() )/2;
					int t2 = (int) childTop;
					int r2 = (subview.getWidth() - childView.getMeasuredWidth())/2 + childView.getMeasuredWidth();
					int b2 = t2 + childView.getMeasuredHeight();
					childView.layout(l2, t2, r2, b2);
				}
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec,heightMeasureSpec);
	}

}
