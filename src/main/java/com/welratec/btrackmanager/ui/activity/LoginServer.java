/*
 * Drives a two-step sign-in screen held in a ViewSwitcher: child 0 takes an activation key that
 * the server resolves to a base URL and server details, and showNext moves to the credential form,
 * whose login is posted to that URL. Each resume first runs an in-app update check. Unless an
 * immediate update starts, it calls init once, which restores session state and may connect or log
 * in on its own. Values written through the session helper (base URL, sender id, push key, device
 * id, rights) are read back by later requests, so the order in which they are stored matters. A
 * manual login fetches a push token on an io thread before doLogin, whose success stores the user
 * session and opens MainActivity.
 */
package com.welratec.btrackmanager.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.interfase.DailogClickListener;
import com.welratec.btrackmanager.model.AutoCorrectItem;
import com.welratec.btrackmanager.remote.ApiResult;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.session.UserLoginDatabase;
import com.welratec.btrackmanager.ui.adapter.AutoCompleteTextAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.BaseDialog;
import com.welratec.btrackmanager.widget.LocalHelper;
import com.welratec.btrackmanager.widget.PasswordAutoComplete;
import com.welratec.btrackmanager.widget.PasswordEditText;
import com.welratec.btrackmanager.widget.ShowHidePasswordEditText;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginServer extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.ed_server)
    PasswordEditText edServer;
    @BindView(R.id.btn_server)
    Button btnServer;
    @BindView(R.id.lay_activtion)
    RelativeLayout layActivation;
    @BindView(R.id.tv_connected)
    TextView tvConnected;
    @BindView(R.id.ed_username)
    PasswordAutoComplete edUsername;
    @BindView(R.id.ed_password)
    ShowHidePasswordEditText edPassword;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.ch_remember_me)
    CheckBox chRememberMe;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.rl_isLogin)
    RelativeLayout rlIsLogin;
    @BindView(R.id.tv_need)
    TextView tvNeed;
    @BindView(R.id.vc_logon)
    ViewSwitcher vcLogon;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    /**
     * Language code reported by the server. setUserMobileLanguage normalises it, and the message
     * branches compare it with "en".
     */
    private String sUserLanguageCode = "en";

    /**
     * Refers to this activity and is set in onCreate. It is passed wherever a Context or
     * BaseActivity is needed, including as the activity for the update flow.
     */
    private BaseActivity mContext;

    /**
     * Trimmed field values captured by callLogin. doLoginFromUserTap sends these, and a remembered
     * login stores sPassword.
     */
    private String sUserName = "", sPassword = "";
    /**
     * Request code shared by both permission requests, so onRequestPermissionsResult resumes
     * whichever step is currently shown.
     */
    private static final int REQUEST_IMEI_LOCATION = 1;
    /**
     * The single permission requested; getImieNo needs it to read the device id.
     */
    private String[] permissionList = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Activation key read from edServer by callconnect, or set to a fixed value in init.
     */
    private String sServername = "";
    /**
     * Saved logins loaded from userDB in init and fed to the username autocomplete adapter.
     */
    private ArrayList<AutoCorrectItem> userLoginDatalist;
    private UserLoginDatabase userDB;
    private AutoCompleteTextAdapter adapter;
    /**
     * Created in onCreate. doLogin writes some session flags through this field and others through
     * getHelper().
     */
    SessionHelper helper;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Recreated on every checkForUpdate call, so the success listener uses the instance from the
     * latest check.
     */
    private AppUpdateManager updateManager;
    /**
     * Lets onActivityResult recognise the return from the immediate update flow.
     */
    private static final int REQUEST_CODE_UPDATE_APP = 1001;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Guards init, because checkForUpdate runs on every resume and would otherwise rebind
     * listeners and repeat the automatic connect or login.
     */
    private boolean isInitDone = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates and binds views here; listeners and session restore wait for init, which
        // runs after the update check in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login_server);
        ButterKnife.bind(this);
        mContext = this;
        helper = new SessionHelper(mContext);
    }

    @Override
    public void onClick(View v) {
        // tv_forget_password is also registered in init but has no case here.
        switch (v.getId()) {
            case R.id.btn_login:
                callLogin();
                break;
            case R.id.btn_server:
                // Drops the cached Retrofit instance and the stored rights left from a prior
                // server before the key is checked.
                MyRetrofit.retrofit = null;
                getHelper().putString(SessionConstant.USER_RIGHTS, "");
                callconnect();// check activation key

                break;
            case R.id.tv_need:
                // Returns to the key step: both session flags are cleared, the default URL is
                // restored and stored details are wiped before showPrevious flips back to child 0.
                getHelper().putBoolean(SessionConstant.IS_USER_ACTIVATE, false);
                getHelper().putBoolean(SessionConstant.IS_LOGIN, false);
                MyRetrofit.setDefaultUrl(mContext);
                getHelper().clearAllDetail();
                vcLogon.showPrevious();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Anything other than exactly one granted result shows permissionDailog. A grant records
        // the device id and retries the action of the displayed child: connect on child 0, login
        // otherwise.
        if (requestCode == REQUEST_IMEI_LOCATION) {
            if (grantResults.length != 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                permissionDailog();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImieNo();
                if (vcLogon.getDisplayedChild() == 0) {
                    callconnect();
                } else {
                    callLogin();
                }
            } else {
                permissionDailog();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back presses follow backToExit's double-press rule instead of closing the screen at
        // once.
        backToExit();
    }

    @Override
    protected void onResume() {
        // The update check repeats on every resume; init's guard keeps setup to one pass.
        super.onResume();
        checkForUpdate();
    }

    /**
     * When offline, shows the retry dialog instead of continuing. When online, it queries Play
     * Core. An available or developer-triggered update that allows IMMEDIATE starts the blocking
     * flow, whose outcome arrives in onActivityResult. Every other outcome, including a failed
     * query or a SendIntentException, falls through to init.
     */
    private void checkForUpdate() {
        if (isInternetAvailable()) {
            //Instantiate updateManager
            updateManager = AppUpdateManagerFactory.create(this);
            updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                //For an immediate update
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        //This function initiates the immediate update
                        try {
                            updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, mContext, REQUEST_CODE_UPDATE_APP);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            init();
                        }
                    } else {
                        init();
                    }
                } else {
                    init();
                }
            }).addOnFailureListener(e -> init());
        } else {
            showRetryDialog();
        }

    }


    /**
     * Sets up the screen once: loads saved logins, wires listeners and the autocomplete, then
     * either jumps to the credential form for an activated install or stays on the key form. If
     * the login flag is set, it also starts an automatic login with stored credentials. Without a
     * connection it opens the settings dialog and later finishes the activity.
     */
    private void init() {
        if (isInitDone) {
            return;
        }
        isInitDone = true;
        userDB = new UserLoginDatabase(mContext);
        userLoginDatalist = userDB.getUserLoginData();

        btnServer.setOnClickListener(this);
        // When this check is true, the key form and connection texts are hidden and the key is
        // submitted automatically below.
        if (MainUtility.isSchoolBusManagerAditi("com.myschoolbusmanager.myschoolbusmanager")) {
            layActivation.setVisibility(View.GONE);
            tvConnected.setVisibility(View.INVISIBLE);
            tvNeed.setVisibility(View.INVISIBLE);
        }
        if (isInternetAvailable()) {
            // An activated install skips the key step: the saved appLanguage is applied and the
            // switcher moves to the credential form, labelled with the stored key.
            if (getHelper().getBoolean(SessionConstant.IS_USER_ACTIVATE)) {
                new LocalHelper().setLocal(this, getHelper().getString("appLanguage"));
                tvConnected.setText(String.format(mContext.getString(R.string.connected_with), getHelper().getString(SessionConstant.ACTIVATION_KEY)).concat(","));
                vcLogon.showNext();
            } else {
                // Not activated: requests use the default URL. If the check is true, the fixed key
                // "premium" goes through the same path as the connect button.
                MyRetrofit.setDefaultUrl(this);
                if (MainUtility.isSchoolBusManagerAditi("com.myschoolbusmanager.myschoolbusmanager")) {
                    sServername = "premium";
                    edServer.setText(sServername);
                    MyRetrofit.retrofit = null;
                    getHelper().putString(SessionConstant.USER_RIGHTS, "");
                    callconnect();// check activation key

                }
            }

        } else {
            openSettingDialog();
        }

        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvNeed.setOnClickListener(this);
        // Suggestions appear after one typed character, drawn from the saved logins; picking one
        // fills both fields through onItemClick.
        edUsername.setThreshold(1);
        adapter = new AutoCompleteTextAdapter(mContext);
        adapter.addSearchData(userLoginDatalist);
        edUsername.setAdapter(adapter);
        edUsername.setOnItemClickListener(this);

        if (isInternetAvailable()) {
            // A stored login flag shows the progress layout and logs in with the stored username
            // and password. isFromUserTap is false, so the stored push key is sent instead of a
            // newly fetched one.
            if (getHelper().getBoolean(SessionConstant.IS_LOGIN)) {
                rlIsLogin.setVisibility(View.VISIBLE);
                if (isInternetAvailable()) {
                    getImieNo();
                    doLogin(false, getHelper().getString(SessionConstant.USERNAME), getHelper().getString(SessionConstant.PASSWORD));
                } else {
                    whenServerProblem();
                    openSettingDialog();
                }

            }
        } else {
            // Offline at this point, the activity shows a toast and closes.
            makeToast(getString(R.string.turned_on_internet));
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Settings or Retry. Retry shows
     * progress for 2000 ms and then reruns checkForUpdate, which either reaches init or shows this
     * dialog again.
     */
    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginServer.this, R.style.RetryDialog);
        builder.setTitle(getString(R.string.network_connection));
        builder.setMessage(getString(R.string.internet_not_available));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.settings), (dialog, which) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.retry), (dialog, which) -> {
            showProgressDialog(true);
            new Handler().postDelayed(() -> {
                showProgressDialog(false);
                checkForUpdate();

            }, 2000);
            dialog.dismiss();
        });

        AlertDialog retryDialog = builder.create();
        retryDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, the screen finishes once the immediate update flow returns, so
        // init is not reached from this path; RESULT_FIRST_USER also shows an error toast.
        if (requestCode == REQUEST_CODE_UPDATE_APP) {
            // the update flow failed
            if (resultCode == RESULT_FIRST_USER) {
                makeToast(getString(R.string.oops_something_wrong_server));
            }
            finish();
        }
    }


    /**
     * The first press sets the flag and posts a reset after 2000 ms. A second press before the
     * reset ends the task's activities (API 16 and up) and then the process. Presses at 0 ms and
     * 1500 ms exit; presses at 0 ms and 2500 ms only show the toast twice.
     */
    public void backToExit() {

        if (doubleBackToExitPressedOnce) {
            if (Build.VERSION.SDK_INT >= 16) {
                finishAffinity();
            }
            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

    }

    /**
     * "I'M SURE" only dismisses, leaving the pending connect or login undone. "RE-TRY" requests
     * the permission again, which re-enters onRequestPermissionsResult.
     */
    public void permissionDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Denied");
        builder.setMessage(getString(R.string.permission_denied));
        builder.setPositiveButton("I'M SURE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("RE-TRY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(LoginServer.this, permissionList, REQUEST_IMEI_LOCATION);
            }
        });
        builder.show();
    }

    /**
     * The permission gate comes first: without it, the request is made and the login resumes from
     * onRequestPermissionsResult. The empty checks run on trimmed text, so a password of only
     * spaces counts as empty.
     */
    public void callLogin() {
        sUserName = edUsername.getText().toString().trim();
        sPassword = edPassword.getText().toString().trim();
        if (!getUtility().hasPermission(mContext, permissionList)) {
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_IMEI_LOCATION);
        } else {

            if (sUserName.equals("") && sPassword.equals("")) {
                makeToast(getString(R.string.user_password));

            } else if (sUserName.equals("")) {
                makeToast(getString(R.string.please_enter_username));

            } else if (sPassword.equals("")) {
                makeToast(getString(R.string.please_enter_password));

            } else {
                sendLoginTaskToServer();
            }
        }

    }

    /**
     * Uses the same permission-first gate as callLogin. An empty key then gives a toast, and an
     * offline device gets openSettingDialog.
     */
    public void callconnect() {
        sServername = edServer.getText().toString().trim();
        if (!getUtility().hasPermission(mContext, permissionList)) {
            ActivityCompat.requestPermissions(this, permissionList, REQUEST_IMEI_LOCATION);
        } else {
            if (sServername.equals("")) {
                makeToast(getString(R.string.please_server));
            } else if (isInternetAvailable()) {
                connectServer(sServername);
            } else {
                openSettingDialog();
            }
        }
    }

    /**
     * Asks the server to resolve the activation key. On "SUCCESS", the first data object supplies
     * SERVERNAME, IPADDRESS and SERVERURL. The URL becomes MyRetrofit.BASE_URL and the stored base
     * URL before resetRetrofitObject runs. The details are then saved, the form fields and
     * remember-me box cleared, and the credential form shown. A null body or a network failure
     * gives a generic error toast; any other result gives an invalid-name toast.
     */
    private void connectServer(String sActivationKey) {
        MainUtility.hideKeyboard(mContext, edServer);
        showProgressDialog(true);
        getRemote().getActivationKey("getToConnectStatus", sActivationKey).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                showProgressDialog(false);
                ApiResult apiResult = response.body();
                if (apiResult != null) {
                    if (apiResult.result.equals("SUCCESS")) {

                        // Assumes at least one data object on success. get(0) on an empty list
                        // throws inside onResponse, which has no catch here.
                        JsonObject object = apiResult.data.get(0);

                        String businessName = object.get("SERVERNAME").getAsString();
                        String base_url = object.get("IPADDRESS").getAsString();
                        MyRetrofit.BASE_URL = object.get("SERVERURL").getAsString();
                        getHelper().putString(SessionConstant.BASE_URL, object.get("SERVERURL").getAsString());

                        // Without a SENDERID key, a fixed default string is stored as the sender
                        // id, and getFcmToken later passes it to FirebaseInstanceId.
                        String senderId = object.has("SENDERID") ? object.get("SENDERID").getAsString() : "YOUR_FCM_SENDER_ID";

                        MyRetrofit.resetRetrofitObject();
                        getHelper().addServerDetail(sActivationKey.trim(), businessName, base_url, senderId);
                        edPassword.setText("");
                        edUsername.setText("");
                        edServer.setText("");
                        chRememberMe.setChecked(false);
                        // The label reads the key back from the session rather than from
                        // sActivationKey.
                        tvConnected.setText(String.format(mContext.getString(R.string.connected_with), getHelper().getString(SessionConstant.ACTIVATION_KEY)).concat(","));
                        vcLogon.showNext();
                    } else {
                        makeToast(getString(R.string.invalid_server_name));
                    }
                } else {
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                showProgressDialog(false);
                makeToast(getString(R.string.oops_something_wrong_server));
            }
        });

    }

    /**
     * Posts to the UI thread because it touches views and the progress dialog. A login needs a
     * stored non-empty base URL; without one the user is told to contact support.
     */
    public void sendLoginTaskToServer() {

        runOnUiThread(() -> {

            MainUtility.hideKeyboard(mContext, edPassword);
            String baseUrl = getHelper().getString(SessionConstant.BASE_URL);
            if (isInternetAvailable()) {
                if (baseUrl != null && !baseUrl.equals("")) {
                    showProgressDialog(true);
                    doLoginFromUserTap();
                } else {
                    makeToast(getString(R.string.please_contact_support_team));
                }
            } else {
                openSettingDialog();
            }
        });
    }

    /**
     * Sends the login with the stored push key and device id, so those must be written before the
     * call. The manual path stores FCMKEY first, and getImieNo stores the device id. On success it
     * stores region, map, language, rights and user data, creates the session, and then either
     * shows a licence message or opens MainActivity. On any failure it hides the automatic-login
     * layout and reports the error.
     */
    private void doLogin(boolean isFromUserTap, String userName, String password) {
        MyRetrofit.resetRetrofitObject();
        try {
            showProgressDialog(true);
            getRemote().doLogin("doLogin",
                    userName,
                    password,
                    getHelper().getString(SessionConstant.FCMKEY),
                    getHelper().getString(SessionConstant.IMEI_NO),
                    "1.3",
                    "com.myschoolbusmanager.myschoolbusmanager",
                    Constants.ANDROID, isFromUserTap, false, Constants.PROJECT_ID, "Login", "0","Detail","","0").enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(@NonNull Call<ApiResult> call, @NonNull Response<ApiResult> response) {
                    showProgressDialog(false);
                    try {
                        ApiResult apiResult = response.body();
                        if (apiResult != null) {
                            if (apiResult.result.equals("SUCCESS")) {
                                if (apiResult.data.size() > 0) {
                                    // Geocodes the default time zone's display name and stores the
                                    // first result that has both coordinates as the region
                                    // position. An IOException skips this and keeps earlier
                                    // values.
                                    Geocoder geoCoder = new Geocoder(LoginServer.this, Locale.getDefault());
                                    List<Address> adrList = null;
                                    String displayName = TimeZone.getDefault().getDisplayName();

                                    try {
                                        adrList = geoCoder.getFromLocationName(displayName, 3);
                                        if (adrList != null) for (Address address : adrList) {
                                            if (address.hasLatitude() && address.hasLongitude()) {
                                                getHelper().putDouble(SessionConstant.REGION_LAT, address.getLatitude());
                                                getHelper().putDouble(SessionConstant.REGION_LNG, address.getLongitude());
                                                break;
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // The first data element is reparsed as org.json. A missing
                                    // required key (is_smooth, USERID, USERNAME, PORTINFO,
                                    // STARTUPSCREEN, USERGROUPID) throws into the outer catch,
                                    // which shows "error" and stops the login.
                                    JSONObject jsonObject = new JSONObject(apiResult.data.get(0).toString());

                                    helper.putBoolean(SessionConstant.IS_SMOOTH, jsonObject.getBoolean("is_smooth"));
                                    helper.putBoolean(SessionConstant.IS_CLUSTER, true);
                                    // Map data is stored only when present, but setMapProvider
                                    // runs either way.
                                    if (apiResult.data.get(0).get("maps") != null) {
                                        String data = getGson().toJson(apiResult.data.get(0).get("maps"));
                                        getHelper().setMapProviderMainData(data);
                                    }
                                    new MainUtility(LoginServer.this).setMapProvider();

                                    // The server language is applied before the session is
                                    // created, so later screens start in that locale.
                                    if (apiResult.lngCode != null) {
                                        sUserLanguageCode = apiResult.lngCode;
                                        setUserMobileLanguage();
                                    }
                                    if (apiResult.message != null) {
                                        String messageLang = "";
                                        String msg = apiResult.message;
                                        if (!sUserLanguageCode.equals("en")) {
                                            if (MainUtility.isLanguageAvailableInMobile(sUserLanguageCode)) {
                                                if (apiResult.lngMessage != null) {
                                                    messageLang = apiResult.lngMessage;
                                                }
                                            }
                                        }
                                    }
                                    // Starts at NORMAL_USER_ID. USERRIGHTS is stored as its raw
                                    // string, and if it parses as an object with sUserLevelRights,
                                    // that integer replaces the default.
                                    int iUserLevelRights = Constants.NORMAL_USER_ID;
                                    if (jsonObject.has("USERRIGHTS")) {
                                        String userRights = jsonObject.getString("USERRIGHTS");
                                        getHelper().putString(SessionConstant.USER_RIGHTS, userRights);
                                        JSONObject userRightsObject = jsonObject.getJSONObject("USERRIGHTS");
                                        if (userRightsObject.has("sUserLevelRights")) {
                                            iUserLevelRights = userRightsObject.getInt("sUserLevelRights");
                                        }
                                    }

                                    // A missing restrict_change_password counts as false; the
                                    // value is stored under IS_SHOW_CHANGE_PASSWORD.
                                    boolean isRestrictChangePassword;
                                    if (jsonObject.has("restrict_change_password")) {
                                        isRestrictChangePassword = jsonObject.getBoolean("restrict_change_password");
                                    } else {
                                        isRestrictChangePassword = false;
                                    }

                                    getHelper().putBoolean(SessionConstant.IS_SHOW_CHANGE_PASSWORD, isRestrictChangePassword);

                                    String sUserId = jsonObject.getString("USERID");
                                    String sUserName = jsonObject.getString("USERNAME");
                                    String sPortInfo = jsonObject.getString("PORTINFO");
                                    String sStartupscreen = jsonObject.getString("STARTUPSCREEN");
                                    getHelper().putString(SessionConstant.PORT_INFO, sPortInfo);
                                    // The time format falls back to "12" when the server sends
                                    // none.
                                    if (jsonObject.has("TIMEFORMAT")) {
                                        getHelper().putString(SessionConstant.TIME_FORMAT, jsonObject.getString("TIMEFORMAT"));
                                    } else {
                                        getHelper().putString(SessionConstant.TIME_FORMAT, "12");
                                    }
                                    // Without USERTYPE, the session gets a null user type and
                                    // reseller id 0. With it, the type is lower-cased and
                                    // RESELLERID becomes required.
                                    int iResellerID = 0;
                                    String sUserType = null;
                                    if (jsonObject.has("USERTYPE")) {
                                        sUserType = jsonObject.getString("USERTYPE");
                                        sUserType = sUserType.toLowerCase();
                                        iResellerID = jsonObject.getInt("RESELLERID");
                                    }
                                    int iUserGroupId = jsonObject.getInt("USERGROUPID");

                                    // USERID arrives as a string and goes through Integer.valueOf,
                                    // so a non-numeric value throws into the outer catch.
                                    getHelper().createLoginSession(Integer.valueOf(sUserId), iUserGroupId, sUserName, sUserType, iResellerID, password, iUserLevelRights);

                                    // A message on success is shown as a licence warning whose OK
                                    // opens MainActivity. In that case the saved-login update
                                    // below is skipped.
                                    if (apiResult.message != null) {
                                        String msg = apiResult.message;
                                        showExpiryDialog(msg);
                                    } else {
                                        // The saved-login table is cleared when the stored USERID
                                        // differs from the id just returned.
                                        if (getHelper().getInt(SessionConstant.USERID) != Integer.valueOf(sUserId)) {
                                            userDB.deleteRecord();
                                        }

                                        // The local sUserName shadows the field here, so the
                                        // server's USERNAME is saved together with the sPassword
                                        // field typed into the form.
                                        if (chRememberMe.isChecked()) {
                                            userDB.insertUserloginData(sUserName, sPassword);
                                        }
                                        showProgressDialog(false);
                                        openNewActivity(MainActivity.class);
                                        finish();
                                    }
                                }
                            } else {
                                // Failure branch: lngCode is applied first. message is replaced by
                                // lngMessage only when the code is not "en", the phone supports it
                                // and lngMessage exists. For example, "fr-FR" normalises to "fr",
                                // and a supported lngMessage is shown. A null message falls back
                                // to the generic string.
                                if (apiResult.lngCode != null) {
                                    sUserLanguageCode = apiResult.lngCode;
                                    setUserMobileLanguage();
                                }
                                String message = apiResult.message;
                                if (apiResult.message != null) {
                                    String messageLang = "";
                                    String msg = apiResult.message;

                                    if (!sUserLanguageCode.equals("en")) {
                                        if (MainUtility.isLanguageAvailableInMobile(sUserLanguageCode)) {
                                            if (apiResult.lngMessage != null) {
                                                messageLang = apiResult.lngMessage;
                                                message = messageLang;
                                            }
                                        }
                                    }
                                }
                                whenServerProblem();
                                showProgressDialog(false);
                                makeLongToast(message != null ? message : getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            whenServerProblem();
                            showProgressDialog(false);
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        showProgressDialog(false);
                        e.printStackTrace();
                        makeToast("error");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResult> call, Throwable t) {
                    // A timeout shows a Snackbar on coordinatorLayout and other failures show a
                    // toast; both then hide the automatic-login layout.
                    if (t instanceof SocketTimeoutException) {
                        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Connection Timeout!", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.YELLOW);
                        snackbar.show();
                    } else {
                        makeToast(getString(R.string.oops_something_wrong_server));
                    }
                    whenServerProblem();
                    showProgressDialog(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the automatic-login progress layout so the credential form can be used again.
     */
    public void whenServerProblem() {
        if (rlIsLogin.getVisibility() == View.VISIBLE) {
            rlIsLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the push token for the stored sender id on an io thread. Back on the main thread, it
     * stores the token as FCMKEY and calls doLogin with the sUserName and sPassword captured by
     * callLogin. Any error in the callable shows a try-again toast.
     */
    private void doLoginFromUserTap() {
        MainUtility.hideKeyboard(mContext, edPassword);
        if (isInternetAvailable()) {
            String baseUrl = getHelper().getString(SessionConstant.BASE_URL);
            if (baseUrl != null && !baseUrl.equals("")) {
                showProgressDialog(true);
                Single.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {

                        String sFcmSenderID = getHelper().getString(SessionConstant.FCM_SENDER_ID);
                        return getFcmToken(sFcmSenderID);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(String token) {
                                Log.e("e", "e");
                                getHelper().putString(SessionConstant.FCMKEY, token);
                                doLogin(true, sUserName, sPassword);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("e", "e", e);
                                showProgressDialog(false);
                                makeToast(getString(R.string.try_again));
                            }
                        });
            } else {
                makeToast(getString(R.string.please_contact_support_team));
            }
        } else {
            openSettingDialog();
        }
    }


    /**
     * An IOException yields the empty string, which onSuccess still stores as FCMKEY before
     * logging in. A null sender id throws on trim, which is not caught here, so it reaches
     * onError.
     */
    private String getFcmToken(String fcmSenderId) {


        String token = "";
        try {
            Log.d("TAG", "Getting new token");
            token = FirebaseInstanceId.getInstance().getToken(fcmSenderId.trim(), "FCM");
            Log.d("FCM TOKEN", token);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("e", "e", e);
        }

        return token;
    }

    /**
     * Puts the message into an inflated text layout under the licence-warning title. OK opens
     * MainActivity and finishes this screen; cancel does nothing. Any exception is only logged,
     * which leaves the user here without a dialog.
     */
    private void showExpiryDialog(String msg) {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.lay_textview, null);

            BaseDialog dialog = new BaseDialog(mContext, new DailogClickListener() {
                @Override
                public void onSaveClick() {
                    openNewActivity(MainActivity.class);
                    finish();
                }

                @Override
                public void onCancelClick() {
                }

            }, view, getString(R.string.ok), true);

            TextView tvSentence = view.findViewById(R.id.tv_sentence);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvSentence.setText(msg);
            tvTitle.setText(getString(R.string.licence_warning));
            tvTitle.setAllCaps(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the chosen saved login from the adapter and fills both fields without submitting them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainUtility.hideKeyboard(mContext, edUsername);
        AutoCorrectItem sData = adapter.getItem(position);
        String password = sData.getPassword();
        String userName = sData.getUserName();
        edPassword.setText(password);
        edUsername.setText(userName);
    }

    /**
     * Returns without storing anything when READ_PHONE_STATE is not granted, leaving any earlier
     * IMEI_NO value in place.
     */
    public void getImieNo() {

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String deviceId = telephonyManager.getDeviceId();
        getHelper().putString(SessionConstant.IMEI_NO, deviceId);
    }

    /**
     * Keeps only the part before the first hyphen, maps "he" to "iw", and for codes other than
     * "en" falls back to "en" with a toast if the phone lacks the language. The result is applied
     * through LocalHelper and saved as appLanguage, which init applies on later activated starts.
     * For example, "he-IL" becomes "he" and then "iw".
     */
    private void setUserMobileLanguage() {
        try {
            String[] languageFullCode = sUserLanguageCode.split("-");
            if (languageFullCode.length > 1) {
                sUserLanguageCode = languageFullCode[0];
            }
            if (sUserLanguageCode.equals("he")) {
                sUserLanguageCode = "iw";
            }
            if (sUserLanguageCode.equals("en")) {
                new LocalHelper().setLocal(this, sUserLanguageCode);
                getHelper().putString("appLanguage", sUserLanguageCode);
            } else {
                if (!MainUtility.isLanguageAvailableInMobile(sUserLanguageCode)) {
                    sUserLanguageCode = "en";
                    makeToast(getString(R.string.selected_language_is_not_support_by_your_mobile));
                }
                new LocalHelper().setLocal(this, sUserLanguageCode);
                getHelper().putString("appLanguage", sUserLanguageCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
