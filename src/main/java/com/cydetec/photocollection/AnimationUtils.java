package com.cydetec.photocollection;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the photo pages.
 */
public class AnimationUtils {

    /**
     * Shows the view and fades it from one alpha to another; with goneAtEnd it is hidden after.
     */
    public static void Alpha(float from, float to, long duration, final boolean goneAtEnd, final View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (goneAtEnd) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Moves and scales a view from its rectangle to the target one (edges in parent pixels).
     */
    public static AnimationSet moveAndScale(int fromLeft, int toLeft, int fromRight, int toRight,
                                            int fromTop, int toTop, int fromBottom, int toBottom,
                                            long duration) {
        float scaleX = (fromRight - fromLeft) == 0 ? 1 : (toRight - toLeft) * 1f / (fromRight - fromLeft);
        float scaleY = (fromBottom - fromTop) == 0 ? 1 : (toBottom - toTop) * 1f / (fromBottom - fromTop);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1, scaleX, 1, scaleY));
        set.addAnimation(new TranslateAnimation(0, toLeft - fromLeft, 0, toTop - fromTop));
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }
}
