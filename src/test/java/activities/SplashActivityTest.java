/*
 * Sets the palette first-open flag, starts the splash, and steps the main looper in two parts:
 * nothing starts before 2000 ms, and the painting screen starts at 2000 ms. It then builds the
 * painting screen from the intent the splash started, draws its decor view into an ARGB_8888
 * bitmap in native graphics mode, and writes target/painting-activity.png.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The splash, and the README's start command: the splash opens the painting screen, saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Test
    public void opensPaintingActivityAfterTwoSecondsAndFinishes() throws Exception {
        SharedPreferences paleta = RuntimeEnvironment.getApplication().getSharedPreferences("PALETA", Context.MODE_PRIVATE);
        // commit writes synchronously, so the splash reads true when it is created.
        paleta.edit().putBoolean("firstopenpaleta", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(paleta.getBoolean("firstopenpaleta", true)); // the palette notice shows again
        // 1900 ms is too early; the next 100 ms reaches the 2000 ms delay.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The painting screen is built from the splash's own intent.
        PaintingActivity painting = Robolectric.buildActivity(PaintingActivity.class, next).setup().get();
        View root = painting.getWindow().getDecorView();
        // The bitmap takes the size the decor view was given during setup.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory and made absolute for the printed message.
        File png = new File("target/painting-activity.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("PaintingActivity saved as " + png);
    }
}
