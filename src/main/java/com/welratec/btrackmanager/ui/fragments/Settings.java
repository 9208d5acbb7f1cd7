/*
 * Runs the settings screen as a fragment whose ViewFlipper holds sub-panels for password change,
 * notifications, port order, map provider, the support web page, about and disconnect. Click
 * handlers move between panels through changeViewFlipper, and onBackpress and moveToSetting bring
 * the user back to the main panel. Password change, logout and port saving are remote calls; their
 * callbacks update stored values through getHelper() and then switch panel or activity. The
 * support panel is a WebView whose file-chooser callbacks are held in fields until
 * onActivityResult answers them. The map provider list is stored as JSON, read in onCreateView and
 * rewritten on each item click.
 */
package com.welratec.btrackmanager.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.MapTypeBean;
import com.welratec.btrackmanager.remote.ApiResult;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.activity.LoginServer;
import com.welratec.btrackmanager.ui.activity.MainActivity;
import com.welratec.btrackmanager.ui.adapter.MapProviderAdapter;
import com.welratec.btrackmanager.ui.adapter.PortSettingAdapter;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.PasswordEditText;
import com.welratec.btrackmanager.widget.dragablerecycler.OnStartDragListener;
import com.welratec.btrackmanager.widget.dragablerecycler.SimpleItemTouchHelperCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welratec.trakzee.extra.MapProvider;

/**
 * One object serves as click, checked-change, drag-start, swipe-refresh and map-item listener for
 * every view it binds, so each callback branches on the view id or the item it receives.
 */
