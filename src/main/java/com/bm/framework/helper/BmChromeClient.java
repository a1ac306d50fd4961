/*
 * Ties a cancelable progress dialog to the loading progress of one WebView: the first progress
 * below 100 opens it, and reaching 100 dismisses and clears it so the next load can open a fresh
 * one.
 */
package com.bm.framework.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a loading dialog over the activity while the WebView's page loads, when showLoading is
 * set.
 */
public class BmChromeClient extends WebChromeClient {
    private Activity mActivity;
    private WebView mWebView;
    private boolean showLoading;
    private ProgressDialog mDialog;

    public BmChromeClient(Activity activity, WebView webView, boolean showLoading) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.showLoading = showLoading;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Events from any other WebView, or arriving while the activity is finishing, are ignored.
        if (!showLoading || view != mWebView || mActivity.isFinishing()) {
            return;
        }
        if (newProgress < 100) {
            if (mDialog == null) {
                mDialog = ProgressDialog.show(mActivity, null, "加载中...", true, true);
            }
        } else if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
