package com.welratec.btrackmanager.widget.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A panel that slides in and out of its parent from the top or the bottom edge (see
 * SlideUpBuilder). Hidden means translated by its own height and INVISIBLE; the slide is animated
 * by AnimationProcessor, and with gestures enabled the panel can also be dragged out.
 */
public class SlideUp implements View.OnTouchListener, ValueAnimator.AnimatorUpdateListener, LoggerNotifier {

    public enum State {
        HIDDEN, SHOWED
    }

    private final SlideUpBuilder mBuilder;
    private final AnimationProcessor mAnimationProcessor;
    private final VerticalTouchConsumer mTouchConsumer;
    private State mCurrentState;

    SlideUp(SlideUpBuilder builder) {
        mBuilder = builder;
        mAnimationProcessor = new AnimationProcessor(builder, this, new AnimatorListenerAdapter() {
            private boolean isCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                isCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A slide cut short by a new one leaves the end state to the new slide.
                if (!isCanceled) {
                    onSlideEnd();
                }
            }
        });
        mTouchConsumer = new VerticalTouchConsumer(builder, this, mAnimationProcessor);
        if (builder.mGesturesEnabled) {
            builder.mSliderView.setOnTouchListener(this);
        }
        mCurrentState = builder.mStartState;
        if (mCurrentState == State.HIDDEN) {
            builder.mSliderView.setVisibility(View.INVISIBLE);
            // The height is known only after layout, so the hidden offset is applied then.
            builder.mSliderView.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentState == State.HIDDEN && !mAnimationProcessor.isAnimationRunning()) {
                        applyHiddenDistance(getHiddenDistance());
                    }
                }
            });
        }
    }

    public void show() {
        mCurrentState = State.SHOWED;
        mBuilder.mSliderView.setVisibility(View.VISIBLE);
        mAnimationProcessor.setValuesAndStart(getCurrentHiddenDistance(), 0);
    }

    public void hide() {
        mCurrentState = State.HIDDEN;
        mAnimationProcessor.setValuesAndStart(getCurrentHiddenDistance(), getHiddenDistance());
    }

    public boolean isVisible() {
        return mBuilder.mSliderView.getVisibility() == View.VISIBLE;
    }

    private boolean isFromTop() {
        return mBuilder.mStartGravity == Gravity.TOP;
    }

    /** How far the panel moves to hide: past the top edge (plus its top offset) or its own height down. */
    private float getHiddenDistance() {
        View view = mBuilder.mSliderView;
        return isFromTop() ? view.getHeight() + view.getTop() : view.getHeight();
    }

    private float getCurrentHiddenDistance() {
        float translation = mBuilder.mSliderView.getTranslationY();
        return isFromTop() ? -translation : translation;
    }

    private void applyHiddenDistance(float distance) {
        mBuilder.mSliderView.setTranslationY(isFromTop() ? -distance : distance);
    }

    private void onSlideEnd() {
        if (getCurrentHiddenDistance() == 0) {
            mCurrentState = State.SHOWED;
        } else {
            mCurrentState = State.HIDDEN;
            mBuilder.mSliderView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        applyHiddenDistance((float) animation.getAnimatedValue());
    }

    @Override
    public void notifyPercentChanged(float percent) {
        // A drag that brings part of the panel back keeps it visible.
        if (percent < 100) {
            mBuilder.mSliderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAnimationProcessor.isAnimationRunning()) {
            return false;
        }
        return isFromTop() ? mTouchConsumer.consumeTopToBottom(event) : mTouchConsumer.consumeBottomToTop(event);
    }
}
