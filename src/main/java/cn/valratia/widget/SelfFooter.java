package cn.valratia.widget;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brirovio.sina.libcommon.R;

public class SelfFooter extends ClassicsFooter {
    public SelfFooter(Context context) {
        super(context);
        initFooterText();
    }

    /**
     * These are static fields. Each new SelfFooter overwrites them for every ClassicsFooter in the
     * process, using strings read from this footer's context.
     */
    private void initFooterText() {
        ClassicsFooter.B = getContext().getString(R.string.pull_to_refresh_footer_pull_label);
        ClassicsFooter.C = getContext().getString(R.string.release_and_load);
        ClassicsFooter.D = getContext().getString(R.string.smart_loading);
        ClassicsFooter.E = getContext().getString(R.string.smart_refresh);
        ClassicsFooter.F = getContext().getString(R.string.smart_done);
        ClassicsFooter.G = getContext().getString(R.string.load_failed);
        ClassicsFooter.H = getContext().getString(R.string.smart_all_done);
    }
}
