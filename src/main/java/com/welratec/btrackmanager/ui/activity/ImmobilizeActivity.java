/*
 * Shows and toggles two remote switches for one vehicle, immobilize (type I) and security (type
 * S), and lists past commands for each. onCreate reads the IMEI, vehicle id, number and two panel
 * flags from the launching intent. It then starts a timer that calls getStatusCommand at once and
 * every 10 seconds. Each status reply is stored in stImmo and stSec and drawn by updateUI. A
 * button press sends a command string built from the stored status through a separate Retrofit
 * client from getInstance, then asks for status again, while the history icons fill a bottom sheet
 * that back press or the close icon collapses.
 */
package com.welratec.btrackmanager.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.RootApplication;
import com.welratec.btrackmanager.extra.utility.MainUtility;
import com.welratec.btrackmanager.model.HistoryBean;
import com.welratec.btrackmanager.model.StatusCommandBean;
import com.welratec.btrackmanager.remote.ApiResponse;
import com.welratec.btrackmanager.remote.VtsService;
import com.welratec.btrackmanager.session.SessionConstant;
import com.welratec.btrackmanager.ui.adapter.HistoryAdapter;
import com.welratec.btrackmanager.widget.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImmobilizeActivity extends BaseActivity {

    /**
     * Status values that updateUI compares case-insensitively with Status.getStatus() to pick
     * which views show; any other value leaves the layout set by the INACTIVE check.
     */
    private static final String DESS = "--";
    private static final String OK = "ok";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String SEND = "send";
    private static final String INACTIVE = "inactive";
    private static String TAG = "IMB";
    /**
     * Views filled by ButterKnife.bind in onCreate, so none of them may be touched before that
     * call.
     */
    @BindView(R.id.panel_history)
    ViewGroup panelHistory;
    @BindView(R.id.img_close_history)
    ImageView imgCloseHistory;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.btn_imb)
    Button btnImb;
    @BindView(R.id.tv_imb_inactive)
    TextView tvImbInactive;
    @BindView(R.id.tv_immobilize)
    TextView tvImmobilize;
    @BindView(R.id.tv_imb_last_send_command)
    TextView tvImbLastSendCommand;
    @BindView(R.id.tv_imb_msg)
    TextView tvImbMsg;
    @BindView(R.id.panel_imb_last_activity)
    ViewGroup panelImbLastActivity;
    @BindView(R.id.img_imb_history)
    ImageView imgImbHistory;
    @BindView(R.id.btn_sec)
    Button btnSec;
    @BindView(R.id.tv_sec_inactive)
    TextView tvSecInactive;
    @BindView(R.id.tv_security)
    TextView tvSecurity;
    @BindView(R.id.tv_sec_last_send_command)
    TextView tvSecLastSendCommand;
    @BindView(R.id.tv_sec_msg)
    TextView tvSecMsg;
    @BindView(R.id.panel_sec_last_activity)
    ViewGroup panelSecLastActivity;
    @BindView(R.id.img_sec_history)
    ImageView imgSecHistory;
    @BindView(R.id.panel_IMB)
    ViewGroup panelIMB;
    @BindView(R.id.panel_SEC)
    ViewGroup panelSEC;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the history rows; getHistoryData passes each successful response's list to addData.
     */
    private HistoryAdapter adHistory;
    private BottomSheetBehavior bsHistory;
    /**
     * IMEI from the intent; it is the first field of the command string in applyLockUnlockCommand.
     */
    private String sImeiNo;
    /**
     * Vehicle id from the intent, 0 when the extra is absent; sent with every status and history
     * request.
     */
    private int sVehicleId;
    private Context mContext;
    /**
     * Seconds between status polls in startTimer.
     */
    private static final int REFRESH_INTERVAL = 10;
    /**
     * Poll subscription, kept so onDestroy can stop the ticks.
     */
    private Disposable disposableTimer;
    /**
     * True until a status request succeeds and set again on any failure, so the progress dialog
     * appears on the first poll and on the first one after a failure, while later polls refresh
     * without it.
     */
    private boolean bFirstCall = true;
    /**
     * Payload type codes sent to the server and used to choose stSec (S) or stImmo (I).
     */
    private static final String S = "S";
    private static final String I = "I";
    /**
     * Command client, built on first use by getInstance and reused after that.
     */
    private Retrofit retrofit;

    private StatusCommandBean.Status stImmo;

    /**
     * Latest security status, with the same null rule as stImmo for type S.
     */
    private StatusCommandBean.Status stSec;

    /**
     * Lenient Gson shared by every instance of this activity, created the first time getInstance
     * builds a client.
     */
    private static Gson gson = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immobilize);
        // Must run before the bound views are used below.
        ButterKnife.bind(this);
        mContext = this;
        bindToolBar();
        displayHomeButton();
        RootApplication.instance.setActivitys(this);
        sImeiNo = getIntent().getStringExtra("imeiNo");
        sVehicleId = getIntent().getIntExtra("vehicleId", 0);
        String sNo = getIntent().getStringExtra("vehicleNumber");
        String sIMB = getIntent().getStringExtra("isImmobilize");
        String sSEC = getIntent().getStringExtra("isSecurity");
        bsHistory = BottomSheetBehavior.from(panelHistory);
        adHistory = new HistoryAdapter(this);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(adHistory);
        // The swipe spinner is hidden at once and an extra status request is sent; the timer keeps
        // polling on its own schedule regardless.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            getStatusCommand();
        });
        setToolbarTitle(sNo);
        // A panel is hidden only when its flag equals FALSE ignoring case; any other text keeps it
        // shown.
        if (sIMB.equalsIgnoreCase("FALSE")) {
            panelIMB.setVisibility(View.GONE);
        }
        if (sSEC.equalsIgnoreCase("FALSE")) {
            panelSEC.setVisibility(View.GONE);
        }
        // Started last because the first tick fires with no delay and calls updateUI, which needs
        // the views and adapter set up above.
        startTimer();
    }

    /**
     * Interval with zero initial delay emits 0, 1, 2 … at 0 s, 10 s, 20 s; observeOn delivers each
     * tick on the main thread, where getStatusCommand and its view updates run. The stream does
     * not complete by itself and ends only when disposableTimer is disposed.
     */
    private void startTimer() {
        Observable.interval(0L, REFRESH_INTERVAL, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposableTimer = d;
            }

            @Override
            public void onNext(@NonNull Long t) {
                Log.e("TIME", "Call : " + t);
                getStatusCommand();
            }

            // Only logs; after onError the interval emits nothing more, so polling stops until the
            // screen is opened again.
            @Override
            public void onError(@NonNull Throwable e) {
                Log.e("TIME", "Call : " + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e("TIME", "Call : onComplete");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the timer never subscribed; disposing stops further ticks so no new status
        // request starts from a destroyed screen.
        if (disposableTimer != null) {
            disposableTimer.dispose();
        }
    }

    private void getHistoryData(String payLoadType) {
        if (isInternetAvailable()) {
            showProgressDialog(true);
            getRemote().getImmobilizeAndSecurityHistory("getImmobilizeAndSecurityHistory", getHelper().getUserId(), sVehicleId, payLoadType).
                    subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<HistoryBean>>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onSuccess(@NonNull ApiResponse<ArrayList<HistoryBean>> response) {
                    showProgressDialog(false);
                    if (response.isSuccess()) {
                        adHistory.addData(response.getData());
                        // Tests the adapter's total item count after addData, not the size of this
                        // response alone.
                        if (adHistory.getItemCount() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.INVISIBLE);
                        }
                        // The sheet is expanded only after data arrives, and the list is scrolled
                        // to its first row.
                        bsHistory.setState(BottomSheetBehavior.STATE_EXPANDED);
                        rvHistory.smoothScrollToPosition(0);
                    } else {
                        serverErrorToast();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    serverErrorToast();
                    showProgressDialog(false);
                }
            });
        } else {
            openSettingDialog();
        }
    }

    private void applyLockUnlockCommand(String payLoadType) {
        if ((payLoadType.equals(I) ? stImmo : stSec) != null) {
            showProgressDialog(true);
            String sVal = sImeiNo + "," + payLoadType + "," + (payLoadType.equals(I) ? stImmo : stSec).sendNewCommandStatus() + "," + "M" + "," + getHelper().getUserId();
            Log.e(TAG, sVal);
            // Goes through the getInstance client, which targets the saved IP address, not through
            // getRemote, which serves the status and history calls.
            getInstance().create(VtsService.class).applyLockUnlockCommand(sVal).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onSuccess(@NonNull String response) {
                    showProgressDialog(false);
                    Log.e(TAG, response + "");
                    if (response != null) {
                        // Only a reply equal to ok, ignoring case, counts as accepted: the
                        // matching button is disabled and a status request is sent at once, and
                        // the next updateUI sets the button's enabled state from isSwitchEnable. A
                        // null reply only hides the dialog.
                        if (response.equalsIgnoreCase("ok")) {
                            if (payLoadType.equals(I)) {
                                btnImb.setEnabled(false);
                            } else {
                                btnSec.setEnabled(false);
                            }
                            getStatusCommand();
                        } else {
                            makeToast(getString(R.string.try_again));
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    showProgressDialog(false);
                    makeToast(getString(R.string.try_again));
                    Log.e(TAG, "Error : " + e.getMessage());
                }
            });
        } else {
            makeToast(getString(R.string.try_again));
        }
    }

    /**.
     * Method used for onClicks
     *
     * @param view the view
     */
    @OnClick({R.id.btn_imb, R.id.btn_sec, R.id.img_close_history, R.id.img_imb_history, R.id.img_sec_history})
    void onClick(View view) {
        // The two command buttons check connectivity here; the history icons rely on the check
        // inside getHistoryData.
        switch (view.getId()) {
            case R.id.btn_imb:
                if (isInternetAvailable()) {
                    applyLockUnlockCommand(I);
                } else {
                    openSettingDialog();
                }
                break;
            case R.id.btn_sec:
                if (isInternetAvailable()) {
                    applyLockUnlockCommand(S);
                } else {
                    openSettingDialog();
                }
                break;
            case R.id.img_close_history:
                bsHistory.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.img_imb_history:
                getHistoryData(I);
                break;
            case R.id.img_sec_history:
                getHistoryData(S);
                break;
        }
    }

    /**
     * Returns the command client, building it only when retrofit is null: base URL from the saved
     * IP address with port 2131, lenient Gson, the RxJava2 call adapter and 60-second read and
     * connect timeouts. The address is read on every call but only used for the first build in
     * this activity instance.
     */
    private Retrofit getInstance() {
        String baseUrl = "http://" + getHelper().getString(SessionConstant.IPADDRESS) + ":2131";
        if (retrofit == null) {
            if (gson == null) {
                // setLenient lets Gson accept JSON that strict parsing would reject, such as an
                // unquoted string.
                gson = new GsonBuilder().setLenient().create();
            }
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(httpClient.build()).build();
        }
        return retrofit;
    }

    /**
     * Fetches both switch statuses and redraws both panels. It is called by each timer tick, by
     * pull-to-refresh and after each accepted command. When offline it does nothing, so ticks
     * without a connection pass without any message.
     */
    private void getStatusCommand() {
        if (isInternetAvailable()) {
            if (bFirstCall) {
                showProgressDialog(true);
            }
            getRemote().getStatusCommand("getCommandStatus", getHelper().getUserId(), sVehicleId).
                    subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<StatusCommandBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onSuccess(@NonNull ApiResponse<StatusCommandBean> response) {
                    // Cleared before the isSuccess check and set again on a failed flag, so only a
                    // fully successful reply stops later polls from showing the dialog.
                    bFirstCall = false;
                    showProgressDialog(false);
                    if (response.isSuccess()) {
                        // Both fields are replaced on each success; if one becomes null, updateUI
                        // leaves that panel as it was and a press on its button only shows the
                        // try-again toast.
                        stImmo = response.getData().getStatusImmobilize();
                        stSec = response.getData().getStatusSecurity();
                        updateUI(I);
                        updateUI(S);
                    } else {
                        bFirstCall = true;
                        serverErrorToast();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    bFirstCall = true;
                    showProgressDialog(false);
                    serverErrorToast();
                }
            });
        }
    }

    private void updateUI(String sType) {
        if (sType.equals(I)) {
            if (stImmo != null) {
                tvImbMsg.setText(getString(R.string.status) + " - " + stImmo.getMessage());
                tvImmobilize.setText(getString(R.string.immobilize) + " " + MainUtility.getOnOffFromLanguage(mContext, stImmo.getCurrentStatus()));
                tvImbLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.immobilize) + " " + MainUtility.getOnOffFromLanguage(mContext, stImmo.getLastAction()));
                btnImb.setText(getString(R.string.turn) + " " + MainUtility.getOnOffFromLanguage(mContext, stImmo.sendNewCommandStatus()) + " " + getString(R.string.immobilize));
                btnImb.setEnabled(stImmo.isSwitchEnable());
                // Inactive puts the server message in its own label and hides the normal message
                // and the last-activity panel; no later branch matches inactive, so this layout
                // stands.
                if (stImmo.getStatus().equalsIgnoreCase(INACTIVE)) {
                    tvImbInactive.setVisibility(View.VISIBLE);
                    tvImbInactive.setText(stImmo.getMessage());
                    tvImbMsg.setVisibility(View.GONE);
                    panelImbLastActivity.setVisibility(View.GONE);
                } else {
                    tvImbMsg.setVisibility(View.VISIBLE);
                    tvImbInactive.setVisibility(View.GONE);
                }

                // ok hides the button, so no command can be sent; success, fail and send show the
                // button with the message and the last-activity panel; -- shows only the button.
                // An unlisted status keeps the first pass's layout and the button's earlier
                // visibility.
                if (stImmo.getStatus().equalsIgnoreCase(OK)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.GONE);
                } else if (stImmo.getStatus().equalsIgnoreCase(SUCCESS)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(FAIL)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(SEND)) {
                    panelImbLastActivity.setVisibility(View.VISIBLE);
                    tvImbMsg.setVisibility(View.VISIBLE);
                    btnImb.setVisibility(View.VISIBLE);
                } else if (stImmo.getStatus().equalsIgnoreCase(DESS)) {
                    panelImbLastActivity.setVisibility(View.GONE);
                    tvImbMsg.setVisibility(View.GONE);
                    btnImb.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (stSec != null) {
                tvSecMsg.setText(getString(R.string.status) + " - " + stSec.getMessage());
                tvSecurity.setText(getString(R.string.security) + " " + MainUtility.getOnOffFromLanguage(mContext, stSec.getCurrentStatus()));
                tvSecLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.security) + " " + MainUtility.getOnOffFromLanguage(mContext, stSec.getLastAction()));
                btnSec.setText(getString(R.string.turn) + " " + MainUtility.getOnOffFromLanguage(mContext, stSec.sendNewCommandStatus()) + " " + getString(R.string.security));
                btnSec.setEnabled(stSec.isSwitchEnable());
                if (stSec.getStatus().equalsIgnoreCase(INACTIVE)) {
                    tvSecInactive.setVisibility(View.VISIBLE);
                    tvSecInactive.setText(stSec.getMessage());
                    tvSecMsg.setVisibility(View.GONE);
                    panelSecLastActivity.setVisibility(View.GONE);
                } else {
                    tvSecMsg.setVisibility(View.VISIBLE);
                    tvSecInactive.setVisibility(View.GONE);
                }
                // Unlike the immobilize panel, ok makes this button INVISIBLE, so it still takes
                // up its layout space.
                if (stSec.getStatus().equalsIgnoreCase(OK)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.INVISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(SUCCESS)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(FAIL)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(SEND)) {
                    panelSecLastActivity.setVisibility(View.VISIBLE);
                    tvSecMsg.setVisibility(View.VISIBLE);
                    btnSec.setVisibility(View.VISIBLE);
                } else if (stSec.getStatus().equalsIgnoreCase(DESS)) {
                    panelSecLastActivity.setVisibility(View.GONE);
                    tvSecMsg.setVisibility(View.GONE);
                    btnSec.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Back first collapses an expanded history sheet; it leaves the screen only when the sheet is
     * not expanded.
     */
    @Override
    public void onBackPressed() {
        if (bsHistory.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bsHistory.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
