package cn.valratia.widget;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.brirovio.sina.libcommon.R;

public class SelfFooter extends ClassicsFooter {
    public SelfFooter(Context context) {
        super(context);
        initFooterText();
    }

    /**
     * These are static fields. Each new SelfFooter overwrites them for every ClassicsFooter in the
     * process, using strings read from this footer's context. A footer copies them into its
     * own texts in its constructor, before this runs, so this footer's texts are set here too.
     */
    private void initFooterText() {
        ClassicsFooter.REFRESH_FOOTER_PULLING = mTextPulling = getContext().getString(R.string.pull_to_refresh_footer_pull_label);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = mTextRelease = getContext().getString(R.string.release_and_load);
        ClassicsFooter.REFRESH_FOOTER_LOADING = mTextLoading = getContext().getString(R.string.smart_loading);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = mTextRefreshing = getContext().getString(R.string.smart_refresh);
        ClassicsFooter.REFRESH_FOOTER_FINISH = mTextFinish = getContext().getString(R.string.smart_done);
        ClassicsFooter.REFRESH_FOOTER_FAILED = mTextFailed = getContext().getString(R.string.load_failed);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = mTextNothing = getContext().getString(R.string.smart_all_done);
    }
}
