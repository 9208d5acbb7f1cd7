package com.welratec.btrackmanager.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;

public class ConnectionCheck {
    private Context mContext;
    private boolean isConnected;
    private Disposable disposableInternet;
    private onInternet internet;

    public ConnectionCheck(Context context) {
        this.mContext = context;
    }

    private boolean isActiveNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all, so it counts as not connected before
        // either flag is read.
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    private boolean isGoogleReachableWithPing() {
        boolean exitValue = false;
        try {
            Process ipProcess = Runtime.getRuntime().exec("/system/bin/ping -c 1 www.google.com");
            // waitFor blocks the background thread until ping ends; exit status 0 gives true, and
            // any other status or an exception leaves false.
            exitValue = (ipProcess.waitFor() == 0 ? true : false);
        } catch (Exception e) {
            //ignore
        }
        return exitValue;
    }

    private boolean isGoogleReachableWithInetAddress() {
        boolean reachable = false;
        try {
            InetAddress address = InetAddress.getByName("www.google.com");
            reachable = address != null && !address.equals("");
        } catch (Exception e) {
            //ignore
        }
        return reachable;
    }

    private boolean isActiveNetworkConnectedAndWorking() {
        // The && short-circuits, so neither probe runs without an active network, and the DNS
        // lookup runs only when the ping fails.
        return isActiveNetworkConnected(mContext) &&
                (isGoogleReachableWithPing() || isGoogleReachableWithInetAddress());
    }

    /**
     * Listener for checkInternetConnectivity
     */
    public void setOnInternetCheckListener(onInternet internet) {
        this.internet = internet;
    }

    public void checkInternetConnectivity() {
        // Cancels a check still in flight, so only the newest result reaches the listener and
        // isConnected.
        deposeInternet();
        Single.fromCallable(() -> isActiveNetworkConnectedAndWorking())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposableInternet = d;
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        internet.onCheckInternet(aBoolean);
                        isConnected = aBoolean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown inside the callable is reported as no connectivity
                        // instead of being passed on.
                        internet.onCheckInternet(false);
                        isConnected = false;
                    }
                });
    }

    private void deposeInternet() {
        if (disposableInternet != null)
            disposableInternet.dispose();
    }

    public interface onInternet {
        void onCheckInternet(boolean internetCheck);
    }
}
