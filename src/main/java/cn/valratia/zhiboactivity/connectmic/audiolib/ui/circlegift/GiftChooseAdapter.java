/*
 * Binds GiftItem entries through BaseQuickAdapter, showing each item's number and, only while
 * NetworkStateManager reports no network, its content text. When the network is available the
 * content view is hidden and the number is centered in its RelativeLayout parent instead. Clicks
 * on rela_num are routed through the base adapter's child-click mechanism.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;

import java.util.List;

public class GiftChooseAdapter extends BaseQuickAdapter<GiftChooseAdapter.GiftItem, BaseViewHolder> {

    public GiftChooseAdapter(int layoutResId, @Nullable List<GiftItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftItem item) {
        // Concatenation with an empty string turns the int into text, because a plain int passed
        // to setText would be read as a resource id.
        helper.setText(R.id.tv_gift_num, "" + item.getNum());
        if (NetworkStateManager.getInstance().isNetworkAvailable(helper.itemView.getContext())) {
            helper.setVisible(R.id.tv_content, false);
            TextView textView = helper.getView(R.id.tv_gift_num);
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) textView.getLayoutParams());
            // Changes the text view's existing layout params in place, and the holder keeps this
            // rule after it is recycled.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            textView.setLayoutParams(lp);
        } else {
            helper.setVisible(R.id.tv_content, true);

            // A null content is shown as the text "null", since Java string concatenation converts
            // null that way.
            helper.setText(R.id.tv_content, "" + item.getContent());
        }
        helper.addOnClickListener(R.id.rela_num);
    }


    public static class GiftItem {
        private String content;
        private int num;

        public String getContent() {
            return content;
        }

        private int extra;

        public int getNum() {
            return num;
        }

        public void setContent(String content) {
            this.content = content;
        }


        public void setNum(int num) {
            this.num = num;
        }


    }
}
