/*
 * Robolectric tests for install tracking, conversion events, the embedded banner, the connectivity
 * parameter of ad requests and the full-screen ad activity. The first test runs a real send that
 * fails and checks that the failure is printed and leaves the app untracked. The second records
 * sent data through an overridden sendHttpRequest instead of the network. The view tests rely on
 * the static TorrenixView.ads list, which links a banner to its activity by index and must drop a
 * banner when its host is destroyed.
 */
package com.torrenix.torrenixSdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.torrenix.torrenixSdk.cpi.Torrenix;
import com.torrenix.torrenixSdk.cpi.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Install tracking and the full-screen ad activity; their servers point at this machine (see pom). */
@RunWith(RobolectricTestRunner.class)
public class TorrenixTest {

    /**
     * True if any frame belongs to Tracker or to one of its nested or anonymous classes, since
     * prefix matching also catches names such as Tracker$1.
     */
    private static boolean inTracker(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith(Tracker.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every live thread's stack, so a send counts as running while any thread is inside
     * Tracker code.
     */
    private static boolean sending() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (inTracker(stack)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void trackApplicationRecordsTheFirstExecutionAndStaysUntrackedWhenTheSendFails() throws Exception {
        // Collects uncaught exceptions from Tracker threads; synchronized because the handler runs
        // on whichever thread failed.
        final List<Throwable> thrown = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Only failures raised inside Tracker are kept; the replacement handler drops all
                // others while it is installed.
                if (inTracker(e.getStackTrace())) {
                    thrown.add(e);
                }
            }
        });
        // Autoflush makes text printed by the sending thread reach the buffer without an explicit
        // flush.
        System.setOut(new PrintStream(printed, true));
        try {
            long before = System.currentTimeMillis();
            Torrenix.trackApplication(79821, RuntimeEnvironment.getApplication());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            long first = prefs.getLong("com.torrenix.torrenixSdk.firstExecutionTime", 0);
            // The first-run time must be stamped synchronously, between the timestamps taken
            // around the call.
            assertTrue(first >= before && first <= System.currentTimeMillis());

            // Waits up to 50 × 10 ms for the background send to start, then up to 1000 × 10 ms for
            // it to end.
            for (int i = 0; i < 50 && !sending(); i++) {
                Thread.sleep(10);
            }
            for (int i = 0; i < 1000 && sending(); i++) {
                Thread.sleep(10);
            }
        } finally {
            // Restored in finally so a failed wait or assertion doesn't leave output or the
            // handler redirected for later tests.
            System.setOut(out);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertFalse(sending());
        assertEquals(Collections.emptyList(), thrown);
        assertTrue(printed.toString(), printed.toString().contains("adserver.torrenix.com refused"));
        // A fresh Tracker reads the persisted state, so this checks that nothing marked the app as
        // tracked after the refused send.
        assertFalse(new Tracker(RuntimeEnvironment.getApplication()).isTracked());
    }

    @Test
    public void eachConversionSendsItsOwnEncodedEventData() throws Exception {
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // The override captures the encoded payload in place of the network send, so the test sees
        // exactly what each call built.
        final Tracker tracker = new Tracker(RuntimeEnvironment.getApplication()) {
            @Override
            protected void sendHttpRequest(String dataToSend) {
                sent.add(dataToSend);
            }
        };
        // All 100 conversions come from one non-main thread; the payloads may still be built or
        // sent on other threads, so the list is synchronized and polled below.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    HashMap<String, String> eventData = new HashMap<String, String>();
                    // The space and ampersand must be form-encoded, so the value can't be mistaken
                    // for a second parameter.
                    eventData.put("item", "Blanco " + i + "&mate");
                    tracker.trackConversion(79821, "compra", eventData);
                }
            }
        });
        caller.start();
        caller.join();
        for (int i = 0; i < 1000 && sent.size() < 100; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 100; i++) {
            int found = 0;
            for (String data : sent) {
                // For i = 5 this expects "...&item=Blanco+5%26mate". The leading "&item=" keeps 5
                // from matching 15, and exactly one hit per i shows that no call's event data was
                // lost or reused by another.
                found += data.endsWith("&item=Blanco+" + i + "%26mate") ? 1 : 0;
            }
            assertEquals(1, found);
        }
    }

    @Test
    public void bannerKeepsItsHostsLayoutAndIsLetGoWithItsActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LinearLayout column = new LinearLayout(controller.get());
        TorrenixView ad = new TorrenixView(controller.get());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, 50);
        params.topMargin = 12;
        column.addView(ad, params);
        controller.get().setContentView(column);
        ad.loadWebView("<p>Pinturas</p>");
        // A zero spec is UNSPECIFIED with size 0; the explicit layout then places the banner 12 px
        // down with its fixed 300 px width.
        column.measure(0, 0);
        column.layout(0, 0, 480, 800);
        assertEquals(12, ad.getTop());
        assertEquals(300, ad.getWidth());

        // Creating the banner registers it in the static list, and destroying the host activity
        // must remove it so the list doesn't hold it.
        assertTrue(TorrenixView.ads.contains(ad));
        controller.pause().stop().destroy();
        assertFalse(TorrenixView.ads.contains(ad));
    }

    @Test
    public void adRequestReadsNoConnectivityOnAWifiOnlyDeviceOffline() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Wi-Fi is present but disconnected and there is no mobile network, as on a Wi-Fi-only
        // device that is offline.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        final String[] params = new String[1];
        // getCommonParams runs on a separate thread that is joined before the result is read.
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                params[0] = AdUtils.getInstance(host).getCommonParams();
            }
        });
        request.start();
        request.join();
        // The connectivity parameter is still sent, with an empty value.
        assertTrue(params[0].contains("&device_connectivity=&"));
    }

    @Test
    public void torrenixActivityShowsTheViewsWebViewAndGivesItBackOnClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TorrenixView ad = new TorrenixView(host);
        // The banner's first child is its WebView.
        WebView web = (WebView) ad.getChildAt(0);
        int index = TorrenixView.ads.indexOf(ad);

        // The activity is passed the banner's position in TorrenixView.ads, not the banner itself.
        Intent show = new Intent(host, TorrenixActivity.class).putExtra(TorrenixView.TORRENIX_AD_INDEX, index);
        ActivityController<TorrenixActivity> controller = Robolectric.buildActivity(TorrenixActivity.class, show).setup();
        // The WebView is moved out of the banner into a container placed directly in the
        // activity's content frame.
        assertEquals(0, ad.getChildCount());
        assertSame(controller.get().findViewById(android.R.id.content), ((ViewGroup) web.getParent()).getParent());

        ViewGroup screen = (ViewGroup) web.getParent();
        // The container's second child is the close control, and clicking it finishes the
        // activity.
        screen.getChildAt(1).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // After the activity is destroyed, the same WebView instance is back as the banner's first
        // child.
        assertSame(web, ad.getChildAt(0));
    }
}
