package com.torrenix.torrenixSdk.ads;

/**
 * For Celtra ads: like an interstitial, the WebView shows once the ad's page has loaded.
 */
public class CeltraWebViewClient extends InterstitialWebViewClient {

    public CeltraWebViewClient(TorrenixView torrenixView) {
        super(torrenixView);
    }
}
