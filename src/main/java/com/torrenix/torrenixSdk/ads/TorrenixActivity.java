/*
 * Borrows a WebView by index from TorrenixView's static store and places it under a close button
 * at the top end of a FrameLayout. On destroy it detaches the view and stores it back if an ad
 * still exists at that index. The index and the interstitial flag arrive as intent extras, and a
 * missing index falls back to 0.
 */
package com.torrenix.torrenixSdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Shows the WebView of the TorrenixView at TORRENIX_AD_INDEX full screen, with a close button,
 * and hands it back to that view when it closes.
 */
public class TorrenixActivity extends Activity {

    private int adIndex;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adIndex = getIntent().getIntExtra(TorrenixView.TORRENIX_AD_INDEX, 0);
        boolean isInterstitial = getIntent().getBooleanExtra(TorrenixView.TORRENIX_IS_INTERSTITIAL, false);
        webView = TorrenixView.getWebViewForIndex(adIndex);
        // Interstitial views keep their current visibility, so they stay hidden until something
        // else shows them; other ads are shown at once.
        if (!isInterstitial) {
            webView.setVisibility(View.VISIBLE);
        }

        FrameLayout root = new FrameLayout(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added after the WebView, so the FrameLayout draws the button above the page.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        if (TorrenixView.getAdAtIndex(adIndex) != null) {
            TorrenixView.setWebViewForIndex(adIndex, webView);
        }
        super.onDestroy();
    }
}
