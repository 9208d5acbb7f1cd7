/*
 * Shows the privacy policy page in a WebView under a localized title, loading it only when a
 * connection is available.
 */
package com.welratec.btrackmanager.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.extra.Constants;
import com.welratec.btrackmanager.widget.BaseFragment;

public class PrivacyPolicy extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_policy_activity, container, false);
        setTitle(getMyContext().getString(R.string.privacy_policy_drawer));
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // When offline, it calls openSettingDialog and the WebView stays empty; nothing here
        // reloads it later.
        if (isInternetAvailable()) {
            webView.loadUrl(Constants.URL_PRIVACY_POLICY);
        } else {
            openSettingDialog();
        }
        return view;
    }
}
