// Stand-in for NodeMediaClient (cn.nodemedia), written from the app's calls: no video decoding on this machine.
package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the stream settings and reports player states to its delegate on the main thread, the
 * codes the app's delegates handle: start() reports 1101 (buffering) then 1102 (playing);
 * stop() of a playing player reports 1103 (stopped). Events are posted, so a delegate set right
 * after start() still gets them. A start without an input URL only reports 1103. After release()
 * the player does nothing. Its view shows the last state in place of the picture.
 */
public class NodePlayer {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NodePlayerView playerView;
    private NodePlayerDelegate delegate;
    private String inputUrl;
    private boolean audioEnable = true;
    private int bufferTime;
    private int maxBufferTime;
    private boolean playing;
    private boolean released;

    public NodePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(NodePlayerView view) {
        playerView = view;
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setInputUrl(String url) {
        inputUrl = url;
    }

    public void setAudioEnable(boolean enable) {
        audioEnable = enable;
    }

    /** Milliseconds buffered before playing. */
    public void setBufferTime(int millis) {
        bufferTime = millis;
    }

    public void setMaxBufferTime(int millis) {
        maxBufferTime = millis;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (released || playing) {
            return;
        }
        if (inputUrl == null || inputUrl.isEmpty()) {
            report(1103, "No input URL");
            return;
        }
        playing = true;
        report(1101, "Buffering " + inputUrl);
        report(1102, "Playing " + inputUrl);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        report(1103, "Stopped " + inputUrl);
    }

    public void release() {
        playing = false;
        released = true;
        playerView = null;
    }

    private void report(final int event, final String msg) {
        final NodePlayerView view = playerView;
        mainHandler.post(() -> {
            if (view != null) {
                view.showState(msg);
            }
            if (delegate != null) {
                delegate.onEventCallback(this, event, msg);
            }
        });
    }
}
