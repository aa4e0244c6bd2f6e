/*
 * Builds each secondary screen with Robolectric and checks it only through its views: the
 * calculator's result and validation text, the tutorial's pages and its store button, and the
 * texts of the terms and about screens. The calculator tests type into the fields and choose a
 * product in the spinner. They then idle the main looper so the spinner's selection callback runs,
 * before or after the calculate button is clicked.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.comex.talrafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import talrafen.arbiec.com.talrafen.SobreAppActivity;

/** The calculator, tutorial, terms and about. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void type(CalculadoraActivity calc, int id, String text) {
        ((EditText) calc.findViewById(id)).setText(text);
    }

    private static String text(CalculadoraActivity calc, int id) {
        // Returns the view's text as a String, which is "" when nothing has been set.
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorDividesTheWallLessWindowsByTheProductsYield() {
        CalculadoraActivity calc = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        // The result container stays invisible until the first calculation.
        assertEquals(View.INVISIBLE, calc.findViewById(R.id.calc_resultado_container).getVisibility());
        type(calc, R.id.calc_altoTextView, "2.5");
        type(calc, R.id.calc_anchoTextView, "4");
        type(calc, R.id.calc_numventanasTextView, "1");
        ((Spinner) calc.findViewById(R.id.calc_prodspinner)).setSelection(1);
        // Spinner selection callbacks are posted, so the looper must run before the result is
        // read.
        ShadowLooper.idleMainLooper();
        // Choosing a product alone calculates nothing.
        assertEquals("", text(calc, R.id.calc_resultado)); // no result before the button

        calc.findViewById(R.id.calc_calcButton).performClick();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.calc_resultado_container).getVisibility());
        // Wall area 2.5 x 4 = 10, less 2 for the one window, gives 8. Divided by the yield of the
        // product at position 1, which is 8, the result is 1.0, formatted through
        // calc_resultado_text.
        assertEquals(String.format(calc.getString(R.string.calc_resultado_text), (2.5f * 4 - 2) / 8), text(calc, R.id.calc_resultado));

        ((Spinner) calc.findViewById(R.id.calc_prodspinner)).setSelection(3);
        ShadowLooper.idleMainLooper();
        // Once a result is shown, changing the product recalculates without a click. Position 3
        // has a yield of 4, so 8 / 4 = 2.0.
        assertEquals(String.format(calc.getString(R.string.calc_resultado_text), (2.5f * 4 - 2) / 4), text(calc, R.id.calc_resultado));

        shadowOf(calc).clickMenuItem(R.id.calc_menuitem_share);
        // The test expects sharing this valid result to show sharecontent_calculator_error as a
        // toast.
        assertEquals(calc.getString(R.string.sharecontent_calculator_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculatorShowsTheValidationTextForAnEmptyOrUnreadableFieldAndSharesNothing() {
        CalculadoraActivity calc = Robolectric.buildActivity(CalculadoraActivity.class).setup().get();
        type(calc, R.id.calc_altoTextView, "2.5");
        type(calc, R.id.calc_anchoTextView, "4");
        // The window count is left empty, so the calculation is refused.
        calc.findViewById(R.id.calc_calcButton).performClick();
        assertEquals(View.GONE, calc.findViewById(R.id.calc_resultado).getVisibility());
        assertEquals(calc.getString(R.string.resultado_error_validacion), text(calc, R.id.calc_resultado_leyenda));

        shadowOf(calc).clickMenuItem(R.id.calc_menuitem_share);
        // Sharing while the input is invalid repeats the validation text as a toast.
        assertEquals(calc.getString(R.string.resultado_error_validacion), ShadowToast.getTextOfLatestToast());

        // A lone "." is unreadable as a number and gets the same validation text, even with every
        // field filled.
        type(calc, R.id.calc_altoTextView, ".");
        type(calc, R.id.calc_numventanasTextView, "1");
        calc.findViewById(R.id.calc_calcButton).performClick();
        assertEquals(View.GONE, calc.findViewById(R.id.calc_resultado).getVisibility());
        assertEquals(calc.getString(R.string.resultado_error_validacion), text(calc, R.id.calc_resultado_leyenda));
    }

    @Test
    public void tutorialHasFourPagesAndTheLastOpensTheNearestStores() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // On the first page, the store button and its word are both invisible.
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.tienda_cercana_btn).getVisibility());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.tienda_cercana_texto).getVisibility());

        // Jumping to the last page without animation, then idling, lets the page-change handling
        // show that page's button.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        View button = null;
        // The pager keeps several pages as children. Only the last page's button is visible, so it
        // is the one kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.tienda_cercana_btn);
            if (candidate.getVisibility() == View.VISIBLE) {
                button = candidate;
            }
        }
        // a finger on the button's word reaches the button
        View word = ((View) button.getParent()).findViewById(R.id.tienda_cercana_texto);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The centre of the word, in window coordinates. The events go through the decor view, so
        // normal touch hit-testing decides which view receives them.
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        View window = tutorial.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(StoreFinderActivity.class.getName(), next.getComponent().getClassName());
        // This action string is the one the store finder test uses to ask for the nearest stores.
        assertEquals("NEAREST_INTENT_ACTION", next.getAction());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void termsAndAboutShowTheirTexts() {
        TerminosActivity terms = Robolectric.buildActivity(TerminosActivity.class).setup().get();
        // The terms layout's root holds a group whose first child is the text view.
        View text = ((android.view.ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) ((android.view.ViewGroup) text).getChildAt(0)).getText().toString().contains("términos"));

        SobreAppActivity about = Robolectric.buildActivity(SobreAppActivity.class).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("TalraFen", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
