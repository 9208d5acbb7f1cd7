/*
 * Drives one reusable ValueAnimator that eases a float between two values over
 * AUTO_SLIDE_DURATION. Each frame's value goes to the update listener, and start, cancel and end
 * events go to the other listener.
 */
package com.welratec.btrackmanager.widget.slideup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Runs the slide animation: animates a hidden distance between two values and hands each value to
 * the update listener.
 */
class AnimationProcessor {

    private final ValueAnimator mValueAnimator;

    AnimationProcessor(SlideUpBuilder builder, ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener listener) {
        // setValuesAndStart replaces this range before every run.
        mValueAnimator = ValueAnimator.ofFloat(0f, 0f);
        mValueAnimator.setDuration(SlideUpBuilder.AUTO_SLIDE_DURATION);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(updateListener);
        mValueAnimator.addListener(listener);
    }

    void setValuesAndStart(float from, float to) {
        // Cancelling lets a new slide take over mid-way; the old run still reports cancel and end.
        if (mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator.setFloatValues(from, to);
        mValueAnimator.start();
    }

    boolean isAnimationRunning() {
        return mValueAnimator.isRunning();
    }
}
