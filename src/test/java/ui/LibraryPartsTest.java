/*
 * Robolectric tests, with native graphics so pixels are really drawn, for pieces the app itself
 * leaves unused. They cover an asynchronous nearest-colour lookup, CBColoring colour maths, the
 * drawing of RectangleView and CircleView, and the highlight of the two swatch types. The drawn
 * helper measures, lays out and draws a view into a bitmap so that individual pixels can be
 * checked.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.comex.talrafen.R;
import com.gartaro.CBColoring;
import com.gartaro.CBRepeatingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import data.ColorCategory;
import data.CoreSQL;
import data.PaintColor;
import util.AsyncPaintColorFinder;

/** Library parts that the app itself doesn't call still work for their callers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest {

    @Test
    public void asyncPaintColorFinderHandsTheClosestStoredColourToItsHandler() throws Exception {
        CoreSQL.initialize(RuntimeEnvironment.getApplication());
        final PaintColor[] located = new PaintColor[1];
        ColorCategory azul = new ColorCategory();
        azul.setId(9);
        // The target is the first blue colour in the seed, and the search below is limited to the
        // same category.
        PaintColor target = azul.getPaintColors().get(0);
        // The colour searched for is the target plus 1 on each channel, with no brand limit.
        CBRepeatingTask.performTask(new AsyncPaintColorFinder(new AsyncPaintColorFinder.Handler() {
            @Override
            public void AsyncPaintColorLocated(PaintColor paintColor) {
                located[0] = paintColor;
            }
        }, target.getColor() + 0x010101, null, azul), true);
        // Each pass idles the main looper so that a result posted there reaches the handler, for
        // up to 500 × 10 ms.
        for (int i = 0; i < 500 && located[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(target.getId(), located[0].getId());
    }

    @Test
    public void cbColoringComputesFromTheColoursGiven() {
        // Black to white in RGB is √(3·255²) = 255√3 ≈ 441.67.
        assertEquals(255 * Math.sqrt(3), CBColoring.getColorDistance(Color.BLACK, Color.WHITE, false, null), 1e-9);
        // In L*a*b*, black is L 0 and white is L 100, with a and b both 0, so the distance is 100.
        assertEquals(100, CBColoring.getColorDistance(Color.BLACK, Color.WHITE, true, null), 0.01);
        float[] hsv = new float[3];
        Color.colorToHSV(CBColoring.getComplementaryColors(Color.RED, 1, 30)[0], hsv);
        // One complementary colour of red with a 30° window lies at 0 + 180 − 30 + 60·1/2 = 180°.
        assertEquals(180, hsv[0], 0.5);
        int[] shades = CBColoring.getShadesOfColor(Color.BLUE, 3);
        // Three shades of blue have value 1/4, 2/4 and 3/4, so the blue channel rises through the
        // array.
        assertTrue(Color.blue(shades[0]) < Color.blue(shades[1]) && Color.blue(shades[1]) < Color.blue(shades[2]));
    }

    private static Bitmap drawn(android.view.View view, int width, int height) {
        // EXACTLY specs force the view to the requested size, whatever it would choose itself.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void rectangleAndCircleViewsDrawTheirShapeBorderAndLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RectangleView view = new RectangleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#FF336699")
                .addAttribute(R.attr.label, "Sala")
                .addAttribute(R.attr.labelColor, "#FFFF0000").build());
        assertEquals("Sala", view.getLabelText());
        view.setSelected(true);
        Bitmap bitmap = drawn(view, 80, 40);
        // A pixel near the lower left, inside the border, shows the fill colour.
        assertEquals(0xFF336699, bitmap.getPixel(5, 35));
        // The rightmost column is black, part of the border.
        assertEquals(Color.BLACK, bitmap.getPixel(79, 20)); // the border, on every side
        boolean red = false;
        // Scans for any strongly red, low-blue pixel, which only the label text can produce.
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                red |= Color.red(bitmap.getPixel(x, y)) > 200 && Color.blue(bitmap.getPixel(x, y)) < 100;
            }
        }
        assertTrue(red); // the label in its colour

        CircleView circle = new CircleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#FF336699").build()); // no label
        circle.setSelected(true);
        bitmap = drawn(circle, 80, 64);
        assertEquals(0xFF336699, bitmap.getPixel(40, 32));
        // The corner stays transparent, which shows the shape is a circle, not a filled square.
        assertEquals(0, bitmap.getPixel(2, 2)); // a circle, not a square
        // 23 px above the centre (y = 9) lies on the black ring drawn for the selected state.
        assertEquals(Color.BLACK, bitmap.getPixel(40, 32 - 23)); // selected: a larger black ring
        // A view with no attributes, drawn without being laid out, must not throw.
        new RectangleView(activity, Robolectric.buildAttributeSet().build()).draw(new Canvas(bitmap));
    }

    @Test
    public void swatchesTappedAgainStayHighlightedAndDrawWithoutColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A swatch given no colours must still draw at 270 × 90 without throwing.
        drawn(new CombinacionSwatch(activity, null, (ColorCategory) null), 270, 90);

        CoreSQL.initialize(RuntimeEnvironment.getApplication());
        ColorCategory azul = new ColorCategory();
        azul.setId(9);
        CombinacionSwatch combinacion = new CombinacionSwatch(activity, azul.getPaintColors().subList(0, 3).toArray(new PaintColor[0]));
        // A second tap must leave the swatch highlighted instead of toggling the highlight off.
        combinacion.performClick();
        combinacion.performClick();
        assertTrue(combinacion.isHighlighted());

        PaintFilterSwatch filter = new PaintFilterSwatch(activity);
        filter.performClick();
        filter.performClick();
        assertTrue(filter.isHighlighted());
    }
}