public class Settings extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnStartDragListener, SwipeRefreshLayout.OnRefreshListener, MapProviderAdapter.OnItemClick {
    /**
     * Holds the port list shown in the port panel; its getSelectedValue() is what gets sent to the
     * server and stored under PORT_INFO.
     */
    private PortSettingAdapter adPort;
    @BindView(R.id.viewChangePassword)
    View viewChangePassword;
    @BindView(R.id.viewAboutUs)
    View viewAboutUs;
    @BindView(R.id.viewDisconnect)
    View viewDisconnect;
    @BindView(R.id.viewNotification)
    View viewNotification;
    @BindView(R.id.viewPort)
    View viewPort;
    @BindView(R.id.viewMap)
    View viewMap;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.vs_setting)
    public ViewFlipper vsSetting;
    @BindView(R.id.panel_notification)
    LinearLayout panelNotification;
    @BindView(R.id.ed_old_pass)
    PasswordEditText edOldPass;
    @BindView(R.id.ed_new_pass)
    PasswordEditText edNewPass;
    @BindView(R.id.ed_retype_pass)
    PasswordEditText edRetypePass;
    @BindView(R.id.ch_show_pass)
    AppCompatCheckBox chShowPass;
    @BindView(R.id.panel_vibrate)
    LinearLayout panelVibrate;
    @BindView(R.id.panel_sound)
    LinearLayout panelSound;
    @BindView(R.id.panel_alert_setting)
    LinearLayout panelAlertSetting;
    @BindView(R.id.switch_vibrate)
    SwitchCompat switchVibrate;
    @BindView(R.id.switch_sound)
    SwitchCompat switchSound;
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;
    @BindView(R.id.rlv_port)
    RecyclerView rlvPort;
    @BindView(R.id.btn_save_port)
    Button btnSavePort;
    @BindView(R.id.btn_disconnet)
    Button btnDisconnet;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wvSupportContact)
    WebView wvSupportContact;
    @BindView(R.id.swipe_support_contact)
    SwipeRefreshLayout swipeSupportContact;
    @BindView(R.id.container_about_us)
    ViewGroup containerAboutUs;
    @BindView(R.id.container_disconnect)
    ViewGroup containerDisconnect;
    @BindView(R.id.swTrafficLayer)
    SwitchCompat swTrafficLayer;

    @BindView(R.id.rvMapType)
    RecyclerView rvMapType;
    @BindView(R.id.groupTicketSubmission)
    Group groupTicketSubmission;
    @BindView(R.id.viewTicketSubmission)
    View viewTicketSubmission;
    private MapProviderAdapter mapProviderAdapter;
    @BindView(R.id.tv_line)
    TextView tvLine;

    /**
     * Drives drag reordering of the port list; onStartDrag passes the adapter's drag requests to
     * it.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * When true, updateUserSetting runs without showing or hiding the progress dialog; every
     * caller in this class sets it to false first.
     */
    private boolean isStartup;
    private MenuItem menuSavePassword;
    /**
     * Pending file-chooser callback for the Lollipop branch; it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Pending single-Uri chooser callback from openFileChooser, answered in the KITKAT-and-older
     * branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage1;
    /**
     * Together with redirect, tracks whether a support-page load is still running, so the progress
     * dialog is hidden only after the last page of a redirect chain.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * Request code shared by both startActivityForResult calls and the checks in onActivityResult;
     * the three places must use the same value.
     */
    private int FILECHOOSER_RESULTCODE = 2;


    /**
     * Inflates and binds the layout, then runs init before it touches the map views, so bound
     * fields are ready and the listeners are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        setTitle(getMyContext().getString(R.string.SETTINGS));
        setToolbarVisibility(true);

        init();

        setHasOptionsMenu(true);

        groupTicketSubmission.setVisibility(View.VISIBLE);
        if (MainUtility.isSchoolBusManagerAditi("com.myschoolbusmanager.myschoolbusmanager")) {
            viewDisconnect.setVisibility(View.GONE);
        }

        // Replaces the menu listener that init set, because a Toolbar keeps only one; this one
        // also handles the close item.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_close) {
                moveToSetting();
            } else if (item.getItemId() == R.id.menu_save) {
                btnSaveChangePassword();
            }
            return false;
        });

        // init has already attached the checked-change listener, so if the stored flag is true
        // this setChecked fires onCheckedChanged, which writes the same value back.
        swTrafficLayer.setChecked(getHelper().isTrafficLayerEnable());
        mapProviderAdapter = new MapProviderAdapter(getMyContext(), this);
        rvMapType.setAdapter(mapProviderAdapter);
        rvMapType.setLayoutManager(new LinearLayoutManager(getMyContext()));
        // The stored provider list is parsed only when it exists and is non-empty; otherwise the
        // adapter starts with no items. It is the same JSON that onItemClick writes.
        if (getHelper().getMapProviderMainData() != null && !getHelper().getMapProviderMainData().equalsIgnoreCase("")) {
            Type listType = new TypeToken<ArrayList<MapTypeBean>>() {
            }.getType();
            ArrayList<MapTypeBean> arrayList = new Gson().fromJson(getHelper().getMapProviderMainData(), listType);
            mapProviderAdapter.addAll(arrayList);
        }
        return view;
    }

    /**
     * Wires listeners, the port list with drag support, the save menu, masked password fields and
     * the default slide animations. onCreateView calls it once after binding.
     */
    public void init() {
        tvVersion.setText(getMyContext().getString(R.string.version).concat(" ").concat("1.3"));

        // Seeds the stored map type with "normal" when none has been saved yet.
        if (getHelper().getString("mapType").equals("")) {
            getHelper().putString("mapType", "normal");
        }

        toolbar.setNavigationIcon(R.drawable.back);
        viewChangePassword.setOnClickListener(this);
        viewAboutUs.setOnClickListener(this);
        viewDisconnect.setOnClickListener(this);
        viewNotification.setOnClickListener(this);
        viewPort.setOnClickListener(this);
        viewMap.setOnClickListener(this);

        panelNotification.setOnClickListener(this);
        viewTicketSubmission.setOnClickListener(this);
        // Runs before the switches get their listeners, so restoring the saved states here does
        // not write them back to storage.
        setNotificationSwitchState();
        chShowPass.setOnCheckedChangeListener(this);
        switchSound.setOnCheckedChangeListener(this);
        switchVibrate.setOnCheckedChangeListener(this);
        switchNotification.setOnCheckedChangeListener(this);
        btnSavePort.setOnClickListener(this);
        btnDisconnet.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(view -> onBackpress());
        // Fills the disconnect prompt with the stored activation key in upper case.
        tvLine.setText(String.format(mContext.getString(R.string.are_you_want_to_dicconnect), getHelper().getString(SessionConstant.ACTIVATION_KEY).toUpperCase()));
        adPort = new PortSettingAdapter(getContext(), this);

        rlvPort.setHasFixedSize(true);

        rlvPort.setAdapter(adPort);
        rlvPort.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback works on the port adapter, so drag and swipe gestures change the adapter's
        // order and with it the value from getSelectedValue().
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adPort);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rlvPort);

        Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_save) {
                    btnSaveChangePassword();
                }
                return false;
            }
        };
        toolbar.inflateMenu(R.menu.menu_setting_save);
        // Kept so that onClick can show or hide the save action; the Toolbar menu is cleared and
        // inflated again while the fragment is in use.
        menuSavePassword = toolbar.getMenu().findItem(R.id.menu_save);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        edRetypePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Forward slide animations; moveToSetting swaps them to the reverse pair for its own
        // transition and then puts these back.
        vsSetting.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_left));
        vsSetting.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right));

        swTrafficLayer.setOnCheckedChangeListener(this);
    }

    /**
     * With notifications turned off, the sound and vibrate switches are disabled but keep their
     * stored checked states.
     */
    private void setNotificationSwitchState() {
        switchSound.setChecked(getHelper().getBoolean(SessionConstant.SOUND, true));
        switchVibrate.setChecked(getHelper().getBoolean(SessionConstant.VIBRATE, true));
        if (getHelper().getBoolean(SessionConstant.NOTIFICATION_SWITCH_STATE, true)) {
            switchNotification.setChecked(true);
        } else {
            switchSound.setEnabled(false);
            switchVibrate.setEnabled(false);
            switchSound.setEnabled(false);
            switchVibrate.setEnabled(false);
            switchNotification.setChecked(false);
        }
    }

    /**
     * Back handling depends on the displayed child index. Because changeViewFlipper shows the
     * child after its argument, index 5 is the support page opened with 4, and index 3 is the port
     * panel opened with 2.
     */
    public void onBackpress() {
        MainUtility.hideKeyboard(getContext(), edNewPass);
        if (vsSetting.getDisplayedChild() == 0) {
            ((MainActivity) getActivity()).openDrawer();
        } else if (vsSetting.getDisplayedChild() == 5) {
            bpContactSupport();
        } else if (vsSetting.getDisplayedChild() == 3) {
            // Leaving the port panel saves the current order to the server; the panel only
            // switches back once that call succeeds.
            isStartup = false;
            updateUserSetting("port_info", adPort.getSelectedValue());
        } else {
            this.moveToSetting();
        }
    }

    /**
     * Clears all three password fields so the entries don't remain when the password panel is
     * opened again, then returns to the main settings panel.
     */
    public void moveToSetting() {
        // Reverse animations make the return slide the other way; they are set before the flip
        // because the flipper uses whatever is set at that moment.
        vsSetting.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_right));
        vsSetting.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_left));
        edNewPass.setText("");
        edOldPass.setText("");
        edRetypePass.setText("");
        // Passes 7 with the settings title; changeViewFlipper shows the following child, wrapping
        // at the end, and its title check hides the inner toolbar.
        changeViewFlipper(7, R.string.SETTINGS);
        vsSetting.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_left));
        vsSetting.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right));
    }

    /**
     * With no connection every click only opens the settings dialog, so no panel can be opened
     * offline.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        if (isInternetAvailable()) {

            menuSavePassword.setVisible(false);
            // Menu items are cleared on every click; only the password and support panels inflate
            // a menu again below.
            toolbar.getMenu().clear();
            switch (view.getId()) {
                case R.id.btn_disconnet:
                    callLogout();
                    break;

                case R.id.btn_save_port:
                    isStartup = false;
                    updateUserSetting("port_info", adPort.getSelectedValue());
                    break;

                case R.id.viewAboutUs:
                    changeViewFlipper(5, R.string.about_us);
                    break;

                case R.id.viewChangePassword:
                    toolbar.inflateMenu(R.menu.menu_setting_save);
                    menuSavePassword.setVisible(true);
                    changeViewFlipper(0, R.string.change_password);
                    break;

                case R.id.viewDisconnect:
                    changeViewFlipper(6, R.string.disconnect);
                    containerDisconnect.setVisibility(View.VISIBLE);
                    break;
                case R.id.viewMap:
                    changeViewFlipper(3, R.string.map);
                    break;
                case R.id.viewNotification:
                    changeViewFlipper(1, R.string.notification);
                    break;

                case R.id.viewPort:
                    // The port list is reloaded from the stored PORT_INFO value each time, so
                    // reordering left unsaved in an earlier visit is dropped.
                    adPort.addData(getHelper().getString(SessionConstant.PORT_INFO));
                    changeViewFlipper(2, R.string.select_port);
                    break;

                case R.id.viewTicketSubmission:
                    toolbar.inflateMenu(R.menu.menu_close);
                    changeViewFlipper(4, R.string.contact_support);
                    // Checks the connection again before loading the page; otherwise the panel
                    // opens with an empty WebView and the settings dialog.
                    if (isInternetAvailable()) {
                        webViewSettingForSupportContact();
                    } else {
                        openSettingDialog();
                    }
                    break;

            }
        } else {
            openSettingDialog();
        }
    }

    /**
     * Shows the child after pos, since setDisplayedChild is followed by showNext; for example, pos
     * 2 leaves index 3 visible. The settings title hides this fragment's toolbar and shows the
     * host's; any other title does the reverse.
     */
    public void changeViewFlipper(int pos, int title) {
        if (getMyContext().getString(title).equalsIgnoreCase(getMyContext().getString(R.string.settings))) {
            toolbar.setVisibility(View.GONE);
            setToolbarVisibility(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setToolbarVisibility(false);
        }
        setTitle(getMyContext().getString(title));
        toolbar.setTitle(getMyContext().getString(title));
        vsSetting.setDisplayedChild(pos);
        vsSetting.showNext();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast; a request is
     * sent only when every field passes and the device is online.
     */
    public void btnSaveChangePassword() {
        if (edOldPass.getText().toString().trim().equals("")) {
            makeToast(getMyContext().getString(R.string.please_enter_old_password));
        } else if (edNewPass.getText().toString().equals("")) {
            makeToast(getMyContext().getString(R.string.please_enter_new_password));
        } else if (edRetypePass.getText().toString().equals("")) {
            makeToast(getMyContext().getString(R.string.please_retype_new_password));
        } else if (!edNewPass.getText().toString().trim().equals(edRetypePass.getText().toString().trim())) {
            makeToast(getMyContext().getString(R.string.retype_password_doesn_match));
        } else if (MainUtility.hasBlankSpace(edNewPass) || MainUtility.hasBlankSpace(edRetypePass)) {
            makeToast(getMyContext().getString(R.string.space_not_allowed_in_password));
        } else {
            try {
                // A failure while hiding the keyboard is caught so that it can't stop the request
                // from being sent.
                MainUtility.hideKeyboard(getContext(), edOldPass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isInternetAvailable()) {
                // Sends the trimmed retyped value as the new password; after the match check it
                // equals the trimmed new entry.
                changePasswordTask(edOldPass.getText().toString().trim(), edRetypePass.getText().toString().trim());
            } else {
                this.openSettingDialog();
            }
        }
    }

    /**
     * Posts the change with the stored user id and username. A SUCCESS result logs the user out
     * locally and starts LoginServer; any other result shows the server's message.
     */
    private void changePasswordTask(String strOldPass, String strNewPass) {
        showProgressDialog(true);

        getRemote().changePassword("changePassword", getHelper().getUserId(), getHelper().getString(SessionConstant.USERNAME, ""), strOldPass, strNewPass, "Update", "0", "Detail", "From Tree", String.valueOf(getHelper().getUserId())).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                showProgressDialog(false);
                try {
                    ApiResult result = response.body();

                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {
                            // User details are cleared and MainActivity is finished before the
                            // login screen opens, so the user must sign in with the new password.
                            getHelper().clearUserDetail();
                            MainActivity.getInstance().finish();
                            openNewActivity(LoginServer.class);
                            makeToast(getMyContext().getString(R.string.password_change_successfully));
                        } else {
                            String message = result.message;
                            makeToast(message);
                        }
                    } else {
                        showProgressDialog(false);
                        serverErrorToast();
                    }


                } catch (Exception e) {
                    showProgressDialog(false);
                    makeToast("error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {

                serverErrorToast();
                showProgressDialog(false);
            }
        });
    }

    /**
     * Sends the device IMEI and FCM key with the logout request so the server can stop pushing to
     * this device; locally, only a SUCCESS result clears data.
     */
    private void callLogout() {
        showProgressDialog(true);
        getRemote().doLogout("doLogout", getHelper().getString(SessionConstant.IMEI_NO), getHelper().getUserId(), "VTS", getHelper().getString(SessionConstant.FCMKEY), "Logout", "0", "Detail", "", "0").enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                showProgressDialog(false);

                Log.e("Logout", "" + response.body());

                try {
                    ApiResult result = response.body();

                    if (result != null) {
                        if (result.result.equals("SUCCESS")) {
                            // Stored data is cleared and the API base URL is reset before the
                            // login screen starts, so it begins with no saved session and the
                            // default server.
                            getHelper().clearAllDetail();
                            MyRetrofit.setDefaultUrl(getContext());
                            NotificationManager notificationManager = (NotificationManager) getMyContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancelAll();
                            }
                            getMyContext().finish();
                            Intent intent = new Intent(getMyContext(), LoginServer.class);
                            startActivity(intent);
                        } else {
                            makeToast(getMyContext().getString(R.string.try_again));
                        }
                    } else {
                        serverErrorToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                serverErrorToast();
            }
        });
    }

    /**
     * Sends one field/value pair to the server. Only "port_info" gets local handling on success,
     * which saves the order, shows a toast and returns to the main panel; other fields only log.
     */
    private void updateUserSetting(final String strField, String strValue) {
        if (isInternetAvailable()) {
            if (!isStartup) {
                showProgressDialog(true);
            }

                getRemote().addMobileSetting("setMobilesetting", getHelper().getUserId(), strField, strValue,
                        "Update", "0", "Detail", "fromTripDetail", String.valueOf(getHelper().getUserId())
                ).enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        if (!isStartup) {
                            showProgressDialog(false);
                        }
                        try {
                            ApiResult result = response.body();

                            if (result != null) {
                                if (result.result.equals("SUCCESS")) {
                                    Log.e("Success : ", "Success port update");
                                    // The value stored is read again from the adapter at response
                                    // time, not taken from strValue, so the stored order matches
                                    // what the list shows now.
                                    if (strField.equalsIgnoreCase("port_info")) {
                                        getHelper().putString(
                                                SessionConstant.PORT_INFO,
                                                adPort.getSelectedValue());
                                        makeToast(getMyContext().getString(R.string.port_save_successfully));
                                        moveToSetting();
                                    }
                                } else {
                                    serverErrorToast();
                                }
                            } else {
                                serverErrorToast();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        showProgressDialog(false);
                        serverErrorToast();
                    }
                });

        } else {
            openSettingDialog();
        }
    }

    /**
     * One handler serves every switch and the checkbox, branching on the view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        switch (compoundButton.getId()) {
            case R.id.ch_show_pass:
                if (isCheck) {
                    // HideReturnsTransformationMethod shows the entered characters, so all three
                    // fields switch between visible and masked together.
                    edRetypePass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edOldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    edRetypePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.switch_sound:
                getHelper().putBoolean(SessionConstant.SOUND, isCheck);
                break;
            case R.id.switch_vibrate:
                getHelper().putBoolean(SessionConstant.VIBRATE, isCheck);
                break;
            case R.id.switch_notification:
                // Setting sound and vibrate checked here calls this method again for each switch
                // when its state changes, so their SOUND and VIBRATE values are stored along with
                // the master flag.
                if (isCheck) {
                    switchSound.setEnabled(true);
                    switchVibrate.setEnabled(true);
                    switchSound.setChecked(true);
                    switchVibrate.setChecked(true);
                } else {
                    switchSound.setEnabled(false);
                    switchVibrate.setEnabled(false);
                    switchSound.setChecked(false);
                    switchVibrate.setChecked(false);
                }
                getHelper().putBoolean(SessionConstant.NOTIFICATION_SWITCH_STATE, isCheck);
                break;
            case R.id.swTrafficLayer:
                getHelper().setTrafficLayerSetting(isCheck);
                break;
        }
    }

    /**
     * Called by the port adapter when a drag handle is touched; the helper then moves the row.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    // Contact support
    private void webViewSettingForSupportContact() {
        // Shows the progress dialog before loading; onPageFinished in initLoadWebviewData hides it
        // once the load ends without a pending redirect.
        showProgressDialog(true);

        // Third-party cookies are set per WebView from Lollipop on; earlier releases only offer
        // the app-wide setAcceptCookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvSupportContact, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        wvSupportContact.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = wvSupportContact.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE makes every load, including a pull-to-refresh, fetch the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the plain WebChromeClient set above with one that handles file choosers, then
        // starts the load.
        initLoadWebviewData();

        swipeSupportContact.setOnRefreshListener(this);
    }

    /**
     * Hands the file picked in the chooser back to the support page's upload field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch follows the SDK level, matching the callback that was stored: mUploadMessage
        // comes from onShowFileChooser, mUploadMessage1 from openFileChooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != FILECHOOSER_RESULTCODE || null == mUploadMessage) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] results = null;
            // RESULT_OK means the picker returned a selection. Any other result, or missing
            // data, passes null to the callback, which the page sees as a cancelled pick.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Each chooser callback is answered once and then set to null, so a later result with
            // the same request code is not delivered to a callback that was already used.
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Older devices get a single Uri from getData(); an exception there is shown as a
            // toast and the page receives null.
            if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage1 != null) {
                Uri result = null;
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        result = data.getData();
                    } catch (Exception ex) {
                        Toast.makeText(getMyContext(), "activity :" + ex, Toast.LENGTH_LONG).show();
                        result = null;
                    }
                }
                mUploadMessage1.onReceiveValue(result);
                mUploadMessage1 = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sets up file chooser and page loading handling and loads the support page.
     */
    private void initLoadWebviewData() {
        // Both chooser paths store the WebView's callback and start a chooser for any openable
        // content type; onActivityResult sends the picked file back.
        wvSupportContact.setWebChromeClient(new WebChromeClient() {
            // Hidden callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage1 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                // Returning true tells the WebView that the callback is now owned here and will be
                // answered.
                return true;
            }
        });
        wvSupportContact.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL change while a load is still running marks a redirect, so the next
                // onPageFinished is not taken as the final one.
                if (!loadingFinished) {
                    redirect = true;
                }

                loadingFinished = false;
                // Loads the URL in the same WebView, so links stay inside the support panel.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!redirect) {
                    loadingFinished = true;
                }

                // Example: page A redirects to B, A's finish only clears redirect, and B's finish
                // hides the progress dialog.
                if (loadingFinished && !redirect) {
                    //HIDE LOADING IT HAS FINISHED
                    showProgressDialog(false);
                } else {
                    redirect = false;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start marks loading as unfinished; only onPageFinished sets it
                // back.
                loadingFinished = false;
            }
        });
        wvSupportContact.loadUrl(Constants.CONTACT_SUPPORT_URL);
    }

    /**
     * Steps back through the WebView history first and leaves the support panel only when there is
     * no page to go back to.
     */
    public void bpContactSupport() {
        if (wvSupportContact.canGoBack()) {
            wvSupportContact.goBack();
        } else {
            moveToSetting();
        }
    }

    /**
     * Reloads the support page by rebuilding its clients; the refresh indicator stops at once
     * instead of waiting for the page.
     */
    @Override
    public void onRefresh() {
        initLoadWebviewData();
        swipeSupportContact.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, MapTypeBean item) {
        // Map id 1 selects the Google provider and every other id selects OSM.
        if (item.getMapId() == 1) {
            RootApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_GOOGLE);
        } else {
            RootApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
        }

        String jsonString = new Gson().toJson(item);
        getHelper().setMapProviderData(jsonString);
        // Stores the selected item and resets the map type position to 1 on each provider change.
        getHelper().setMapTypePosition(1);

        List<MapTypeBean> arrayList = mapProviderAdapter.getAll();
        // Marks only the clicked id as default. For ids 1 and 2, clicking 2 sets 2 to true and 1
        // to false, and the saved list is what onCreateView reloads.
        for (MapTypeBean mapTypeBean : arrayList) {
            mapTypeBean.setDefaultMap(mapTypeBean.getMapId() == item.getMapId());
        }

        String jsonArrayToString = new Gson().toJson(mapProviderAdapter.getAll());
        getHelper().setMapProviderMainData(jsonArrayToString);
        mapProviderAdapter.notifyDataSetChanged();
    }
}
