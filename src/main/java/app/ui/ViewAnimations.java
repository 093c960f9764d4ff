/*
 * Builds 500 ms animations: vertical slides by a view's height, alpha fades, and vertical scales
 * pivoted on the top edge. It also runs them to show or hide bars and a collapsible panel. Show
 * helpers set views VISIBLE before starting so the entry is drawn, while hide helpers set GONE
 * only from an end listener so the exit stays on screen. Slide factories read getHeight() when
 * called, so a view not yet laid out reports 0 and its slide moves nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class ViewAnimations {

	/**
	 * 创建进入动画
	 */
	public static Animation slideUpEnter(ViewGroup view) {
		// The Y offset runs from +height to 0, so a 200 px view starts 200 px below its laid-out
		// place and rises into it; fillAfter holds the final, zero-offset state.
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, view.getHeight(), Animation.ABSOLUTE, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		return animation;
	}
	
	public static Animation slideDownExit(ViewGroup view) {
		// Y offset runs from 0 to +height, moving the view fully below its place; without
		// fillAfter it snaps back when done, so hiding callers set GONE in an end listener.
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, view.getHeight());
		animation.setDuration(500);
		return animation;
	}

    /**
     * Same offsets and fillAfter as slideUpEnter; the distance comes from whichever view is
     * passed, and showAllThree passes bottom here although bottomAlt is the view animated.
     */
    public static Animation slideUpEnterHold(ViewGroup view) {
        TranslateAnimation remove =
                new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        0.0f, Animation.ABSOLUTE, view.getHeight(), Animation.ABSOLUTE, 0.0f);
        remove.setFillAfter(true);
        remove.setDuration(500);
        return remove;
    }

    public static Animation slideDownExitFast(ViewGroup view) {
        TranslateAnimation apply =
                new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                        0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, view.getHeight());
        apply.setDuration(500);
        return apply;
    }

    public static Animation slideDownEnter(ViewGroup view) {
        // Negative start offset: a 120 px bar begins at -120, fully above its place, and drops
        // down to 0.
        TranslateAnimation remove = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, -view.getHeight(), Animation.ABSOLUTE, 0.0f);
        remove.setFillAfter(true);
        remove.setDuration(500);
        return remove;
    }

    public static Animation slideUpExit(ViewGroup view) {
        TranslateAnimation remove = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -view.getHeight());
        remove.setDuration(500);
        return remove;
    }
    
	public static void showFromTop(ViewGroup view) {
        // Visible first, because a GONE view is not drawn and the slide would be unseen.
        view.setVisibility(View.VISIBLE);
        Animation show = ViewAnimations.slideDownEnter(view);
        view.startAnimation(show);
	}

	public static void hideToTop(final ViewGroup view) {
		// The animation only advances on later draw passes, so the listener attached just after
		// startAnimation still receives the end callback.
		Animation hide = ViewAnimations.slideUpExit(view);
		view.startAnimation(hide);
		hide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
	}

    public static Animation fadeOut() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		return animation;
	}

    public static Animation fadeIn() {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		return animation;
	}

	public static Animation scaleCollapse() {
		// Y scale goes from 1 to 0 while X stays 1, pivoted at the view's own top-left, so it
		// shrinks upward into its top edge; fillAfter keeps it flattened until hidden.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		return animation;
	}

	public static Animation scaleExpand() {
		// Reverse of scaleCollapse: height grows from 0 to full out of the top edge and stays
		// full.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setFillAfter(true);
		animation.setDuration(500);
		return animation;
	}
	
	/**
	 * All three are hidden on end.
	 */
	public static void hideAllThree(final ViewGroup top, final ViewGroup bottom, final View bottomAlt) {
		// Both bottom slides are sized from bottom, not bottomAlt, so the two bottom views drop by
		// the same distance.
		Animation topAnimation = ViewAnimations.slideUpExit(top);
		Animation bottomAnimation = ViewAnimations.slideDownExit(bottom);
		Animation giftAnimation = ViewAnimations.slideDownExitFast(bottom);
		// All three start in one pass so they move together; each listener then hides only its own
		// view.
		bottomAlt.startAnimation(giftAnimation);
		top.startAnimation(topAnimation);
		bottom.startAnimation(bottomAnimation);
		topAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				top.setVisibility(View.GONE);
			}
		});
		bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				bottom.setVisibility(View.GONE);
			}
		});
		giftAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				bottomAlt.setVisibility(View.GONE);
			}
		});
	}

    public static void showAllThree(ViewGroup top, ViewGroup bottom, View bottomAlt) {
        top.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        bottomAlt.setVisibility(View.VISIBLE);

        top.startAnimation(ViewAnimations.slideDownEnter(top));
        bottom.startAnimation(ViewAnimations.slideUpEnter(bottom));
        // Measured from bottom as well, so bottomAlt rises by bottom's height, matching bottom's
        // slide.
        bottomAlt.startAnimation(ViewAnimations.slideUpEnterHold(bottom));
    }
	
	public static void fadeOutPair(final ViewGroup top, final ViewGroup bottom) {
		// One Animation object drives both views, and its single listener hides both once it ends.
		Animation fade = ViewAnimations.fadeOut();
		top.startAnimation(fade);
		bottom.startAnimation(fade);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				top.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
		});
	}
	
	public static void fadeInPair(final ViewGroup top, final ViewGroup bottom) {
		top.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
        top.startAnimation(ViewAnimations.fadeIn());
        bottom.startAnimation(ViewAnimations.fadeIn());
	}
	
	/**
	 * Only panel animates; the layout change waits until the shrink ends.
	 */
	public static void collapsePanel(final ViewGroup viewGroup, final ViewGroup panel, final TextView label, final ImageView chatSwitch) {
		Animation anim = ViewAnimations.scaleCollapse();
		panel.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// With the panel about to go GONE, the container drops to wrap-content height; the
				// label takes its place and the arrow icon switches to point down.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				viewGroup.setLayoutParams(params);
				panel.setVisibility(View.GONE);
				label.setVisibility(View.VISIBLE);
				chatSwitch.setImageResource(R.drawable.title_bar_arrow_down);
			}
		});
	}
	
	public static void expandPanel(final ViewGroup viewGroup, final ViewGroup panel, final TextView label, final ImageView chatSwitch) {
		// Opposite order to collapse: the container is enlarged to match-parent and the panel made
		// visible first, then the panel scales in from its top edge inside that space.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		viewGroup.setLayoutParams(params);
		panel.setVisibility(View.VISIBLE);
		label.setVisibility(View.GONE);
		chatSwitch.setImageResource(R.drawable.title_bar_arrow_up);
		Animation expand = ViewAnimations.scaleExpand();
		panel.startAnimation(expand);
	}
}
