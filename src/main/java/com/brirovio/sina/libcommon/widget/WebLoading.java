package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** The spinner shown over a web page while it loads. */
public class WebLoading {
    private final ProgressBar spinner;

    public WebLoading(Context context) {
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(ProgressBar.GONE);
    }

    /** Puts the spinner in the middle of the page's container. */
    public void attachTo(ViewGroup container) {
        if (container == null || spinner.getParent() != null) {
            return;
        }
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(spinner, lp);
        } else {
            container.addView(spinner);
        }
        spinner.setForegroundGravity(Gravity.CENTER);
    }

    public void show() {
        spinner.setVisibility(ProgressBar.VISIBLE);
    }

    public void hide() {
        spinner.setVisibility(ProgressBar.GONE);
    }

    public void dismiss() {
        hide();
        if (spinner.getParent() instanceof ViewGroup) {
            ((ViewGroup) spinner.getParent()).removeView(spinner);
        }
    }
}
