/*
 * Binds the Settings fragment's view fields to its inflated layout and clears them again. The
 * constructor looks up each id in source and assigns the result straight to the fragment's field,
 * and unbind nulls the same fields. A second unbind throws IllegalStateException because target
 * has already been cleared. Every lookup is required, so the layout must contain all of these ids.
 */
package com.welratec.btrackmanager.ui.fragments;

import android.support.constraint.Group;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.widget.PasswordEditText;

public class Settings_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what marks the bindings as cleared.
   */
  private Settings target;

  /**
   * Each lookup throws IllegalStateException naming the field if the id is absent from source, so
   * a missing view fails here rather than later as a NullPointerException.
   */
  public Settings_ViewBinding(Settings target, View source) {
    this.target = target;

    target.vsSetting = Utils.findRequiredViewAsType(source, R.id.vs_setting, "field 'vsSetting'", ViewFlipper.class);
    // The toolbar id is read from a different package's R class than every other id here, so that
    // id must exist in the layout inflated for Settings.
    target.toolbar = Utils.findRequiredViewAsType(source, com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // These seven fields use findRequiredView, so they are plain Views with no class check, unlike
    // the typed lookups around them, which also verify and cast to the declared class.
    target.viewChangePassword = Utils.findRequiredView(source, R.id.viewChangePassword, "field 'viewChangePassword'");
    target.viewNotification = Utils.findRequiredView(source, R.id.viewNotification, "field 'viewNotification'");
    target.viewAboutUs = Utils.findRequiredView(source, R.id.viewAboutUs, "field 'viewAboutUs'");
    target.viewPort = Utils.findRequiredView(source, R.id.viewPort, "field 'viewPort'");
    target.viewMap = Utils.findRequiredView(source, R.id.viewMap, "field 'viewMap'");
    target.viewDisconnect = Utils.findRequiredView(source, R.id.viewDisconnect, "field 'viewDisconnect'");
    target.viewTicketSubmission = Utils.findRequiredView(source, R.id.viewTicketSubmission, "field 'viewTicketSubmission'");
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // The notification, vibrate and sound switches are each bound together with their own
    // LinearLayout panel.
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.panelNotification = Utils.findRequiredViewAsType(source, R.id.panel_notification, "field 'panelNotification'", LinearLayout.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", SwitchCompat.class);
    target.panelVibrate = Utils.findRequiredViewAsType(source, R.id.panel_vibrate, "field 'panelVibrate'", LinearLayout.class);
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", SwitchCompat.class);
    target.panelSound = Utils.findRequiredViewAsType(source, R.id.panel_sound, "field 'panelSound'", LinearLayout.class);
    target.panelAlertSetting = Utils.findRequiredViewAsType(source, R.id.panel_alert_setting, "field 'panelAlertSetting'", LinearLayout.class);
    // The three password fields use PasswordEditText, so the layout must declare that class at
    // these ids or the typed lookup fails.
    target.edOldPass = Utils.findRequiredViewAsType(source, R.id.ed_old_pass, "field 'edOldPass'", PasswordEditText.class);
    target.edNewPass = Utils.findRequiredViewAsType(source, R.id.ed_new_pass, "field 'edNewPass'", PasswordEditText.class);
    target.edRetypePass = Utils.findRequiredViewAsType(source, R.id.ed_retype_pass, "field 'edRetypePass'", PasswordEditText.class);
    target.rlvPort = Utils.findRequiredViewAsType(source, R.id.rlv_port, "field 'rlvPort'", RecyclerView.class);
    target.chShowPass = Utils.findRequiredViewAsType(source, R.id.ch_show_pass, "field 'chShowPass'", AppCompatCheckBox.class);
    target.btnSavePort = Utils.findRequiredViewAsType(source, R.id.btn_save_port, "field 'btnSavePort'", Button.class);
    target.containerDisconnect = Utils.findRequiredViewAsType(source, R.id.container_disconnect, "field 'containerDisconnect'", ViewGroup.class);
    target.containerAboutUs = Utils.findRequiredViewAsType(source, R.id.container_about_us, "field 'containerAboutUs'", ViewGroup.class);
    target.swTrafficLayer = Utils.findRequiredViewAsType(source, R.id.swTrafficLayer, "field 'swTrafficLayer'", SwitchCompat.class);
    target.rvMapType = Utils.findRequiredViewAsType(source, R.id.rvMapType, "field 'rvMapType'", RecyclerView.class);
    target.tvLine = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tvLine'", TextView.class);
    target.btnDisconnet = Utils.findRequiredViewAsType(source, R.id.btn_disconnet, "field 'btnDisconnet'", Button.class);
    target.wvSupportContact = Utils.findRequiredViewAsType(source, R.id.wvSupportContact, "field 'wvSupportContact'", WebView.class);
    target.swipeSupportContact = Utils.findRequiredViewAsType(source, R.id.swipe_support_contact, "field 'swipeSupportContact'", SwipeRefreshLayout.class);
    // groupTicketSubmission is a ConstraintLayout Group, a helper that refers to other views by id
    // rather than containing them.
    target.groupTicketSubmission = Utils.findRequiredViewAsType(source, R.id.groupTicketSubmission, "field 'groupTicketSubmission'", Group.class);
  }

  @Override
  public void unbind() {
    // target is read into a local first so that the check, the clearing of this.target and the
    // field resets all act on the same instance.
    Settings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, none of these fields points at a view, so Settings must not use them until a new
    // binding is made.
    target.vsSetting = null;
    target.toolbar = null;
    target.viewChangePassword = null;
    target.viewNotification = null;
    target.viewAboutUs = null;
    target.viewPort = null;
    target.viewMap = null;
    target.viewDisconnect = null;
    target.viewTicketSubmission = null;
    target.tvVersion = null;
    target.switchNotification = null;
    target.panelNotification = null;
    target.switchVibrate = null;
    target.panelVibrate = null;
    target.switchSound = null;
    target.panelSound = null;
    target.panelAlertSetting = null;
    target.edOldPass = null;
    target.edNewPass = null;
    target.edRetypePass = null;
    target.rlvPort = null;
    target.chShowPass = null;
    target.btnSavePort = null;
    target.containerDisconnect = null;
    target.containerAboutUs = null;
    target.swTrafficLayer = null;
    target.rvMapType = null;
    target.tvLine = null;
    target.btnDisconnet = null;
    target.wvSupportContact = null;
    target.swipeSupportContact = null;
    target.groupTicketSubmission = null;
  }
}
