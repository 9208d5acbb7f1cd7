/*
 * Hosts the signed-in main screen: a navigation drawer whose rows swap report, tracking, settings
 * and policy fragments into one container, plus logout and a periodic licence check. Drawer taps,
 * notification intents and dashboard callbacks all go through openFragmentByTag, which records the
 * shown fragment in a field that onBackPressed later inspects. onResume starts one repeating timer
 * that calls checkLicence. A failed licence or a confirmed logout dialog leads to callLogout,
 * which clears the stored user and returns to LoginServer. A static field holds the live instance
 * so back handling can tell whether this activity is the current one.
 */
package com.welratec.btrackmanager.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.interfase.DailogClickListener;
import com.welratec.btrackmanager.model.DrawerItem;
import com.welratec.btrackmanager.remote.ApiResult;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.DrawerAdapter;
import com.welratec.btrackmanager.ui.fragments.Dashboard;
import com.welratec.btrackmanager.ui.fragments.PrivacyPolicy;
import com.welratec.btrackmanager.ui.fragments.Settings;
import com.welratec.btrackmanager.ui.fragments.tracking.LiveTracking;
import com.welratec.btrackmanager.ui.masterReport.actualtrip.ActualTripSummary;
import com.welratec.btrackmanager.ui.masterReport.alert.AlertReport;
import com.welratec.btrackmanager.ui.masterReport.attendancetrip.AttendanceTripSummary;
import com.welratec.btrackmanager.ui.masterReport.unplannedtrip.UnplannedTripSummary;
import com.welratec.btrackmanager.widget.BaseActivity;
import com.welratec.btrackmanager.widget.BaseDialog;
import com.welratec.btrackmanager.widget.BaseFragment;
import com.welratec.btrackmanager.widget.LocalHelper;
import com.welratec.btrackmanager.widget.RecyclerItemClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener, Dashboard.OnFragmentInteractionListener, Dashboard.OnEmergencyAlertClickListener, LiveTracking.OnFragmentInteractionListener, MainUtility.toolbarVisibilityListener {
    /**
     * Licence re-check period in milliseconds; 1,800,000 ms is 30 minutes, used as the timer's
     * tick interval.
     */
    private static final long TIME_INTERVAL_SESSION_EXPIRE = 1800000;
    /**
     * Set in onCreate and cleared in onDestroy; getInstance() returns the most recently created
     * activity, and onBackPressed compares against it.
     */
    public static MainActivity mainActivity;
    /**
     * Drawer labels that getDrawerIcon compares case-insensitively against each entry of the
     * drawer string array.
     */
    String ACTUAL, ALERTS, DASHBOARD, EMERGENCY, PRIVACY_POLICY_DRAWER, TRACKING, UNPLAN, SETTINGS, ATTENDANCE;
    private BaseActivity mContext;
    private FragmentManager fragmentManager;
    /**
     * Last fragment chosen by openFragmentByTag; onBackPressed checks its type to decide how back
     * is handled.
     */
    private BaseFragment fragment;

    DrawerLayout drawer;
    NavigationView navigationView;
    ViewGroup containerMain;
    RecyclerView recycleDrawer;
    RelativeLayout rlLogout;
    TextView tvLogout;
    Toolbar toolbar;

    /**
     * True for 2000 ms after a first top-level back press; a second press inside that window exits
     * the app.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private DrawerAdapter adapter;
    private BaseDialog baseDialog;
    /**
     * Language code from the last licence response that carried one; it starts as "en" and keeps
     * the last non-null value across checks.
     */
    private String sUserLanguageCode = "en";
    /**
     * Created once by checkSession and cancelled on logout or on a failed licence check.
     */
    private CountDownTimer timerSession;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Views are bound and the toolbar is set up before init wires listeners onto them; the map
     * provider and picture-in-picture setup run afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        bindToolBar();
        mContext = this;
        mainActivity = this;
        init();
        getUtility().setMapProvider();
        RootApplication.instance.initPIP(this);
    }

    @Override
    protected void onDestroy() {
        // Ends the application-level popup window, if one exists, before the activity goes away.
        if (RootApplication.instance.getPopUpWindow() != null)
            RootApplication.instance.getPopUpWindow().terminate();
        // Clears the static reference only while it still points at this instance, so destroying
        // an older activity does not wipe out a newer one.
        if (mainActivity == this)
            mainActivity = null;
        super.onDestroy();
    }

    private void init() {
        rlLogout.setOnClickListener(this);
        // The fragment manager must exist before the first openFragmentByTag call, and the adapter
        // before setupDrawer fills it.
        fragmentManager = getSupportFragmentManager();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycleDrawer.setLayoutManager(mLayoutManager);
        adapter = new DrawerAdapter(this);

        recycleDrawer.setAdapter(adapter);
        // Row taps arrive in onItemClick with their position.
        recycleDrawer.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        // The logout row shows the stored username, or an empty string when none is saved.
        tvLogout.setText(getHelper().getString(SessionConstant.USERNAME, ""));
        // Dashboard is the first screen; the call also closes the drawer, which has no effect
        // while it is already shut.
        openFragmentByTag("DashBoard", null);
        setupDrawer();
        toolbar.setNavigationOnClickListener(v -> openDrawer());
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Hides the soft keyboard as soon as the drawer starts moving, whether it is
                // opened by swipe or by button.
                MainUtility.hideKeyboard(MainActivity.this, drawer);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Asks for confirmation before logging out. Only the OK action goes on, dismissing the dialog
     * and calling callLogout; cancel leaves the session untouched.
     */
    public void logoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.lay_textview, null);
        baseDialog = new BaseDialog(this, new DailogClickListener() {
            @Override
            public void onSaveClick() {
                baseDialog.dismiss();
                callLogout();
            }

            @Override
            public void onCancelClick() {
            }
        }, view, getString(R.string.ok), false);
        TextView tvMsg = view.findViewById(R.id.tv_sentence);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvMsg.setText(getString(R.string.are_you_sure));
        tvTitle.setText(getString(R.string.logout));
        tvTitle.setAllCaps(true);
        baseDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkOpenNotification(intent);
    }

    /**
     * Reached only from onNewIntent, so a notification tap routes to the Alerts report when the
     * activity already exists.
     */
    private void checkOpenNotification(Intent intent) {
        if (intent.getBooleanExtra("isFromNotification", false)) {
            openFragmentByTag("Alerts", null);
        }
    }

    /**
     * Builds one drawer row per entry of the drawer string array, in array order, pairing each
     * label with the icon from getDrawerIcon.
     */
    public void setupDrawer() {
        ArrayList<DrawerItem> list = new ArrayList<>();

        for (String getdata : getResources().getStringArray(R.array.drawer_item)) {
            list.add(new DrawerItem(getDrawerIcon(getdata), getdata));
        }
        adapter.addData(list);
    }

    public void openDrawer() {
        if (drawer != null) {
            MainUtility.hideKeyboard(MainActivity.this, drawer);
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Replaces the frame container's content with a new fragment for the given tag and then closes
     * the drawer. Only Settings and Tracking are committed with a tag, because onBackPressed finds
     * them again by the names "Settings" and "Tracking"; every other screen gets a null tag. A
     * bundle is attached only for Tracking and Emergency Trip, and Emergency Trip reuses
     * ActualTripSummary with that bundle.
     */
    private void openFragmentByTag(String tag, Bundle bundle) {
        // Only the Settings case keeps this default; every other case overwrites it.
        String fragmentTag = "Settings";
        switch (tag) {
            case "DashBoard":
                fragment = new Dashboard();
                fragmentTag = null;
                break;
            case "Tracking":
                fragment = new LiveTracking();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                fragmentTag = "Tracking";
                break;
            case "Actual Trip":
                fragment = new ActualTripSummary();
                fragmentTag = null;
                break;

            case "Unplanned Usage":
                fragment = new UnplannedTripSummary();
                fragmentTag = null;
                break;

            case "Emergency Trip":
                fragment = new ActualTripSummary();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                fragmentTag = null;
                break;

            case "Trip Attendance":
                fragment = new AttendanceTripSummary();
                fragmentTag = null;
                break;

            case "Alerts":
                fragment = new AlertReport();
                fragmentTag = null;
                break;

            case "Settings":
                fragment = new Settings();
                break;

            case "Privacy Policy":
                fragment = new PrivacyPolicy();
                fragmentTag = null;
                break;

            default:
                fragmentTag = null;
                break;
        }
        // The field is null only when no fragment has been created yet and the tag matches no
        // case.
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, fragmentTag).commit();
        }
        drawer.closeDrawer(Gravity.START);
    }

    public void setToolbarVisible(boolean bool) {
        if (bool) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the label case-insensitively against the label fields in turn and returns the first
     * matching drawable id, or 0 when nothing matches.
     */
    public int getDrawerIcon(String name) {
        int iconRes = 0;
        if (name.equalsIgnoreCase(DASHBOARD)) {
            iconRes = (R.drawable.ic_drawer_dashboard);
        } else if (name.equalsIgnoreCase(EMERGENCY)) {
            iconRes = (R.drawable.ic_drawer_emergrncy_trip);
        } else if (name.equalsIgnoreCase(ACTUAL)) {
            iconRes = (R.drawable.ic_drawer_actual_trip);
        } else if (name.equalsIgnoreCase(ATTENDANCE)) {
            iconRes = (R.drawable.ic_drawer_trip_attendance);
        } else if (name.equalsIgnoreCase(TRACKING)) {
            iconRes = (R.drawable.ic_drawer_tracking);
        } else if (name.equalsIgnoreCase(UNPLAN)) {
            iconRes = (R.drawable.ic_drawer_unplanned_usage);
        } else if (name.equalsIgnoreCase(SETTINGS)) {
            iconRes = (R.drawable.ic_drawer_settings);
        } else if (name.equalsIgnoreCase(PRIVACY_POLICY_DRAWER)) {
            iconRes = (R.drawable.ic_drawer_privacy_policy);
        } else if (name.equalsIgnoreCase(ALERTS)) {
            iconRes = (R.drawable.ic_drawer_alert);
        }
        return iconRes;
    }

    @Override
    public void onClick(View v) {
        // The logout row opens the confirmation dialog; any other clicked view is handled as the
        // toolbar hamburger.
        if (v.getId() == R.id.rl_logout) {
            logoutDialog();
        } else {//for hamburger (top toolbar) click
            openDrawer();
            // Keyboard hiding is wrapped so that a failure there is only logged, after the drawer
            // has already been asked to open.
            try {
                MainUtility.hideKeyboard(getApplicationContext(), drawer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Positions 0 to 7 map to fixed screen tags, and any other position does nothing. Without a
     * connection no screen opens and openSettingDialog runs instead.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (isInternetAvailable()) {
            switch (position) {
                case 0:
                    openFragmentByTag("DashBoard", null);
                    break;
                case 1:
                    openFragmentByTag("Tracking", null);
                    break;
                case 2:
                    openFragmentByTag("Actual Trip", null);
                    break;
                case 3:
                    openFragmentByTag("Trip Attendance", null);
                    break;
                case 4:
                    openFragmentByTag("Unplanned Usage", null);
                    break;
                case 5:
                    openFragmentByTag("Alerts", null);
                    break;
                case 6:
                    openFragmentByTag("Settings", null);
                    break;
                case 7:
                    openFragmentByTag("Privacy Policy", null);
                    break;
            }
        } else {
            openSettingDialog();
        }
    }

    /**
     * Custom handling applies only while this activity is the registered instance; otherwise the
     * default back behaviour runs. Within it, only the Settings and LiveTracking screens react,
     * each looked up again by its fragment tag.
     */
    @Override
    public void onBackPressed() {
        if (mContext.equals(getInstance())) {
            if (fragment instanceof Settings) {
                Settings settings = (Settings) fragmentManager.findFragmentByTag("Settings");
                // Child 5 (the support page) is handed to bpContactSupport. Child 0 counts as the
                // top of Settings and starts the exit sequence, and any other child steps back
                // inside Settings.
                if (settings.vsSetting.getDisplayedChild() == 5) {
                    settings.bpContactSupport();
                } else {
                    if (settings.vsSetting.getDisplayedChild() == 0) {
                        backToExit();
                    } else {
                        settings.onBackpress();
                    }
                }
            }
            // On the tracking screen an open filter panel is closed by simulating a tap on its
            // close icon; only with the panel hidden does back start the exit sequence.
            if (fragment instanceof LiveTracking) {
                LiveTracking tracking = (LiveTracking) fragmentManager.findFragmentByTag("Tracking");
                if (tracking.getSlideUp().isVisible()) {
                    tracking.ivCloseFilterId.performClick();
                } else {
                    backToExit();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The first call arms a 2000 ms window and shows a hint. A second call inside the window
     * finishes every activity in the task on API 16 and up, then ends the process. Presses 1.5 s
     * apart exit; presses 2.5 s apart only show the hint twice.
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
     * Sends the logout request with the stored device number, user id and push key. A SUCCESS
     * result clears the stored user, cancels all notifications, stops the session timer, resets
     * the app locale to the system language and replaces this screen with LoginServer. Any other
     * result or a transport failure keeps the user signed in and shows a toast.
     */
    private void callLogout() {
        try {
            // The progress dialog is hidden again in both onResponse and onFailure.
            showProgressDialog(true);
            getRemote().doLogout("doLogout", getHelper().getString(SessionConstant.IMEI_NO), getHelper().getUserId(), "VTS",
                    getHelper().getString(SessionConstant.FCMKEY), "Logout", "0", "Detail", "", "0").enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    showProgressDialog(false);
                    Log.e("Logout", "" + response.body());
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (result.result.equals("SUCCESS")) {
                                getHelper().clearUserDetail();
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    notificationManager.cancelAll();
                                }
                                // The timer and locale steps sit in their own try, so a failure
                                // there still lets finish() and the move to LoginServer happen.
                                try {
                                    if (timerSession != null)
                                        timerSession.cancel();
                                    String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    LocalHelper localhelper = new LocalHelper();
                                    localhelper.setLocal(mContext, lang);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                                Intent intent = new Intent(MainActivity.this, LoginServer.class);
                                startActivity(intent);
                                return;
                            } else {
                                makeToast(getString(R.string.try_again));
                            }
                        } else {
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    showProgressDialog(false);
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dashboard and live tracking hide the toolbar while open and show it again on close; their
     * hamburger callbacks open the drawer.
     */
    @Override
    public void onLiveTrackingOpen() {
        displayToolBar(false);
    }

    @Override
    public void onLiveTrackingClose() {
        displayToolBar(true);
    }

    @Override
    public void onClickHamburger() {
        openDrawer();
    }

    @Override
    public void onDashboardOpen() {
        displayToolBar(false);
    }

    @Override
    public void onDashboardClose() {
        displayToolBar(true);
    }

    @Override
    public void onDashboardDrawer() {
        openDrawer();
    }

    /**
     * With emergencyTrip set, the target screen gets a bundle whose "Emergency Trip" flag is true.
     * openFragmentByTag attaches it only for the Tracking and Emergency Trip tags, so other tags
     * drop it.
     */
    @Override
    public void onCallFragment(String fragmentName, boolean emergencyTrip) {
        if (emergencyTrip) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Emergency Trip", true);
            openFragmentByTag(fragmentName, bundle);
        } else {
            openFragmentByTag(fragmentName, null);
        }
    }

    @Override
    public void setToolbarVisibility(boolean visibility) {
        setToolbarVisible(visibility);
    }

    /**
     * Only the first call creates the timer, so repeated resumes do not stack timers. Its total
     * length is the current epoch time in milliseconds, which keeps it ticking every 30 minutes
     * for decades. Each tick re-checks the licence when a connection is available.
     */
    private void checkSession() {
        if (timerSession == null) {
            timerSession = new CountDownTimer(System.currentTimeMillis(), TIME_INTERVAL_SESSION_EXPIRE) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isInternetAvailable()) {
                        checkLicence();
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * Re-sends the login request with the stored credentials to confirm the account is still
     * valid. A SUCCESS result changes nothing. Any other result shows the server message, stops
     * the timer and signs the user out: through callLogout when online, or by clearing the stored
     * user and opening LoginServer when offline.
     */
    private void checkLicence() {
        try {
            getRemote().doLogin("doLogin", String.valueOf(getHelper().getUserId()), getHelper().getString(SessionConstant.PASSWORD),
                    getHelper().getString(SessionConstant.FCMKEY), getHelper().getString(SessionConstant.IMEI_NO),
                    "1.3", "com.myschoolbusmanager.myschoolbusmanager", Constants.ANDROID, false, true, Constants.PROJECT_ID, "Login", "0", "Detail", "", "0").enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                    try {
                        ApiResult result = response.body();
                        if (result != null) {
                            if (!result.result.equals("SUCCESS")) {
                                String msg = result.message;
                                // A missing language code leaves the previous value in place.
                                if (result.lngCode != null)
                                    sUserLanguageCode = result.lngCode;

                                // English messages always show. For another code that the device
                                // lacks, nothing is shown, yet the sign-out below still happens.
                                if (!sUserLanguageCode.equals("en")) {

                                    // a non-English code shows a message only if that language is available on the device
                                    if (MainUtility.isLanguageAvailableInMobile(sUserLanguageCode)) {
                                        if (result.lngMessage != null) {
                                            msg = "hu";
                                        }
                                        makeLongToast(msg);
                                    }

                                } else {
                                    makeLongToast(msg);
                                }

                                if (timerSession != null)
                                    timerSession.cancel();
                                if (isInternetAvailable()) {
                                    callLogout();
                                } else {
                                    getHelper().clearUserDetail();
                                    openNewActivity(LoginServer.class);
                                }
                            }
                        } else {
                            // A response with no body is treated as a server error, and the
                            // session stays active.
                            makeToast(getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("e", "e", e);
                        makeToast("error");
                    }
                }

                // A network failure only shows a toast; the user stays signed in until a later
                // tick gets an answer.
                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                    makeToast(getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume starts the licence timer; later resumes find it already created.
        checkSession();
    }
}
