package com.torrenix.torrenixSdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torrenix.torrenixSdk.cpi.Torrenix;
import com.torrenix.torrenixSdk.cpi.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Install tracking and the full-screen ad activity; their servers point at this machine (see pom). */
@RunWith(RobolectricTestRunner.class)
public class TorrenixTest {

    private static boolean sending() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(Tracker.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void trackApplicationRecordsTheFirstExecutionAndStaysUntrackedWhenTheSendFails() throws Exception {
        long before = System.currentTimeMillis();
        Torrenix.trackApplication(79821, RuntimeEnvironment.getApplication());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long first = prefs.getLong("com.torrenix.torrenixSdk.firstExecutionTime", 0);
        assertTrue(first >= before && first <= System.currentTimeMillis());

        for (int i = 0; i < 50 && !sending(); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 1000 && sending(); i++) {
            Thread.sleep(10);
        }
        assertFalse(sending());
        assertFalse(new Tracker(RuntimeEnvironment.getApplication()).isTracked());
    }

    @Test
    public void torrenixActivityShowsTheViewsWebViewAndGivesItBackOnClose() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TorrenixView ad = new TorrenixView(host);
        WebView web = (WebView) ad.getChildAt(0);
        int index = TorrenixView.ads.indexOf(ad);

        Intent show = new Intent(host, TorrenixActivity.class).putExtra(TorrenixView.TORRENIX_AD_INDEX, index);
        ActivityController<TorrenixActivity> controller = Robolectric.buildActivity(TorrenixActivity.class, show).setup();
        assertEquals(0, ad.getChildCount());
        assertSame(controller.get().findViewById(android.R.id.content), ((ViewGroup) web.getParent()).getParent());

        ViewGroup screen = (ViewGroup) web.getParent();
        screen.getChildAt(1).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertSame(web, ad.getChildAt(0));
    }
}
