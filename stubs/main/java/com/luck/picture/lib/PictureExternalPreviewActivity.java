// Stand-in for PictureSelector 2.x's picture preview (openExternalPreview): a pager of the medias'
// pictures with an "n/total" title; a tap closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureExternalPreviewActivity extends Activity {

    static final String EXTRA_POSITION = "picture.preview.position";
    static final String EXTRA_MEDIAS = "picture.preview.medias";
    static final String EXTRA_THEME = "picture.preview.theme";

    private List<LocalMedia> medias = new ArrayList<>();
    private TextView title;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        ArrayList<LocalMedia> list = getIntent().getParcelableArrayListExtra(EXTRA_MEDIAS);
        if (list != null) medias = list;
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int p) {
                showTitle(p);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
        if (position >= 0 && position < medias.size()) pager.setCurrentItem(position, false);
        showTitle(pager.getCurrentItem());
    }

    /** The index of the page shown. */
    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    private void showTitle(int p) {
        title.setText((p + 1) + "/" + medias.size());
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LocalMedia m = medias.get(position);
            String path = m.isCut() && !m.isCompressed() ? m.getCutPath()
                    : m.isCompressed() ? m.getCompressPath() : m.getPath();
            Glide.with(PictureExternalPreviewActivity.this).load(path).into(image);
            image.setOnClickListener(v -> finish());
            container.addView(image, 0);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
