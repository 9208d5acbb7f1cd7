/*
 * Base fragment offering the same helpers as BaseActivity, drawn from the host activity: session
 * and utility objects, a Gson, toasts, a progress dialog, action bar titles and a date range
 * check. onAttach builds the per-host objects. Because the instance is retained across
 * configuration changes, onAttach runs again with each new host and replaces them. Subclasses
 * should call these helpers only while attached, since many read the stored activity or
 * getActivity.
 */
package com.welratec.btrackmanager.widget;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.NetworkHelper;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.remote.MyRetrofit;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.session.SessionHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Host activity as of the last onAttach; a host that is not a FragmentActivity fails the cast
     * there.
     */
    protected FragmentActivity mContext;
    private SessionHelper helper;
    private MainUtility utility;
    private Gson gson;
    private ProgreeDialog progreeDialog;
    private Toast toast;
    /**
     * Largest accepted gap in whole days; isValidDate rejects 31 days or more.
     */
    private int iMaxDayValidation = 30;

    private MainUtility.toolbarVisibilityListener toolbarVisibilityListener;

    @Override
    public void onAttach(Context context) {
        // Retaining the instance keeps its fields across recreation of the host, so the
        // assignments below refresh them for the new activity.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        mContext = (FragmentActivity) context;
        helper = new SessionHelper(getActivity());
        utility = new MainUtility(getActivity());
        // The dialog is bound to this host's window.
        progreeDialog = new ProgreeDialog(getActivity(), R.style.CustomDialogTheme);
        super.onAttach(context);
    }


    public FragmentActivity getMyContext() {
        return mContext;
    }

    /**
     * The fragment's view; the support library's Fragment has no requireView().
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }


    public void setTitle(String title) {

        try {
            // Clears any subtitle; a host that is not an AppCompatActivity or has no action bar
            // throws here, which the catch prints and swallows.
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setTitle(title);
            supportActionBar.setSubtitle(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VtsService getRemote() {

        return MyRetrofit.getInstance(getMyContext()).create(VtsService.class);
    }


    public void makeToast(String message) {

        try {
            // Cancelling the last short toast shows the new one at once.
            if (toast != null) {
                toast.cancel();
            }
           toast=Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike setTitle(String), a null subtitle keeps the one already shown.
     */
    public void setTitle(String title, String subTitle) {
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            if (subTitle != null)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(subTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This toast is not stored, so makeToast cannot cancel it.
     */
    public void makeLongToast(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public boolean isInternetAvailable() {
        return NetworkHelper.isNetworkAvailable(getActivity());
    }

    public void openSettingDialog() {
        NetworkHelper.openInternetDialog(getActivity());
    }


    public SessionHelper getHelper() {
        if (helper == null) {
            helper = new SessionHelper(getActivity());
        }
        return helper;
    }

    public MainUtility getUtility() {
        if (utility == null) {
            utility = new MainUtility(mContext);
        }
        return utility;
    }

    /**
     * Uses the dialog made in onAttach; before the first attach it is null, and the resulting
     * exception is printed and swallowed.
     */
    public void showProgressDialog(boolean isShow) {
        try {
            if (isShow) {
                if (!progreeDialog.isShowing())
                    progreeDialog.show();
            } else {
                if (progreeDialog.isShowing()) {
                    progreeDialog.dismiss();
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void makeSnake(View view, String msg) {

        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }


    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    public void openNewActivity(Class<?> className) {
        Intent intent = new Intent(mContext, className);
        startActivity(intent);
    }

    public boolean isValidDate(Calendar mSDate, Calendar mEDate) {
        long mLStartTime = mSDate.getTimeInMillis();
        long mLEndTime = mEDate.getTimeInMillis();
        long mLDifference = mLEndTime - mLStartTime;

        // TimeUnit truncates, so 30 days 23 hours gives 30 and passes, while 31 whole days gives
        // 31 and fails.
        long mLntDays = TimeUnit.DAYS.convert(mLDifference, TimeUnit.MILLISECONDS);

        if (mLDifference < 0) {

            makeToast(getString(R.string.to_date_must_be_grater_then_from_date));
            return false;
        } else if (mLntDays > iMaxDayValidation) {

            // The message is filled with iMaxDayValidation + 1, which is 31.
            makeToast(String.format(mContext.getString(R.string.date_range_difference), String.valueOf(iMaxDayValidation + 1)));
            return false;
        }

        return true;
    }

    public void serverErrorToast(){
        makeToast(getString(R.string.oops_something_wrong_server));
    }

    public void setToolbarVisibility(boolean isVisible) {

        // The host must implement MainUtility.toolbarVisibilityListener; otherwise this cast
        // throws ClassCastException.
        toolbarVisibilityListener = (MainUtility.toolbarVisibilityListener) getMyContext();
        toolbarVisibilityListener.setToolbarVisibility(isVisible);

    }

}
