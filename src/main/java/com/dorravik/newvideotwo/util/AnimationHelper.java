/*
 * Plays short animations on a given View and keeps no state between calls: scaleTo grows the view
 * about its centre and scaleFrom shrinks it back from the given scale, each over 200 ms, while
 * slideOut moves it left by its full width over 300 ms.
 */
package com.dorravik.newvideotwo.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * 以中心点放大到指定比例
     */
    public void scaleTo(View v, float scale) {
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, scale, 1f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(200);
        // Keeping the end state is what leaves the view enlarged after scaleTo, so scaleFrom
        // should get the same scale to start from that size.
        mScaleAnimation.setFillAfter(true);
        v.startAnimation(mScaleAnimation);
    }

    /**
     * 以中心点还原到原始大小
     */
    public void scaleFrom(View v, float scale) {
        if (v != null) {
            ScaleAnimation mScaleAnimation = new ScaleAnimation(scale, 1f, scale, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(200);
            mScaleAnimation.setFillAfter(true);
            v.startAnimation(mScaleAnimation);
        }
    }

    public void slideOut(View v) {
        // There is no setFillAfter here, so the view jumps back to its original place when the 300
        // ms end.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        mTranslateAnimation.setDuration(300);
        v.startAnimation(mTranslateAnimation);
    }
}
