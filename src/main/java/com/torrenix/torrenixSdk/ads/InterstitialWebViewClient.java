/*
 * Reveals the WebView only in onPageFinished, after the base callback has run, and then
 * invalidates the stored TorrenixView so it redraws with the ad shown.
 */
package com.torrenix.torrenixSdk.ads;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps an ad's WebView hidden until its page has loaded.
 */
public class InterstitialWebViewClient extends WebViewClient {
    protected TorrenixView torrenixView;

    public InterstitialWebViewClient(TorrenixView torrenixView) {
        this.torrenixView = torrenixView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setVisibility(View.VISIBLE);
        torrenixView.invalidate();
    }
}
