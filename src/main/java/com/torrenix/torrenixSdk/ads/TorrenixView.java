/*
 * Shows ad markup fetched from a server inside a full-width WebView held by this layout. Each
 * instance is appended to a static list when constructed and is addressed by its position there.
 * That index goes into the Intent that starts TorrenixActivity, and the static getters and
 * setWebViewForIndex let code holding it reach the view and swap its WebView. requestAd,
 * requestInterstitial and refreshAd start a RequestAsyncTask, which builds the URL and downloads
 * on a background thread. On the main thread it then either shows the content in place or wraps it
 * and opens TorrenixActivity.
 */
package com.torrenix.torrenixSdk.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class TorrenixView extends RelativeLayout {
    public static final String TAG = "TorrenixSDK";

    /**
     * Endpoint that RequestAsyncTask appends the query string to.
     */
    public static final String SERVER_URL = "https://adserv.mobi/tagcontainer/s2s-sdk-android.php";
    public static final String BUTTON_URL = "https://adserv.mobi/tagcontainer/close_white.png";

    /**
     * Intent extra keys; TORRENIX_AD_INDEX carries adIndex, so whoever receives the Intent can
     * find this view in ads.
     */
    public static final String TORRENIX_AD_INDEX = "TorrenixViewIndex";
    public static final String TORRENIX_IS_INTERSTITIAL = "TorrenixInterstitial";

    /**
     * Position of this view in ads, fixed at construction and used as its identifier in Intents.
     */
    protected int adIndex;
    protected Context context;

    protected AdUtils adUtils;

    protected String partnerId;
    protected String bannerId;
    /**
     * Full HTML page last built by loadWebView or showInterstitial, not the raw server response.
     */
    protected String bannerContent;

    protected HashMap<String, String> targetParams;

    /**
     * Set by requestInterstitial and never cleared here, so later refreshAd calls on the same view
     * also take the interstitial path.
     */
    protected boolean isInterstitial;

    protected WebView webView;

    /**
     * Every constructed view is kept here; entries are never removed, only set to null on detach
     * and restored on attach, so indexes stay stable.
     */
    protected static ArrayList<TorrenixView> ads = new ArrayList<TorrenixView>();

    /**
     * Builds a hidden, transparent WebView with JavaScript on, loads an empty page, registers this
     * view and then adds the WebView as a full-width child. loadWebView already makes this layout
     * visible before the WebView is added.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public TorrenixView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        webView = new WebView(this.context);
        // Fully transparent, so the area shows what is behind it until content loads.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.INVISIBLE);

        adUtils = AdUtils.getInstance(this.context);

        // With empty content loadWebView installs no client and makes the WebView visible at once.
        loadWebView("");

        // Save this instance and get it's index
        TorrenixView.ads.add(this);
        // Index is the list size after adding, minus one, so the first view gets 0 and the second
        // gets 1.
        this.adIndex = TorrenixView.ads.size() - 1;

        Log.i(TAG, "Banner index is " + this.adIndex);

        // Add Webview to parent
        LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(webView, lay);

        this.initTargetParams();
    }

    /**
     * Same setup as the attribute constructor, for views created in code.
     */
    public TorrenixView(Context context) {
        super(context);

        this.context = context;

        webView = new WebView(this.context);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.INVISIBLE);

        adUtils = AdUtils.getInstance(this.context);

        loadWebView("");

        // Save this instance and get it's index
        TorrenixView.ads.add(this);
        this.adIndex = TorrenixView.ads.size() - 1;

        Log.i(TAG, "Banner index is " + this.adIndex);

        // Add Webview to parent
        LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(webView, lay);

        this.initTargetParams();
    }

    /**
     * Replaces the map with defaults: the Android ID under two keys, plus a request for HTML
     * responses. Calling it again drops any pairs added with setTargetParameter.
     */
    public void initTargetParams() {
        this.targetParams = new HashMap<String, String>();
        this.targetParams.put("UNIQUE_ID", Utils.getAndroidID(context));
        this.targetParams.put("RESPONSE_TYPE", "html");
		this.targetParams.put("ANDROID_ID", Utils.getAndroidID(context));
    }

    /**
     * Adds or overwrites one pair sent in target_params on the next request; a null value makes
     * getTargetParams throw.
     */
    public void setTargetParameter(String key, String value) {
        this.targetParams.put(key, value);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Puts this view back into its slot after an earlier detach cleared it.
        TorrenixView.ads.set(this.adIndex, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Let go of the view, its WebView and its Activity once its window is gone
        TorrenixView.ads.set(this.adIndex, null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerContent() {
        return this.bannerContent;
    }

    /**
     * Throws NullPointerException while the view at that index is detached, and
     * IndexOutOfBoundsException for an index past the end.
     */
    public static String getBannerContentForIndex(int index) {
        TorrenixView view = TorrenixView.ads.get(index);
        return view.getBannerContent();
    }

    /**
     * Returns null while the view at that index is detached.
     */
    public static TorrenixView getAdAtIndex(int index) {
        return TorrenixView.ads.get(index);
    }

    /**
     * Removes the WebView from its view and returns it, while the view's field still points at it.
     * setWebViewForIndex is how a WebView is put back.
     */
    public static WebView getWebViewForIndex(int index) {
        TorrenixView view = TorrenixView.ads.get(index);
        WebView web = view.webView;
        view.removeView(view.webView);
        return web;
    }

    /**
     * Puts the given WebView into the view at that index, hidden and reset to the empty page, then
     * starts a new request so it gets fresh content.
     */
    public static void setWebViewForIndex(int index, WebView web) {
        TorrenixView view = TorrenixView.ads.get(index);
        view.webView = web;
        view.webView.setVisibility(View.INVISIBLE);
        LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.addView(web, lay);
        view.loadWebView("");
        view.refreshAd();
    }

    public static TorrenixView getTorrenixViewAtIndex(int index) {
        return TorrenixView.ads.get(index);
    }

    /**
     * Stores the IDs and starts a request; the result replaces the content in place unless
     * requestInterstitial was called on this view earlier.
     */
    public void requestAd(String partnerId, String bannerId) {
        this.setPartnerId(partnerId);
        this.setBannerId(bannerId);

        new RequestAsyncTask().execute();
    }

    /**
     * Marks this view as an interstitial before requesting, so onPostExecute calls
     * showInterstitial rather than loadWebView.
     */
    public void requestInterstitial(String partnerId, String bannerId) {
        this.isInterstitial = true;
        this.setPartnerId(partnerId);
        this.setBannerId(bannerId);

        new RequestAsyncTask().execute();
    }

    /**
     * Wraps the content in a page like loadWebView's, adding a script block, and loads it into the
     * WebView, which stays hidden. It installs InterstitialWebViewClient only after loading
     * starts. It then starts TorrenixActivity with this index and the interstitial flag set.
     */
    protected void showInterstitial(String content) {
        // Create the very simple HTML for the banner content
        this.bannerContent = "<html><head>" +
                "<style tyle'text/css'>* { -webkit-touch-callout: none; -webkit-user-select: none; -webkit-tap-highlight-color: rgba(0,0,0,0); }" +
                "body { text-align:center;margin:0px;padding:0px;background-color:transparent }" +
                "#torrenix-banner-container { position:absolute; width:100%; top:0px; background-color:transparent; text-align:center }" +
                "</style>" +
                "<script type='text/javascript'>" +
                "var ADMARVEL" +
                "</script>" +
                "</head>" +
                "<body>" +
                "<div id='torrenix-banner-container'>" +
                content +
                "</div>" +
                "</body></html>";

        // Set the webview to invisible
        this.webView.setVisibility(View.INVISIBLE);

        // Set the banner content in the webview
        this.webView.loadDataWithBaseURL(null, bannerContent, "text/html", "utf-8", null);

        // Use the interstitial WebViewClient
        Log.d(TAG, "Config webview for interstitial...");
        this.webView.setWebViewClient(new InterstitialWebViewClient(this));

        // Start TorrenixActivity as an interstitial
        Log.i(TAG, "Starting TorrenixActivity");
        Intent intent = new Intent(this.context, TorrenixActivity.class);
        intent.putExtra(TorrenixView.TORRENIX_AD_INDEX, this.adIndex);
        intent.putExtra(TorrenixView.TORRENIX_IS_INTERSTITIAL, true);

        this.context.startActivity(intent);
    }

    /**
     * Repeats a request with the stored IDs and target parameters. Before any requestAd call the
     * IDs are null, and concatenation sends them as the text null.
     */
    public void refreshAd() {
        new RequestAsyncTask().execute();
    }

    /**
     * Wraps the content in a centred, transparent page and loads it with a null base URL. It then
     * makes this layout visible and brings it to the front. Content with the marker checked below
     * keeps the WebView hidden and gets CeltraWebViewClient; any other content is shown at once.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void loadWebView(String content) {
        // Create the very simple HTML for the banner content
        bannerContent = "<html><head>" +
                "<style type='text/css'>* { -webkit-touch-callout: none; -webkit-user-select: none; -webkit-tap-highlight-color: rgba(0,0,0,0); }" +
                "body { text-align:center;margin:0px;padding:0px;background-color:transparent }" +
                "#torrenix-banner-container { position:absolute; width:100%; top:0px; background-color:transparent; text-align:center }" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div id='torrenix-banner-container' style='text-align:center'>" +
                content +
                "</div>" +
                "</body></html>";

        // Set the webview to invisible
        webView.setVisibility(View.INVISIBLE);

        // Set the banner content in the webview
        webView.loadDataWithBaseURL(null, bannerContent, "text/html", "utf-8", null);
        this.invalidate();

        // Set the positioning of the banner
        if (this.getLayoutParams() == null) {
            LayoutParams lay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(lay);
        }
        this.bringToFront();
        this.requestLayout();
        this.setVisibility(View.VISIBLE);

        Log.d(TAG, bannerContent);

        // Celtra ads get their own WebViewClient; other content is shown right away
        if (content.indexOf("celtra-ad") != -1) {
            Log.d(TAG, "Config webview for celtra...");
            webView.setWebViewClient(new CeltraWebViewClient(this));
        } else {
            // Removes any client installed for an earlier ad, so it does not handle this content.
            webView.setWebViewClient(null);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens TorrenixActivity for this banner without the interstitial flag.
     */
    public void expandBanner() {
        Log.i(TAG, "Starting TorrenixActivity");
        Intent intent = new Intent(this.context, TorrenixActivity.class);
        intent.putExtra(TorrenixView.TORRENIX_AD_INDEX, this.adIndex);
        this.context.startActivity(intent);
    }

    /**
     * Downloads in doInBackground because doRequest and the advertising ID lookups block.
     * onPostExecute runs on the main thread, where the WebView may be changed. The fields are read
     * when the task runs, not when it is created.
     */
    public class RequestAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // IDs are inserted without encoding; with partner p1 and banner b2 the query starts
            // ?publisherId=p1&siteId=b2, followed by the common and target parameters.
            String params = "?publisherId=" + partnerId + "&siteId=" + bannerId;
            params += adUtils.getCommonParams();
            params += adUtils.getTargetParams(targetParams);

            String url = SERVER_URL + params;
            Log.i(TAG, url);

            String response = adUtils.doRequest(url, "GET");

            return response;
        }

        @Override
        protected void onPostExecute(String content) {
            // A failed request returns an empty string, not null, so it still reaches the branch
            // below.
            if (content != null) {
                if (isInterstitial) {
                    showInterstitial(content);
                } else {
                    loadWebView(content);
                }
            }
        }
    };
}
