/*
 * Drives a slide-out panel by vertical drags in either direction: while the finger moves, the view
 * follows it through its Y translation, and on release it is animated either fully out or back to
 * zero. Each consume method needs ACTION_DOWN first, since that case records the start raw Y, the
 * view's starting translation and whether the touch began inside the touchable band. ACTION_MOVE
 * applies the offset and reports a percentage to the notifier, and ACTION_UP passes start and end
 * values to the animation processor. The drag state sits in fields inherited from TouchConsumer
 * and is shared by both methods.
 */
package com.welratec.btrackmanager.widget.slideup;

import android.view.MotionEvent;

@SuppressWarnings("ALL")
class VerticalTouchConsumer extends TouchConsumer {
    VerticalTouchConsumer(SlideUpBuilder builder, LoggerNotifier notifier, AnimationProcessor processor) {
        super(builder, notifier, processor);
    }

    /**
     * Handles a panel that slides downward with positive translation; a drag only moves it when it
     * began within mTouchableArea pixels of the view's top.
     */
    boolean consumeBottomToTop(MotionEvent event) {
        final float upEventRawPosition = event.getRawY();
        final float eventPosition = event.getY();
        float currentTouchEventTranslation;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mViewHeight = mBuilder.mSliderView.getHeight();
                mStartPositionY = event.getRawY();
                mViewStartPositionY = mBuilder.mSliderView.getTranslationY();
                mCanSlide = mBuilder.mTouchableArea >= eventPosition;
                mMaxSlidePosition = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is the finger's raw travel since ACTION_DOWN added to the starting
                // translation, so dragging a partly moved panel continues from where it is.
                currentTouchEventTranslation = event.getRawY() - mStartPositionY + mViewStartPositionY;

                final float percentage = 100f * currentTouchEventTranslation / mBuilder.mSliderView.getHeight();
                if (currentTouchEventTranslation > 0 && mCanSlide) {
                    mNotifier.notifyPercentChanged(percentage);
                    mBuilder.mSliderView.setTranslationY(currentTouchEventTranslation);
                }

                // mMaxSlidePosition keeps the lowest screen point reached, which is used at
                // release to tell whether the finger turned back.
                if (event.getRawY() > mMaxSlidePosition) {
                    mMaxSlidePosition = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                final float currentTranslation = mBuilder.mSliderView.getTranslationY();
                if (currentTranslation == mViewStartPositionY) {
                    // An unchanged translation means no drag took place, and the result is then
                    // the negation of Internal.isUpEventInView.
                    return !Internal.isUpEventInView(mBuilder.mSliderView, event);
                }

                // Example: a view height of 500 gives a threshold of 500 / 5 = 100 by integer
                // division; a release at translation 150 with no turn back animates to 500,
                // otherwise to 0.
                final boolean backward = mMaxSlidePosition > upEventRawPosition;
                if ((mBuilder.mSliderView.getTranslationY() > mBuilder.mSliderView.getHeight() / 5)
                        && !backward) {
                    mAnimationProcessor.setValuesAndStart(currentTranslation, mBuilder.mSliderView.getHeight());
                } else {
                    mAnimationProcessor.setValuesAndStart(currentTranslation, 0);
                }
                mCanSlide = true;
                mMaxSlidePosition = 0;
                break;
        }
        return true;
    }

    /**
     * Mirror case for a panel that slides upward with negative translation, grabbable only within
     * mTouchableArea pixels above getBottom().
     */
    boolean consumeTopToBottom(MotionEvent event) {
        final float upEventRawPosition = event.getRawY();
        final float eventPosition = event.getY();
        float currentTouchEventTranslation;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mViewHeight = mBuilder.mSliderView.getHeight();
                mStartPositionY = event.getRawY();
                mViewStartPositionY = mBuilder.mSliderView.getTranslationY();
                mMaxSlidePosition = mViewHeight;
                mCanSlide = getBottom() - mBuilder.mTouchableArea <= eventPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                currentTouchEventTranslation = mViewStartPositionY + (event.getRawY() - mStartPositionY);
                // percentage can be negative!
                final float percentage = 100f * currentTouchEventTranslation / -mBuilder.mSliderView.getHeight();
                // Height 400 and translation -100 give 100 * -100 / -400 = 25 percent; only
                // negative translations are applied to the view.
                if (currentTouchEventTranslation < 0 && mCanSlide) {
                    mNotifier.notifyPercentChanged(percentage);
                    mBuilder.mSliderView.setTranslationY(currentTouchEventTranslation);
                }

                // Here the tracker keeps the highest point reached, so ACTION_DOWN seeds it with
                // mViewHeight rather than 0.
                if (event.getRawY() < mMaxSlidePosition) {
                    mMaxSlidePosition = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The translation is negated, so the animation starts from a positive magnitude,
                // and the open target is the height plus getTop().
                final float currentTranslation = -mBuilder.mSliderView.getTranslationY();
                if (currentTranslation == mViewStartPositionY) {
                    return !Internal.isUpEventInView(mBuilder.mSliderView, event);
                }
                final boolean backward = mMaxSlidePosition < upEventRawPosition;
                if ((mBuilder.mSliderView.getTranslationY() < -mBuilder.mSliderView.getHeight() / 5)
                        && !backward) {
                    mAnimationProcessor.setValuesAndStart(currentTranslation,
                            mBuilder.mSliderView.getHeight() + mBuilder.mSliderView.getTop());
                } else {
                    mAnimationProcessor.setValuesAndStart(currentTranslation, 0);
                }
                mCanSlide = true;
                mMaxSlidePosition = 0;
                break;
        }

        return true;
    }
}
