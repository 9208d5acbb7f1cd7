/*
 * Binds the views of the LoginServer screen to its fields and releases them again. The constructor
 * looks up each view by id under a root view and writes it straight into the activity's fields.
 * unbind() sets the same fields back to null and works only once per binding.
 */
package com.welratec.btrackmanager.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.widget.PasswordAutoComplete;
import com.welratec.btrackmanager.widget.PasswordEditText;
import com.welratec.btrackmanager.widget.ShowHidePasswordEditText;

public class LoginServer_ViewBinding implements Unbinder {
  private LoginServer target;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole window
   * content.
   */
  public LoginServer_ViewBinding(LoginServer target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginServer_ViewBinding(LoginServer target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type, so a layout that drops or retypes one of these views fails at bind time rather
    // than as a later null.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.edServer = Utils.findRequiredViewAsType(source, R.id.ed_server, "field 'edServer'", PasswordEditText.class);
    target.layActivation = Utils.findRequiredViewAsType(source, R.id.lay_activtion, "field 'layActivation'", RelativeLayout.class);
    target.btnServer = Utils.findRequiredViewAsType(source, R.id.btn_server, "field 'btnServer'", Button.class);
    target.edUsername = Utils.findRequiredViewAsType(source, R.id.ed_username, "field 'edUsername'", PasswordAutoComplete.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", ShowHidePasswordEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.chRememberMe = Utils.findRequiredViewAsType(source, R.id.ch_remember_me, "field 'chRememberMe'", CheckBox.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    target.tvConnected = Utils.findRequiredViewAsType(source, R.id.tv_connected, "field 'tvConnected'", TextView.class);
    target.vcLogon = Utils.findRequiredViewAsType(source, R.id.vc_logon, "field 'vcLogon'", ViewSwitcher.class);
    target.tvNeed = Utils.findRequiredViewAsType(source, R.id.tv_need, "field 'tvNeed'", TextView.class);
    target.rlIsLogin = Utils.findRequiredViewAsType(source, R.id.rl_isLogin, "field 'rlIsLogin'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling the field first means a second unbind() call hits
    // the null check and throws instead of clearing fields twice.
    LoginServer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The null assignments mirror the constructor one for one, so a view bound there needs a
    // matching line here.
    target.coordinatorLayout = null;
    target.ivLogo = null;
    target.edServer = null;
    target.layActivation = null;
    target.btnServer = null;
    target.edUsername = null;
    target.edPassword = null;
    target.btnLogin = null;
    target.chRememberMe = null;
    target.tvForgetPassword = null;
    target.tvConnected = null;
    target.vcLogon = null;
    target.tvNeed = null;
    target.rlIsLogin = null;
  }
}
