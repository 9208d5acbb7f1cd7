package com.welratec.btrackmanager.widget.slideup;

/**
 * Drag state shared by the touch consumers: the builder's slider view, where the current gesture
 * started and how far it has gone.
 */
class TouchConsumer {

    protected final SlideUpBuilder mBuilder;
    protected final LoggerNotifier mNotifier;
    protected final AnimationProcessor mAnimationProcessor;

    protected float mViewHeight;
    protected float mStartPositionY;
    protected float mViewStartPositionY;
    protected float mMaxSlidePosition;
    protected boolean mCanSlide = true;

    TouchConsumer(SlideUpBuilder builder, LoggerNotifier notifier, AnimationProcessor animationProcessor) {
        mBuilder = builder;
        mNotifier = notifier;
        mAnimationProcessor = animationProcessor;
    }

    /** The slider's bottom edge in its own coordinates, as touch events report them. */
    protected float getBottom() {
        return mBuilder.mSliderView.getHeight();
    }
}
