// Stand-in for NodeMediaClient (cn.nodemedia), written from the app's calls: no video decoding on this machine.
package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The area a player renders into, with its scaling mode; here it shows the player's state as text. */
public class NodePlayerView extends FrameLayout {

    public enum UIViewContentMode {
        ScaleToFill, ScaleAspectFit
    }

    private UIViewContentMode contentMode = UIViewContentMode.ScaleToFill;
    private TextView state;

    public NodePlayerView(Context context) {
        super(context);
    }

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIViewContentMode(UIViewContentMode mode) {
        contentMode = mode;
        requestLayout();
    }

    public UIViewContentMode getUIViewContentMode() {
        return contentMode;
    }

    void showState(String text) {
        if (state == null) {
            state = new TextView(getContext());
            state.setTextColor(Color.WHITE);
            state.setGravity(Gravity.CENTER);
            addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        state.setText(text);
    }
}
