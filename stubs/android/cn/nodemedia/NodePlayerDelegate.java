// Stand-in for NodeMediaClient (cn.nodemedia), written from the app's calls: no video decoding on this machine.
package cn.nodemedia;

/** Receives a player's state events on the main thread. */
public interface NodePlayerDelegate {

    void onEventCallback(NodePlayer player, int event, String msg);
}
