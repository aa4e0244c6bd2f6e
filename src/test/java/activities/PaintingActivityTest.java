/*
 * Robolectric tests that start the painting screen through PaintScreen.start, which resets process
 * statics and waits for the swatch loaders. They cover the tutorial on first launch, the default
 * image with one random stored colour layer, and category buttons clicked in quick succession.
 * They also cover the combinations tab and a swatch tap reaching the edit layer.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.comex.talrafen.R;
import com.gartaro.CBImagePainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import data.ColorCategory;
import data.PaintColor;
import data.PaintColorDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ui.LayerMenuItem;
import ui.PaintSwatch;

/** The painting screen's first launch, image, filter and swatches, started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PaintingActivityTest {

    @After
    public void settle() throws Exception {
        PaintScreen.settle();
    }

    @Test
    public void firstStartOpensTutorialOnce() throws Exception {
        PaintingActivity first = PaintScreen.start();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The second start resets the statics again, so the first-launch mark must be kept
        // somewhere that reset doesn't clear.
        PaintingActivity second = PaintScreen.start();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void firstStartShowsDefaultImageAndRandomStoredColourOnLayerOne() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        CBImagePainter painter = PaintScreen.painter(activity);
        assertTrue(painter.hasLoadedImage());
        assertEquals(320, painter.getImageBitmap().getWidth());

        // Layer 0 is not a colour layer, so two layers means one colour layer at index 1, and its
        // stored id or nearest colour must match what it is painted with.
        PaintColor stored = PaintColorDataSource.getPaintColor(painter, 1);
        assertEquals(2, painter.numLayers());
        assertEquals(stored.getColor(), painter.getPaintColorAtIndex(1));
        List<LayerMenuItem> items = PaintScreen.layerItems(activity);
        assertEquals(2, items.size());
        // The first item edits layer 1; the second, with index -1, is the add-layer button.
        assertEquals(1, items.get(0).get_index());
        assertEquals(-1, items.get(1).get_index());
        // the layer's name lies on its colour, as the name's text colour is chosen for
        View name = items.get(0).findViewById(R.id.paint_layers_menu_item_button);
        assertEquals(items.get(0).findViewById(R.id.paint_layers_menu_item_color).getTop(), name.getTop());
    }

    @Test
    public void categoryButtonLoadsItsSwatchesAndCombinacionesTabShowsCombinations() throws Exception {
        final PaintingActivity activity = PaintScreen.start();
        activity.findViewById(R.id.swatches_filter_verde).performClick();
        // Clicked before verde's swatches finish loading, so the test checks that the later
        // category replaces the earlier one rather than mixing with it or being overwritten by it.
        activity.findViewById(R.id.swatches_filter_azul).performClick(); // while verde loads
        PaintScreen.settle();

        ColorCategory azul = new ColorCategory();
        // The id the azul button filters on, so expected holds category 9's colours in id order.
        azul.setId(9);
        List<Integer> expected = new ArrayList<Integer>();
        for (PaintColor color : azul.getPaintColors()) {
            expected.add(color.getColor());
        }
        List<Integer> shown = new ArrayList<Integer>();
        for (PaintSwatch swatch : PaintScreen.swatches(activity)) {
            shown.add(swatch.getColor());
        }
        // Guards against two empty lists passing as equal.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);

        // The upper4 button swaps the swatch grid for the combinations container.
        activity.findViewById(R.id.swatches_filter_upper4).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.combinaciones_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paint_swatches).getVisibility());
    }

    @Test
    public void swatchTapColoursTheEditLayer() throws Exception {
        final PaintingActivity activity = PaintScreen.start();
        activity.findViewById(R.id.swatches_filter_verde).performClick();
        PaintScreen.settle();
        PaintSwatch swatch = PaintScreen.swatches(activity).get(2);
        swatch.performClick();
        PaintScreen.settle();

        CBImagePainter painter = PaintScreen.painter(activity);
        // The tapped colour lands on the edit layer, which at start is layer 1, so the id stored
        // on layer 1 resolves to the same colour.
        assertEquals(swatch.getColor(), painter.getPaintColorAtIndex(painter.editLayerIndex()));
        assertEquals(swatch.getColor(), PaintColorDataSource.getPaintColor(painter, 1).getColor());
        // The tap also makes this swatch the static highlight holder.
        assertEquals(swatch, PaintSwatch.currentSwatch);
    }
}
