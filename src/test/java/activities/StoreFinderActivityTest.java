/*
 * Builds the store finder with Robolectric, either plain or with NEAREST_INTENT_ACTION, and checks
 * the rows it lists. shownNames reads each row's name by asking the adapter for a fresh row view.
 * setLocation sets the shadow location manager's last GPS fix, which is read by activities built
 * after the call. The search and favourites tests click the screen's buttons and compare the
 * listed names against the bundled store data.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comex.talrafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import data.DataMigrations;
import data.StoreListSingleton;
import data.Tienda;

import java.util.ArrayList;
import java.util.List;

/** The store finder lists, searches, finds the nearest and keeps favourites. */
@RunWith(RobolectricTestRunner.class)
public class StoreFinderActivityTest {

    private static List<String> shownNames(StoreFinderActivity finder) {
        ListView list = (ListView) finder.findViewById(R.id.tiendas_lista);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView, getView inflates and binds a new row each time. The names
            // read are therefore whatever the adapter binds, whether or not the list has been laid
            // out.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tienda_nombre)).getText().toString());
        }
        return names;
    }

    private static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only activities built after this call see the location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void opensOnAllStoresAndASearchNarrowsThem() {
        StoreFinderActivity finder = Robolectric.buildActivity(StoreFinderActivity.class).setup().get();
        // With no search, every store from the data migration is listed.
        assertEquals(DataMigrations.getMigraciones_v2().size(), shownNames(finder).size());

        ((EditText) finder.findViewById(R.id.tiendas_busqueda)).setText("sendero");
        // Typing alone does not filter; the search button applies the text.
        finder.findViewById(R.id.tiendas_buscar).performClick();
        assertEquals(1, shownNames(finder).size());
        ListView list = (ListView) finder.findViewById(R.id.tiendas_lista);
        // After the search, the test expects the singleton's first store to be the one shown, and
        // compares its phone number with the row.
        Tienda shown = StoreListSingleton.getInstance(finder).getStoreList().get(0);
        assertEquals("AV. SENDERO 801, PRIVADAS DE ANÁHUAC, NUEVO LEÓN",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tienda_direccion)).getText().toString());
        assertEquals(shown.getTelefono(), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tienda_telefono)).getText().toString());
    }

    @Test
    public void nearestActionOrdersTheStoresByDistanceFromTheLastLocation() {
        Intent nearest = new Intent(RuntimeEnvironment.getApplication(), StoreFinderActivity.class).setAction("NEAREST_INTENT_ACTION");
        StoreFinderActivity withoutLocation = Robolectric.buildActivity(StoreFinderActivity.class, nearest).setup().get();
        // Without a last known location, the nearest action shows tiendas_sin_ubicacion as a
        // toast.
        assertEquals(withoutLocation.getString(R.string.tiendas_sin_ubicacion), ShadowToast.getTextOfLatestToast());

        setLocation(12.1046, -86.2678); // Managua
        StoreFinderActivity finder = Robolectric.buildActivity(StoreFinderActivity.class, nearest).setup().get();
        List<String> names = shownNames(finder);
        assertEquals("Pinturería Comex Altamira", names.get(0));
        // The nearest list holds at most ten stores.
        assertTrue(names.size() <= 10);
        assertTrue(names.contains("Pinturería Comex Plaza Maga"));
    }

    @Test
    public void aStoreMarkedFavouriteIsListedUnderFavouritesUntilUnmarked() {
        StoreFinderActivity finder = Robolectric.buildActivity(StoreFinderActivity.class).setup().get();
        ListView list = (ListView) finder.findViewById(R.id.tiendas_lista);
        String name = shownNames(finder).get(2);
        CheckBox favorita = (CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.tienda_favorita);
        // The checkbox belongs to a freshly inflated row, so the favourite mark must be stored
        // outside this view for the filter to find it.
        favorita.performClick();

        finder.findViewById(R.id.tiendas_favoritas).performClick();
        assertEquals(java.util.Collections.singletonList(name), shownNames(finder));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.tienda_favorita)).performClick();
        finder.findViewById(R.id.tiendas_favoritas).performClick();
        assertTrue(shownNames(finder).isEmpty());
    }
}
