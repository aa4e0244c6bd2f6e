/*
 * Static helpers that read device, display, network, location and advertising identity values.
 * Each returns a string or number ready to append to the ad request query. Most take a Context and
 * query a system service or resources on every call, with nothing cached. The two advertising ID
 * helpers block and return an empty string when Google Play services reports a failure.
 * getBestLocation only reads last known fixes and never asks for a new one.
 */
package com.torrenix.torrenixSdk.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Random;

public class Utils {
    public Utils() {
    }

    /**
     * Avoids repeating the brand: with manufacturer X and model X 10 it returns X 10, otherwise
     * manufacturer, space and model. The prefix check is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return model;
        }

        return manufacturer + " " + model;
    }

    /**
     * Returns a fixed all-zero string when WifiManager reports no address.
     */
    public static String getMacAddress(Context context) {
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();

        if (macAddress == null) {
            macAddress = "00:00:00:00:00:00";
        }

        return macAddress;
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Maps the configuration value to a word; any value other than landscape or portrait gives
     * undefined.
     */
    public static String getOrientation(Context context) {
        int ori = context.getResources().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_LANDSCAPE)
            return "landscape";
        else if (ori == Configuration.ORIENTATION_PORTRAIT)
            return "portrait";
        else
            return "undefined";
    }

    /**
     * Wifi is checked first, so wifi wins when both networks are connected. An empty string means
     * neither is connected or neither is reported.
     */
    public static String getConnectivity(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo m3G = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mWifi != null && mWifi.isConnected()) {
            return "wifi";
        } else if (m3G != null && m3G.isConnected()) {
            return "mobile";
        } else {
            return "";
        }
    }

    public static String getAppIdentifier(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Read from the default display on each call, so the value follows rotation; getCommonParams
     * sends it as both resolution and max image width.
     */
    public static int getWidthResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        return d.getWidth();
    }

    public static int getHeightResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();

        return d.getHeight();
    }

    public static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Masks out the size class; large and xlarge screens count as tablets, small and normal do
     * not. The result is text for the query string.
     */
    public static String isTablet(Context context) {
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "true" : "false";
    }

    /**
     * Passed straight to URLEncoder in getCommonParams, which throws on a null value.
     */
    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();

        return carrierName;
    }

    /**
     * nextInt(100001) yields 0 to 100000, so the result lies in 200000 to 300000 inclusive; a draw
     * of 42 gives 200042.
     */
    public static String getCacheBuster() {
        Random rand = new Random();
        int rNum = rand.nextInt(100001) + 200000;
        return String.valueOf(rNum);
    }

    /**
     * Returns true or false for the limit-ad-tracking setting. It returns an empty string on the
     * three caught failures: Play services missing, needing repair, or an I/O error. The lookup
     * blocks and must not run on the main thread.
     */
    public static String getIsLAT(Context context) {
        String ret = "";

        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            ret = adInfo.isLimitAdTrackingEnabled() ? "true" : "false";
        }catch(IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e){

        }

        return ret;
    }

    /**
     * Same lookup as getIsLAT, so one getCommonParams call performs it twice.
     */
    public static String getGoogleAdID(Context context) {
        String ret = "";

        AdvertisingIdClient.Info adInfo = null;

        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            ret = adInfo.getId();
        }catch(IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e){

        }

        return ret;
    }

    /**
     * Returns 1.0 only when the package lookup throws; otherwise it returns whatever versionName
     * holds.
     */
    public static String getVersionName(Context context) {
        String version = "1.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {

        }
        return version;
    }

    /**
     * Picks between the last known GPS and network fixes by timestamp, counting a missing fix as
     * time 0. It returns latitude,longitude, or an empty string when both fixes are missing. A
     * strictly newer GPS fix wins; on a tie or a newer network fix, the network fix is used when
     * present. For example, GPS at 5000 and network at 3000 gives the GPS fix. Without location
     * permission getLastKnownLocation throws SecurityException.
     */
    public static String getBestLocation(Context context) {
        LocationManager locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        long GPSLocationTime = 0;

        if (null != locationGPS) {
            GPSLocationTime = locationGPS.getTime();
        }

        long NetLocationTime = 0;

        if (null != locationNet) {
            NetLocationTime = locationNet.getTime();
        }

        if (0 < (GPSLocationTime - NetLocationTime)) {
            if (locationNet == null && locationGPS == null) {
                return "";
            }

            if (locationGPS == null) {
                return locationNet.getLatitude() + "," + locationNet.getLongitude();
            }

            if (locationNet == null){
                return locationGPS.getLatitude() + "," + locationGPS.getLongitude();
            }

            return locationGPS.getLatitude() + "," + locationGPS.getLongitude();
        } else {
            if (locationNet == null && locationGPS == null) {
                return "";
            }

            if (locationNet == null) {
                return locationGPS.getLatitude() + "," + locationGPS.getLongitude();
            }

            if (locationGPS == null){
                return locationNet.getLatitude() + "," + locationNet.getLongitude();
            }

            return locationNet.getLatitude() + "," + locationNet.getLongitude();
        }
    }
}
