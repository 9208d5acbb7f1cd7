package com.welratec.btrackmanager.widget.slideup;

import android.view.Gravity;
import android.view.View;

/**
 * Settings for a SlideUp panel: the start state (shown unless told otherwise), the edge it slides
 * from (Gravity.TOP or the default Gravity.BOTTOM) and whether it can be dragged.
 */
public class SlideUpBuilder {

    /** Length of the show and hide animations, in milliseconds. */
    static final int AUTO_SLIDE_DURATION = 300;

    View mSliderView;
    /** How far from the panel's leading edge a drag may start, in pixels (300dp). */
    float mTouchableArea;
    SlideUp.State mStartState = SlideUp.State.SHOWED;
    int mStartGravity = Gravity.BOTTOM;
    boolean mGesturesEnabled = true;

    public SlideUpBuilder(View sliderView) {
        mSliderView = sliderView;
        mTouchableArea = 300 * sliderView.getResources().getDisplayMetrics().density;
    }

    public SlideUpBuilder withStartState(SlideUp.State startState) {
        mStartState = startState;
        return this;
    }

    public SlideUpBuilder withStartGravity(int gravity) {
        mStartGravity = gravity;
        return this;
    }

    public SlideUpBuilder withGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
