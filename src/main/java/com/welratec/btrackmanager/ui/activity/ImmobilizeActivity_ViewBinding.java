/*
 * Connects ImmobilizeActivity's annotated fields to the views of a layout and routes clicks on
 * five of them to its onClick. The constructor looks up each id under source, checks the view's
 * type and assigns the field. Each clickable view also gets a debouncing listener and is kept in a
 * field of this class. unbind clears every bound field of the activity and detaches those
 * listeners, and a second call throws IllegalStateException.
 */
package com.welratec.btrackmanager.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;

public class ImmobilizeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private ImmobilizeActivity target;

  /**
   * The five clickable views are kept only so unbind can remove their listeners.
   */
  private View viewImgCloseHistory;

  private View viewBtnImb;

  private View viewImgImbHistory;

  private View viewBtnSec;

  private View viewImgSecHistory;

  /**
   * Uses the window's decor view as the root, so each id is searched in the activity's whole view
   * tree.
   */
  @UiThread
  public ImmobilizeActivity_ViewBinding(ImmobilizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing under source or has
   * another type, and the quoted field name goes into the message. A layout that drops or retypes
   * one of these views therefore fails here, at bind time.
   */
  @UiThread
  public ImmobilizeActivity_ViewBinding(final ImmobilizeActivity target, View source) {
    this.target = target;

    View view;
    target.panelHistory = Utils.findRequiredViewAsType(source, R.id.panel_history, "field 'panelHistory'", ViewGroup.class);
    // The description names both the field and the click method because this view serves both.
    view = Utils.findRequiredView(source, R.id.img_close_history, "field 'imgCloseHistory' and method 'onClick'");
    target.imgCloseHistory = Utils.castView(view, R.id.img_close_history, "field 'imgCloseHistory'", ImageView.class);
    viewImgCloseHistory = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one, so a quick
    // double tap yields one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_imb, "field 'btnImb' and method 'onClick'");
    target.btnImb = Utils.castView(view, R.id.btn_imb, "field 'btnImb'", Button.class);
    viewBtnImb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvImbInactive = Utils.findRequiredViewAsType(source, R.id.tv_imb_inactive, "field 'tvImbInactive'", TextView.class);
    target.tvImmobilize = Utils.findRequiredViewAsType(source, R.id.tv_immobilize, "field 'tvImmobilize'", TextView.class);
    target.tvImbLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_imb_last_send_command, "field 'tvImbLastSendCommand'", TextView.class);
    target.tvImbMsg = Utils.findRequiredViewAsType(source, R.id.tv_imb_msg, "field 'tvImbMsg'", TextView.class);
    target.panelImbLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_imb_last_activity, "field 'panelImbLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_imb_history, "field 'imgImbHistory' and method 'onClick'");
    target.imgImbHistory = Utils.castView(view, R.id.img_imb_history, "field 'imgImbHistory'", ImageView.class);
    viewImgImbHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sec, "field 'btnSec' and method 'onClick'");
    target.btnSec = Utils.castView(view, R.id.btn_sec, "field 'btnSec'", Button.class);
    viewBtnSec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSecInactive = Utils.findRequiredViewAsType(source, R.id.tv_sec_inactive, "field 'tvSecInactive'", TextView.class);
    target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tvSecurity'", TextView.class);
    target.tvSecLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_sec_last_send_command, "field 'tvSecLastSendCommand'", TextView.class);
    target.tvSecMsg = Utils.findRequiredViewAsType(source, R.id.tv_sec_msg, "field 'tvSecMsg'", TextView.class);
    target.panelSecLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_sec_last_activity, "field 'panelSecLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_sec_history, "field 'imgSecHistory' and method 'onClick'");
    target.imgSecHistory = Utils.castView(view, R.id.img_sec_history, "field 'imgSecHistory'", ImageView.class);
    viewImgSecHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two panel containers are bound so onCreate can hide either one from its intent flag.
    target.panelIMB = Utils.findRequiredViewAsType(source, R.id.panel_IMB, "field 'panelIMB'", ViewGroup.class);
    target.panelSEC = Utils.findRequiredViewAsType(source, R.id.panel_SEC, "field 'panelSEC'", ViewGroup.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Clears the activity's view fields first, then detaches each click listener and drops the kept
   * views. After this neither the views nor the activity are referenced from here.
   */
  @Override
  public void unbind() {
    ImmobilizeActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelHistory = null;
    target.imgCloseHistory = null;
    target.tvNoData = null;
    target.btnImb = null;
    target.tvImbInactive = null;
    target.tvImmobilize = null;
    target.tvImbLastSendCommand = null;
    target.tvImbMsg = null;
    target.panelImbLastActivity = null;
    target.imgImbHistory = null;
    target.btnSec = null;
    target.tvSecInactive = null;
    target.tvSecurity = null;
    target.tvSecLastSendCommand = null;
    target.tvSecMsg = null;
    target.panelSecLastActivity = null;
    target.imgSecHistory = null;
    target.panelIMB = null;
    target.panelSEC = null;
    target.rvHistory = null;
    target.swipeRefreshLayout = null;

    // Removing the listener breaks the link from each view back to the activity held in the
    // listener.
    viewImgCloseHistory.setOnClickListener(null);
    viewImgCloseHistory = null;
    viewBtnImb.setOnClickListener(null);
    viewBtnImb = null;
    viewImgImbHistory.setOnClickListener(null);
    viewImgImbHistory = null;
    viewBtnSec.setOnClickListener(null);
    viewBtnSec = null;
    viewImgSecHistory.setOnClickListener(null);
    viewImgSecHistory = null;
  }
}
