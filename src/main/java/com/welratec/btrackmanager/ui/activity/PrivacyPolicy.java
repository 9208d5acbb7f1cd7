/*
 * Shows the privacy policy page in a WebView inside a fragment, titled with the privacy label
 * string.
 */
package com.welratec.btrackmanager.ui.activity;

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
        setTitle(getString(R.string.privacy_policy_drawer));
        WebView webView = view.findViewById(R.id.webview);
        // Without a connection the WebView is not loaded and openSettingDialog is called instead;
        // the inflated view is returned either way.
        if(isInternetAvailable())
            webView.loadUrl(Constants.URL_PRIVACY_POLICY);
        else
            openSettingDialog();
        return view;
    }
}
