/*
 * Robolectric tests of the painting screen's layers. Each test builds the activity through
 * PaintScreen and drives it by clicks, touch events or direct calls. It then checks the painter's
 * layers against stored combinations read with firstCombinacion. The helpers compare colours as
 * int lists over layers 1 upward. The last test saves the instance state, clears process statics
 * and recreates the activity, showing that layer colours and their stored ids come back from the
 * bundle alone.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Spinner;

import com.comex.talrafen.R;
import com.gartaro.CBImagePainter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import data.CombinacionDataSource;
import data.PaintColor;
import data.PaintColorDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ui.CombinacionSwatch;
import ui.LayerMenuItem;
import util.PaintUtility;

/** Combinations, layers, undo and the saved state of the painting screen. */
@RunWith(RobolectricTestRunner.class)
public class PaintingLayersTest {

    @After
    public void settle() throws Exception {
        PaintScreen.settle();
    }

    private static PaintColor[] firstCombinacion() {
        // Opens its own data source and closes it again, so a test can call it several times; it
        // needs at least one stored combination.
        CombinacionDataSource dataSource = new CombinacionDataSource();
        dataSource.open();
        PaintColor[] combinacion = dataSource.getCombinaciones().get(0);
        dataSource.close();
        return combinacion;
    }

    private static List<Integer> layerColors(CBImagePainter painter) {
        List<Integer> colors = new ArrayList<Integer>();
        // Starts at 1 because layer 0 is not a colour layer; with three colour layers numLayers is
        // 4 and the list holds three ints.
        for (int i = 1; i < painter.numLayers(); i++) {
            colors.add(painter.getPaintColorAtIndex(i));
        }
        return colors;
    }

    private static List<Integer> colorsOf(PaintColor[] paintColors) {
        List<Integer> colors = new ArrayList<Integer>();
        for (PaintColor color : paintColors) {
            colors.add(color.getColor());
        }
        return colors;
    }

    @Test
    public void combinationTapGivesOneLayerPerColour() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        // The palette is opened first so the combinations tab is reachable.
        activity.openPaletaColores();
        activity.findViewById(R.id.swatches_filter_upper4).performClick();
        List<CombinacionSwatch> shown = new ArrayList<CombinacionSwatch>();
        PaintScreen.collect(activity.findViewById(R.id.table_combinaciones_content), CombinacionSwatch.class, shown);
        // Idling lays out the swatches, so their widths and screen positions are real before they
        // are measured.
        ShadowLooper.idleMainLooper();
        int[] place = new int[2];
        for (CombinacionSwatch swatch : shown) { // each within the screen's width, for a finger
            swatch.getLocationOnScreen(place);
            // Each swatch must have a width, and its right edge must lie within the decor view's
            // width.
            assertTrue(swatch.getWidth() > 0 && place[0] + swatch.getWidth() <= activity.getWindow().getDecorView().getWidth());
        }
        shown.get(0).performClick();
        PaintScreen.settle();

