// Stand-in for ConstraintLayout 2.x MotionLayout (android.support.constraint.motion), written from the app's calls.
package android.support.constraint.motion;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * A ConstraintLayout that is in its start state (progress 0) or its end state (progress 1). It
 * keeps the state and lays out again on a change; it reads no motion scene.
 */
public class MotionLayout extends ConstraintLayout {

    private float progress;

    public MotionLayout(Context context) {
        super(context);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void transitionToStart() {
        moveTo(0f);
    }

    public void transitionToEnd() {
        moveTo(1f);
    }

    public float getProgress() {
        return progress;
    }

    private void moveTo(float target) {
        if (progress != target) {
            progress = target;
            requestLayout();
            invalidate();
        }
    }
}
