/*
 * Binds language rows: the title, a check mark shown when the item is selected, and a divider line
 * indented 15 dp on every row except the last, which spans the full width.
 */
package cn.valratia.zhiboadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valratia.info.LanguageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.ViewUtils2;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageInfo, BaseViewHolder> {
    public LanguageAdapter(@Nullable List data) {
        super(R.layout.item_language, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageInfo item) {
        helper.setText(R.id.tv_language, item.getTitle());
        helper.setVisible(R.id.iv_selected ,  item.isSelect());

        View  vLine = helper.getView(R.id.view_line) ;
        // The cast needs the divider's parent to be a ConstraintLayout.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) vLine.getLayoutParams();
       // Example: with 3 languages, positions 0 and 1 get a 15 dp left margin converted to pixels
       // and position 2 gets 0.
       int leftMargin =  helper.getAdapterPosition() == getData().size() - 1 ? 0 :ViewUtils2.dip2px(helper.itemView.getContext() , 15f) ;
        lp.leftMargin =leftMargin;
        vLine.setLayoutParams(lp);
    }


}
