/*
 * Looks up the six views of a playback row inside the inflated source view and assigns them to a
 * PlaybackAdapter.VHolder, then sets those fields back to null on unbind. Each lookup uses
 * Utils.findRequiredViewAsType, which fails with a message naming the field if the id is missing
 * or the view has a different type. A binding can be cleared only once.
 */
package com.welratec.btrackmanager.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class PlaybackAdapter$VHolder_ViewBinding implements Unbinder {
  private PlaybackAdapter.VHolder target;

  public PlaybackAdapter$VHolder_ViewBinding(PlaybackAdapter.VHolder target, View source) {
    this.target = target;

    target.layStoppage = Utils.findRequiredViewAsType(source, R.id.lay_stoppage, "field 'layStoppage'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'tvExtra'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.ivHistoryInfo = Utils.findRequiredViewAsType(source, R.id.iv_history_info, "field 'ivHistoryInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaybackAdapter.VHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the view fields are cleared, so a second unbind finds
    // it null and throws instead of repeating the work.
    this.target = null;

    target.layStoppage = null;
    target.imageView = null;
    target.tvTime = null;
    target.tvExtra = null;
    target.tvStatus = null;
    target.ivHistoryInfo = null;
  }
}
