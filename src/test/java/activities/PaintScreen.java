/*
 * Test helpers for the painting screen. start clears the statics a fresh process would lack,
 * builds the activity through Robolectric and then settles. Settling waits until the static
 * loading flag of SwatchesScroller drops. waitUntil drives the main looper in a polling loop. The
 * finder methods walk the view tree to return layer menu items and swatches in child order.
 */
package activities;

import static org.junit.Assert.fail;

import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.comex.talrafen.R;
import com.gartaro.CBImagePainter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ui.LayerMenuItem;
import ui.PaintSwatch;
import ui.SwatchesScroller;
import util.PaintUtility;

/** Test helper: starts the painting screen from a clean process state and waits for its loaders. */
final class PaintScreen {
    private PaintScreen() {
    }

    /** The statics a new process starts without. */
    static void resetProcessState() throws Exception {
        // FileProvider keeps a static cache of path settings per authority; clearing it makes each
        // test resolve the provider as a new process would.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        PaintUtility._currentColor = null;
        PaintUtility._currentColor2 = null;
        PaintUtility._currentColor3 = null;
        PaintSwatch.currentSwatch = null;
        // backButtonCount is static too, so a count left by one test would carry into the next.
        PaintActivity.backButtonCount = 0;
    }

    static PaintingActivity start() throws Exception {
        resetProcessState();
        PaintingActivity activity = Robolectric.buildActivity(PaintingActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until condition holds, giving the background loaders time. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep each, about 5 s plus looper time, before the wait fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs results already posted by background loaders before the condition
            // is checked.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits until no swatch loader runs (its flag is static, so a test must not leave one running). */
    static void settle() throws Exception {
        final Field busy = SwatchesScroller.class.getDeclaredField("_busyLoading");
        busy.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !busy.getBoolean(null);
            }
        });
        // A last idle runs work posted while the flag dropped.
        ShadowLooper.idleMainLooper();
    }

    static CBImagePainter painter(PaintActivity activity) {
        return (CBImagePainter) activity.findViewById(R.id.paint_image_view);
    }

    static List<LayerMenuItem> layerItems(PaintActivity activity) {
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.paint_layers_menu_content);
        List<LayerMenuItem> items = new ArrayList<LayerMenuItem>();
        // Every child must be a LayerMenuItem, or the cast fails.
        for (int i = 0; i < menu.getChildCount(); i++) {
            items.add((LayerMenuItem) menu.getChildAt(i));
        }
        return items;
    }

    /** The swatches on screen, in order. */
    static List<PaintSwatch> swatches(PaintActivity activity) {
        List<PaintSwatch> found = new ArrayList<PaintSwatch>();
        collect(activity.findViewById(R.id.swatches_scroller_content), PaintSwatch.class, found);
        return found;
    }

    static <T> void collect(View view, Class<T> type, List<T> found) {
        // A matching view is taken without searching its children; the walk is depth-first in
        // child order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
