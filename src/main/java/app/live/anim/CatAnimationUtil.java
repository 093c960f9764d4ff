package app.live.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Floats the anchor's coin gain ("+N") up from the coin counter, using the next of its text views
 * in turn so that quick gains overlap.
 */
public class CatAnimationUtil {
    private final Context context;
    private final TextView[] views;
    private int next;

    public CatAnimationUtil(Context context, TextView[] views) {
        this.context = context;
        this.views = views;
    }

    public void playAnim(long diff, boolean loss) {
        final TextView view = views[next];
        next = (next + 1) % views.length;
        if (view == null) {
            return;
        }
        view.setText((loss ? "-" : "+") + Math.abs(diff));
        view.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -view.getResources().getDisplayMetrics().density * 40));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(1000);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }
}
