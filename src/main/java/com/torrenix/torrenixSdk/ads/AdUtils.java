/*
 * Builds the query string for ad requests and makes the blocking HTTP call that fetches ad markup.
 * One shared instance holds the application context. getCommonParams passes that context to the
 * Utils helpers to read device, network and location values. getTargetParams packs caller
 * key/value pairs into one encoded parameter, and doRequest sends the assembled URL and returns
 * the body as text. The context must be set through getInstance before getCommonParams runs,
 * because most of the helpers it calls need it.
 */
package com.torrenix.torrenixSdk.ads;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class AdUtils extends Utils {
    /**
     * Created lazily by getInstance; its context is overwritten on every later call.
     */
    protected static AdUtils instance = null;
    public final String TAG = "TorrenixSDK";

    protected Context context;

    public AdUtils() {
        super();
    }

    /**
     * Always returns the same shared instance and stores the application context of the argument,
     * so an activity or view context passed in is not kept. A null context throws here.
     */
    public static AdUtils getInstance(Context context) {
        if (AdUtils.instance == null) {
            AdUtils.instance = new AdUtils();
        }

        AdUtils.instance.context = context.getApplicationContext();
        return AdUtils.instance;
    }

    /**
     * Logs the status code, then reads the body line by line; readLine drops line breaks, so a
     * multi-line body comes back joined with no separators. Malformed URLs, protocol errors and
     * I/O failures are only logged and give an empty string. An error status also ends here,
     * because getInputStream throws for it. The connection is disconnected in every case. The call
     * blocks, so it must run off the main thread.
     */
    public String doRequest(String url, String method) {
        String responseContent = "";
        HttpURLConnection con = null;
        try {
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod(method);

            int responseCode = con.getResponseCode();
            Log.i(TAG, "Response code for '" + method + "' request: " + responseCode);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            responseContent = response.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException in doRequest");
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException in doRequest");
        } catch (IOException e) {
            Log.e(TAG, "IOException in doRequest");
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        Log.i(TAG, responseContent);

        return responseContent;
    }

    /**
     * Joins entries as key=>value separated by ||, then URL-encodes the whole string as the single
     * target_params value. For example, {A=1} gives A=>1, sent as &target_params=A%3D%3E1. Entry
     * order follows HashMap iteration, which is unspecified. An empty map gives &target_params=,
     * and a null value throws at toString.
     */
    public String getTargetParams(HashMap<String, String> targetParams) {
        String params = "";
        for (String key : targetParams.keySet()) {
            params += (params != "" ? "||" : "");
            params += key + "=>" + targetParams.get(key).toString();
        }

        try {
            params = "&target_params=" + URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset Java must support, so this fallback, which only escapes spaces,
            // is not expected to run.
            params = "&target_params=" + params.replace(" ", "%20");
        }

        return params;
    }

    /**
     * Returns the device part of the query, each value prefixed by &. Device and carrier names are
     * URL-encoded because they can hold spaces; the other values are appended as returned. Width
     * and height are each sent twice, under the resolution names and the max image names. The
     * advertising ID lookups reached from here block, which is why RequestAsyncTask calls this on
     * a background thread.
     */
    public String getCommonParams() {

        String deviceName = "";
        String carrierName = "";

        try {
            deviceName = URLEncoder.encode(Utils.getDeviceName(), "UTF-8");
            carrierName = URLEncoder.encode(Utils.getCarrierName(context), "UTF-8");
        }catch(UnsupportedEncodingException e){
            Log.e(TAG, "UnsupportedEncoding exception in getCommonParams.");
            // Fallback keeps the names usable in a URL by replacing spaces, with a hyphen for the
            // device name and an underscore for the carrier name.
            deviceName = Utils.getDeviceName().replace(" ", "-");
            carrierName= Utils.getCarrierName(context).replace(" ", "_");
        }

        return "&cb=" + Utils.getCacheBuster()
                + "&device_model=" + deviceName
                + "&device_systemversion=" + Utils.getOsVersion()
                + "&device_api_version=" + Utils.getApiVersion()
                + "&device_orientation=" + Utils.getOrientation(this.context)
                + "&device_connectivity=" + Utils.getConnectivity(this.context)
                + "&resolution_width=" + Utils.getWidthResolution(this.context)
                + "&max_image_width=" + Utils.getWidthResolution(this.context)
                + "&resolution_height=" + Utils.getHeightResolution(this.context)
                + "&max_image_height=" + Utils.getHeightResolution(this.context)
                + "&device_density=" + Utils.getDeviceDensity(this.context)
                + "&app_identifier=" + Utils.getAppIdentifier(this.context)
                + "&is_tablet=" + Utils.isTablet(this.context)
                + "&carriername=" + carrierName
                + "&geolocation=" + Utils.getBestLocation(this.context)
                + "&isLat=" + Utils.getIsLAT(this.context)
                + "&googleAdId=" + Utils.getGoogleAdID(this.context)
                + "&androidId=" + Utils.getAndroidID(this.context);
    }
}
