/*
 * Tests CBImagePainter and CBHarmony on their own inside a bare activity, with native graphics.
 * setUp gives the painter a listener that logs each callback's name in calls, so tests can check
 * callback order and counts. Its shouldStartTool always agrees, and getCBLicenseKey returns a
 * fixed string. photo builds a small PNG with known pixel counts per colour, which feeds both the
 * painter's touch test and the harmony colour test.
 */
package com.gartaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The painter's layer rules, colours, user data, undo and licence; CBHarmony's colours of a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
    private Activity activity;
    private CBImagePainter painter;
    /**
     * JUnit makes a new instance for each test, so this log starts empty every time.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        painter = new CBImagePainter(activity);
        painter.setCBImagePainterListener(new CBImagePainter.CBImagePainterListener() {
            public void onHistoryChanged() { calls.add("history"); }
            public void onStartedTool(int toolMode) { calls.add("started"); }
            public void onFinishedTool(int toolMode) { calls.add("finished"); }
            public void onImageTouched() { calls.add("touched"); }
            public void onImageProcessed() { calls.add("processed"); }
            public boolean shouldStartTool(int toolMode) { return true; }
            public String getCBLicenseKey() { return "YOUR_CB_LICENSE_KEY"; }
        });
    }

    /** An 8x4 PNG: the left half red, the right half blue but for one green pixel at (7, 3). */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        // The whole bitmap is filled blue, then the left four columns are painted red, then one
        // pixel green: 16 red, 15 blue, 1 green.
        bitmap.eraseColor(0xFF0000FF);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, 0xFFFF0000);
            }
        }
        bitmap.setPixel(7, 3, 0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void layersStartWithOneColourLayerAndStopAtThree() {
        // A new painter has two layers: index 0 is the photo, and index 1 is the colour layer
        // being edited.
        assertEquals(2, painter.numLayers());
        assertEquals(1, painter.editLayerIndex());
        // Each append makes the new layer the edit layer. Three colour layers plus the photo, four
        // in all, is the limit.
        assertTrue(painter.appendNewLayer());
        assertEquals(2, painter.editLayerIndex());
        assertTrue(painter.appendNewLayer());
        assertFalse(painter.canAppendNewLayer());
        assertFalse(painter.appendNewLayer());
        assertEquals(4, painter.numLayers());

        painter.setEditLayerIndex(0); // the photo is no edit layer
        // Index 0 is refused, and the edit layer stays at 3, the last one appended.
        assertEquals(3, painter.editLayerIndex());
        painter.setEditLayerIndex(2);
        assertTrue(painter.removeLayerAtIndex(1));
        // Removing layer 1 while editing layer 2 shifts that layer down, so editing continues at
        // index 1.
        assertEquals(1, painter.editLayerIndex());
        // The photo layer can never be removed.
        assertFalse(painter.removeLayerAtIndex(0));
        assertTrue(painter.removeLayerAtIndex(2));
        assertEquals(1, painter.editLayerIndex());
        assertEquals(2, painter.numLayers());
    }

    @Test
    public void eachLayerKeepsItsColourUserDataAndUndo() {
        painter.setPaintColor(0xFF112233, true);
        painter.appendNewLayer();
        painter.setPaintColor(0xFF445566, true);
        painter.setLayerUserData(Collections.singletonMap("PaintColorID", "7"), 2);
        // Each layer keeps its own colour, and appending a layer leaves layer 1's colour as it
        // was.
        assertEquals(0xFF112233, painter.getPaintColorAtIndex(1));
        assertEquals("7", painter.getLayerUserData(2).get("PaintColorID"));
        // A layer with no user data set returns null.
        assertNull(painter.getLayerUserData(1));

        painter.stepBackward();
        // Undo on layer 2 takes it back to white and leaves layer 1 unchanged.
        assertEquals(0xFFFFFFFF, painter.getPaintColorAtIndex(2));
        assertEquals(0xFF112233, painter.getPaintColorAtIndex(1));
        painter.removeLayerAtIndex(1); // its undo goes with it
        assertFalse(painter.canStepBackward());
        // This sequence of colour changes, undo and removal gives exactly three history
        // notifications.
        assertEquals(3, Collections.frequency(calls, "history"));
    }

    @Test
    public void touchWhileTheLicenceIsRefusedPaintsNothing() {
        painter.loadCompressedImage(photo(), 0);
        // The view is 80x40, ten times the 8x4 photo in each direction.
        painter.layout(0, 0, 80, 40);
        int[] before = pixels(painter.getImageBitmap());
        painter.setPaintColor(0xFF00FF00, false);
        painter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        painter.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));

        // Loading gives "processed", and the touch gives started, touched and finished. No pixel
        // changes and no undo step is recorded.
        assertEquals(java.util.Arrays.asList("processed", "started", "touched", "finished"), calls);
        assertArrayEquals(before, pixels(painter.getImageBitmap()));
        assertFalse(painter.canStepBackward());
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride is the bitmap width, so rows are packed with no gaps.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void harmonyGivesThePhotosCommonColoursAndTheColourUnderATouch() {
        CBHarmony harmony = new CBHarmony(activity);
        final List<Integer> seen = new ArrayList<Integer>();
        harmony.setCBHarmonyListener(new CBHarmony.CBHarmonyListener() {
            public void touchStarted(Point at, int color) { seen.add(color); }
            public void touchMoved(Point at, int color) { }
            public void touchEnded(Point at, int color) { }
            public void gotCommonColors(int[] colors) {
                for (int c : colors) {
                    seen.add(c);
                }
            }
        });
        harmony.loadCompressedImage(photo(), 0);
        // The common colours come out red (16 pixels), blue (15), green (1). The touch colour is
        // then appended after them.
        assertEquals(java.util.Arrays.asList(0xFFFF0000, 0xFF0000FF, 0xFF00FF00), seen);

        harmony.layout(0, 0, 8, 4); // one view pixel a photo pixel
        // At the 8x4 size, view point (7, 3) is the photo's single green pixel. touchStarted adds
        // it as the fourth entry, index 3.
        harmony.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 7, 3, 0));
        assertEquals(Integer.valueOf(0xFF00FF00), seen.get(3));
    }
}
