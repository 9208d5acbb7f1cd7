/*
 * Base activity holding the helpers its subclasses share: a toolbar bound by bindToolBar, session
 * and utility objects built in onCreate and rebuilt lazily by their getters, a Gson, toasts,
 * snackbars, navigation shortcuts and a date range check. One progress dialog is kept in static
 * fields together with the activity that created it, so only one activity's dialog exists at a
 * time. showProgressDialog rebuilds it for the calling activity, and onDestroy drops it only when
 * the destroyed activity owns it. The title, icon and home button setters do nothing until
 * bindToolBar has found a toolbar.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.ConnectionCheck;
import com.welratec.btrackmanager.extra.NetworkHelper;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.extra.utility.ScreenUtility;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.session.SessionHelper;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements ConnectionCheck.onInternet {

    LiveTrackingBack liveTrackingBack;
    private AppCompatActivity mContext;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private SessionHelper helper;
    private MainUtility utility;
    private ScreenUtility screenUtility;
    /**
     * Shared by all activities; a Dialog is tied to the window of the activity it was made with,
     * which progreeDialogOwner records.
     */
    private static ProgreeDialog progreeDialog;
    private static BaseActivity progreeDialogOwner;
    private Gson gson;

    private boolean isConnected;

    /**
     * Upper bound in whole days used by isValidDate.
     */
    private int iMaxDayValidation = 31;

    public Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        helper = new SessionHelper(this);
        utility = new MainUtility(this);
        screenUtility = new ScreenUtility(this);

        // Each newly created activity takes ownership of the shared dialog.
        progreeDialog = new ProgreeDialog(this, R.style.CustomDialogTheme);
        progreeDialogOwner = this;

    }

    @Override
    protected void onDestroy() {
        // Only the owner clears the shared dialog, so an older activity destroyed after a newer
        // one took over leaves the newer dialog untouched.
        if (progreeDialogOwner == this) {
            if (progreeDialog != null && progreeDialog.isShowing()) {
                progreeDialog.dismiss();
            }
            progreeDialog = null;
            progreeDialogOwner = null;
        }
        super.onDestroy();
    }

    public void bindToolBar() {
        try {
            // Layouts without this id leave toolbar and actionBar null, which turns the title and
            // icon setters into no-ops.
            toolbar = findViewById(com.myschoolbusmanager.myschoolbusmanager.R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setToolbarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void displayHomeButton() {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Requires bindToolBar to have set actionBar first; with no toolbar bound, actionBar is null
     * here.
     */
    public void displayToolBar(boolean isVisibility) {

        if (isVisibility) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }


    public boolean isInternetAvailable() {
        return NetworkHelper.isNetworkAvailable(mContext);
    }

    public void openSettingDialog() {
        NetworkHelper.openInternetDialog(this);
    }


    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    public void setToolbarIcon(int resId) {

        if (actionBar != null) {
            actionBar.setIcon(resId);
        }
        setTitleMarginStart();
    }


    /**
     * At density 2.0 the margin is 32.5 truncated to 32 pixels; at 1.5 it is 24.5, which becomes
     * 24.
     */
    private void setTitleMarginStart() {

        // 16dp converted to pixels, rounded
        int px = (int) (getResources().getDisplayMetrics().density * 16.0F + 0.5F);
        if (toolbar != null)
            toolbar.setTitleMarginStart(px);
    }

    public void setTitle(String title, String subTitle) {

        if (toolbar != null) {
            // The update runs later on the UI thread through the toolbar's queue, not during this
            // call; a null subtitle keeps whatever subtitle is already shown.
            toolbar.post(new Runnable() {
                @Override
                public void run() {

                    toolbar.setTitle(title);

                    if (subTitle != null)
                        toolbar.setSubtitle(subTitle);
                }
            });
        }
    }

    public void setSubTitle(String subTitle) {
        if (toolbar != null && subTitle != null) {
            toolbar.setSubtitle(subTitle);
        }
    }

    /**
     * Opens the system settings page for this app, where the user can grant permissions;
     * NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recents
     * list.
     */
    public void openAllPermissions() {

        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * finish only marks this activity to close, so the following startActivity still runs;
     * CLEAR_TOP removes any activities above an existing instance of the target in the task.
     */
    public void openNewActivityClearTop(Class<?> className) {
        Intent intent = new Intent(mContext, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    public void openNewActivity(Class<?> className) {
        Intent intent = new Intent(mContext, className);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this activity; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Showing from an activity that does not own the shared dialog first builds a new one bound to
     * this activity; hiding dismisses whatever dialog is shared, whichever activity owns it.
     * Exceptions are printed and swallowed.
     */
    public void showProgressDialog(boolean isShow) {
        try {
            if (isShow) {
                if (progreeDialogOwner != this) {
                    progreeDialog = new ProgreeDialog(this, R.style.CustomDialogTheme);
                    progreeDialogOwner = this;
                }
                if (!progreeDialog.isShowing())
                    progreeDialog.show();
            } else {
                if (progreeDialog != null && progreeDialog.isShowing()) {
                    progreeDialog.dismiss();
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns the instance from onCreate, or builds one if called before onCreate.
     */
    public SessionHelper getHelper() {
        if (helper == null) {
            helper = new SessionHelper(this);
        }
        return helper;
    }

    public MainUtility getUtility() {
        if (utility == null) {
            utility = new MainUtility(this);
        }
        return utility;
    }

    public ScreenUtility getScreenUtility() {
        if (screenUtility == null) {
            screenUtility = new ScreenUtility(this);
        }
        return screenUtility;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void makeSnake(View view, String msg) {

        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Builds a new service proxy on every call from the Retrofit instance that MyRetrofit returns.
     */
    public VtsService getRemote() {
        return MyRetrofit.getInstance(mContext).create(VtsService.class);
    }

    /**
     * Cancelling the previous toast shows the new message at once rather than after the old one
     * times out.
     */
    public void makeToast(String message) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void makeLongToast(String message) {

        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void serverErrorToast(){
        makeToast(getString(R.string.oops_something_wrong_server));
    }

    /**
     * A date pair is rejected when the end is before the start, or more than 31 whole days after
     * it. The day division truncates, so 31 days 23 hours gives 31 and passes, while 32 days is
     * rejected. Neither Calendar may be null.
     */
    public boolean isValidDate(Calendar mSDate, Calendar mEDate) {
        long mLStartTime = mSDate.getTimeInMillis();
        long mLEndTime = mEDate.getTimeInMillis();
        long mLDifference = mLEndTime - mLStartTime;

        // The divisor is 86,400,000 milliseconds per day, computed in int without overflow before
        // the long division.
        long mLntDays = mLDifference / (1000 * 60 * 60 * 24);

        if (mLDifference < 0) {

            makeToast(getString(R.string.to_date_must_be_grater_then_from_date));
            return false;
        } else if (mLntDays > iMaxDayValidation) {

            // The range message is filled with the limit, giving 31.
            makeToast(String.format(mContext.getString(R.string.date_range_difference), String.valueOf(iMaxDayValidation)));

            return false;
        }

        return true;
    }

    @Override
    public void onCheckInternet(boolean isState) {
        // Callback from ConnectionCheck that stores the latest connectivity state.
        isConnected = isState;
    }

    public interface LiveTrackingBack {
        void backPressed();
    }


}
