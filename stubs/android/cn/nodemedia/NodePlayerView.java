// Stand-in for NodeMediaClient (cn.nodemedia), written from the app's calls: no video decoding on this machine.
package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The area a player renders into, with its scaling mode. */
public class NodePlayerView extends FrameLayout {

    public enum UIViewContentMode {
        ScaleToFill, ScaleAspectFit
    }

    private UIViewContentMode contentMode = UIViewContentMode.ScaleToFill;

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
}