        CBImagePainter painter = PaintScreen.painter(activity);
        // Tapping the first shown swatch must apply the first stored combination, one colour per
        // layer in order, so the shown order follows getCombinaciones.
        assertEquals(colorsOf(firstCombinacion()), layerColors(painter));
        assertEquals(4, PaintScreen.layerItems(activity).size() + 1); // three colours, no add button
    }

    @Test
    public void addedLayerIsDroppedWhenTouchingOutsideThePalette() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        CBImagePainter painter = PaintScreen.painter(activity);
        List<LayerMenuItem> items = PaintScreen.layerItems(activity);
        // The last menu item is the add-layer button.
        items.get(items.size() - 1).findViewById(R.id.paint_layers_menu_item_button).performClick();
        PaintScreen.settle();

        // Adding gives a third layer, opens the palette and shows a notice dialog.
        assertEquals(3, painter.numLayers());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paleta_colores).getVisibility());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View outside = activity.findViewById(R.id.swatches_container);
        // A touch-down at (1, 1) inside swatches_container lies outside the palette. It closes the
        // palette and drops the unpainted new layer, leaving one colour layer whose menu shows the
        // colour item and the add button again.
        outside.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, painter.numLayers());
        assertEquals(View.GONE, activity.findViewById(R.id.paleta_colores).getVisibility());
        assertEquals(2, PaintScreen.layerItems(activity).size());

        // the notice shows the first time only
        PaintScreen.layerItems(activity).get(1).findViewById(R.id.paint_layers_menu_item_button).performClick();
        // After the drop, item 1 is the add button again; tapping it shows no new dialog, so the
        // latest dialog is still the first notice.
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void selectingAndTappingTheSelectedLayerOpensThePalette() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        CBImagePainter painter = PaintScreen.painter(activity);
        // appendNewLayer and setPaintColor give a second colour layer before layer 1 is tapped.
        painter.appendNewLayer();
        activity.setPaintColor(firstCombinacion()[0]);

        LayerMenuItem first = PaintScreen.layerItems(activity).get(0);
        first.findViewById(R.id.paint_layers_menu_item_color).performClick();
        assertEquals(1, painter.editLayerIndex());
        assertEquals(View.GONE, activity.findViewById(R.id.paleta_colores).getVisibility());
        // The first tap only selected layer 1 and left the palette closed; a second tap on the
        // now-selected layer opens it.
        first.findViewById(R.id.paint_layers_menu_item_color).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paleta_colores).getVisibility());
    }

    /** A finger held on the centre of view, through the window, past the long-press time. */
    private static void holdFinger(PaintingActivity activity, View view) {
        int[] at = new int[2];
        ShadowLooper.idleMainLooper(); // lays out a rebuilt menu
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, which is what dispatching through the decor
        // view expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // 100 ms past the long-press timeout, so the long-press callback is due when the looper is
        // idled; a 500 ms timeout would give 600.
        long held = ViewConfiguration.getLongPressTimeout() + 100;
        View window = activity.getWindow().getDecorView();
        // Dispatching through the decor view lets normal hit-testing route the touch to the view
        // under the point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(held, TimeUnit.MILLISECONDS);
        // The up event carries eventTime held, so it ends the same gesture after the hold.
        window.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressDeletesAfterSiButKeepsTheLastColourLayer() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        CBImagePainter painter = PaintScreen.painter(activity);
        holdFinger(activity, PaintScreen.layerItems(activity).get(0).findViewById(R.id.paint_layers_menu_item_color));
        // With only one colour layer, the hold brings up no confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        painter.appendNewLayer();
        PaintColor second = firstCombinacion()[1];
        activity.setPaintColor(second);
        holdFinger(activity, PaintScreen.layerItems(activity).get(0).findViewById(R.id.paint_layers_menu_item_color));
        // Confirms the deletion with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PaintScreen.settle();

        assertEquals(2, painter.numLayers());
        // Two layers remain, and the layer painted with second now sits at index 1, so the
        // original colour layer was the one removed.
        assertEquals(second.getColor(), painter.getPaintColorAtIndex(1));
    }

    @Test
    public void topBarUndoesAndSwitchesBrushAndEraser() throws Exception {
        PaintingActivity activity = PaintScreen.start();
        CBImagePainter painter = PaintScreen.painter(activity);
        View deshacer = activity.findViewById(R.id.topbarpainting_deshacer);
        int before = painter.getPaintColorAtIndex(1);
        activity.setPaintColor(firstCombinacion()[2]);
        // Applying a colour records a step, which enables the undo button.
        assertTrue(deshacer.isEnabled());

        deshacer.performClick();
        // One undo restores layer 1's earlier colour.
        assertEquals(before, painter.getPaintColorAtIndex(1));

        ((Spinner) activity.findViewById(R.id.topbarpainting_bucket)).setSelection(1);
        // Idling lets the spinner's selection callback run.
        ShadowLooper.idleMainLooper();
        // Selection 1 sets tool mode 2; the next step checks that applying a colour brings it back
        // to mode 1.
        assertEquals(2, painter.getToolMode());
        activity.setPaintColor(firstCombinacion()[0]); // a colour leaves the eraser
        assertEquals(1, painter.getToolMode());
    }

    @Test
    public void savedStateRestoresTheLayerColours() throws Exception {
        ActivityController<PaintingActivity> controller = Robolectric.buildActivity(PaintingActivity.class);
        // The reset comes after building the controller but before setup, so the activity is
        // created with clean statics.
        PaintScreen.resetProcessState();
        PaintingActivity activity = controller.setup().get();
        PaintColor[] combinacion = firstCombinacion();
        // Sent with the test as sender, so the activity doesn't take the broadcast for its own and
        // applies the combination.
        PaintUtility.broadcastCombinacion(combinacion, activity, this);
        PaintScreen.settle();
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();

        PaintScreen.resetProcessState(); // as in a new process
        // The recreated activity gets the saved bundle both at create and at restore, as a system
        // restart would pass it.
        PaintingActivity restored = Robolectric.buildActivity(PaintingActivity.class)
                .create(state).start().restoreInstanceState(state).resume().visible().get();
        PaintScreen.settle();
        assertEquals(colorsOf(combinacion), layerColors(PaintScreen.painter(restored)));
        // Layer 3 keeps the exact stored id, not only the colour, so the lookup finds the stored
        // colour rather than the nearest one.
        assertEquals(combinacion[2].getId(), PaintColorDataSource.getPaintColor(PaintScreen.painter(restored), 3).getId());
        // With the combination's three colour layers restored, canAppendNewLayer reports false.
        assertFalse(PaintScreen.painter(restored).canAppendNewLayer());
    }
}
