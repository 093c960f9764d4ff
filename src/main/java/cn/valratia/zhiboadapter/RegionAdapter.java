/*
 * Binds region rows: a letter view whose visibility follows isLetter, the region name, and its
 * phone code.
 */
package cn.valratia.zhiboadapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<Region, BaseViewHolder> {
    private final boolean chinese;

    public RegionAdapter(@Nullable List data) {
        super(R.layout.item_region, data);
        // Language is read once here, so Chinese or default names stay fixed for this adapter's
        // lifetime even if the app language changes later.
        this.chinese = MultiLanguageUtil.getInstance().isChinese();
    }

    @Override
    protected void convert(BaseViewHolder helper, Region item) {
        helper.setGone(R.id.tv_letter, item.isLetter());
        helper.setText(R.id.tv_letter, item.getLetter());
        helper.setText(R.id.tv_name, chinese ? item.getName_zh() : item.getName());
        helper.setText(R.id.tv_phone_code, item.getPhone_code());
    }
}
