/*
 * Robolectric tests run against the seeded database. Each test initialises CoreSQL, then opens a
 * PaintColorDataSource that the store and combination sources are built on. Categories are queried
 * through bare ColorCategory objects, and colours are checked by id round trips, nearest-colour
 * lookups, painter layer metadata, three-colour combinations, and store text search, nearest
 * search and favourites.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;

import com.gartaro.CBImagePainter;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The seeded database and the data sources' queries. */
@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {
    private PaintColorDataSource colors;
    private TiendaDataSource tiendas;

    @Before
    public void open() {
        // getPaintColors is called on ColorCategory objects that get no data source, so CoreSQL is
        // initialised before every test.
        CoreSQL.initialize(RuntimeEnvironment.getApplication());
        colors = new PaintColorDataSource();
        colors.open();
        tiendas = new TiendaDataSource(colors);
    }

    @After
    public void close() {
        colors.close();
    }

    /**
     * A category holding only an id, enough for getPaintColors to query its colours.
     */
    private static ColorCategory category(long id) {
        ColorCategory category = new ColorCategory();
        category.setId(id);
        return category;
    }

    @Test
    public void seedHoldsColoursForEveryCategoryThatSwatchesFilterSendsAndTheMigratedStores() {
        // Ids 1 to 31 must each have at least one colour, and each colour must point back at the
        // category it was listed under.
        for (long id = 1; id <= 31; id++) {
            List<PaintColor> inCategory = category(id).getPaintColors();
            assertFalse("category " + id, inCategory.isEmpty());
            for (PaintColor color : inCategory) {
                assertEquals(id, color.getColorCategory().getId());
            }
        }
        Cursor names = colors.getDatabase().rawQuery("SELECT name FROM color_categories WHERE id IN (7, 31)", null);
        names.moveToFirst();
        assertEquals("Verde", names.getString(0));
        names.moveToNext();
        assertEquals("Conexion", names.getString(0));
        names.close();
        // One store is expected for each entry of the second migration set.
        assertEquals(DataMigrations.getMigraciones_v2().size(), tiendas.getTiendas().size());
    }

    @Test
    public void closestColourKeepsToTheCategoryAndRandomAndIdLookupsFindStoredColours() {
        PaintColor verde = category(7).getPaintColors().get(1);
        // Shifts red by +3 and green by −2 so the input is close to, but not exactly, the stored
        // colour.
        int near = Color.rgb(Color.red(verde.getColor()) + 3, Color.green(verde.getColor()) - 2, Color.blue(verde.getColor()));
        // With no brand and no category, the nearest colour is the one the input was derived from.
        assertEquals(verde.getId(), colors.getClosestPaintColor(near, null, null).getId());
        // A category limit wins over closeness: the answer comes from category 9 even though a
        // category-7 colour is nearer.
        assertEquals(9, colors.getClosestPaintColor(near, null, category(9)).getColorCategory().getId());
        Brand other = new Brand();
        other.setId(2);
        // The seed has no colours for brand 2, so the lookup gives null rather than a colour from
        // another brand.
        assertEquals(null, colors.getClosestPaintColor(near, other, null));

        PaintColor random = colors.getRandomColor();
        assertEquals(random.getName(), colors.getPaintColor(random.getId()).getName());
        assertTrue(colors.getFavoriteColors().isEmpty());
    }

    @Test
    public void layerKeepsTheColourIdThroughTheRealPainter() {
        CBImagePainter painter = new CBImagePainter(Robolectric.buildActivity(android.app.Activity.class).get());
        PaintColor color = category(3).getPaintColors().get(0);
        // Stores the colour id in layer 1's metadata; reading it back through the painter must
        // give the same colour.
        PaintColorDataSource.setPaintColorIDMetaData(painter, 1, color.getId());
        assertEquals(color.getCode(), PaintColorDataSource.getPaintColor(painter, 1).getCode());
    }

    @Test
    public void combinationsAreThreeStoredColoursEach() {
        CombinacionDataSource combinaciones = new CombinacionDataSource(colors);
        List<PaintColor[]> all = combinaciones.getCombinaciones();
        assertFalse(all.isEmpty());
        for (PaintColor[] combinacion : all) {
            assertEquals(3, combinacion.length);
            for (PaintColor color : combinacion) {
                PaintColor stored = colors.getPaintColor(color.getId());
                // Combination entries must match the stored colour's value and name, not only its
                // id.
                assertEquals(stored.getColor(), color.getColor());
                assertEquals(stored.getName(), color.getName());
            }
        }
    }

    @Test
    public void storeSearchNearestAndFavourites() {
        // Text search with a limit of 10; LINDAVISTA matches one store.
        ArrayList<Tienda> lindavista = tiendas.searchTiendas("LINDAVISTA", 10);
        assertEquals(1, lindavista.size());
        Tienda tienda = lindavista.get(0);
        assertEquals("5301", tienda.getNum_exterior());
        // An unset interior number reads as an empty string, not null.
        assertEquals("", tienda.getNum_interior());
        // coord_x holds the longitude, here −100.2426, compared within 0.0001.
        assertEquals(-100.2426f, tienda.getCoord_x(), 0.0001f);

        // a location in Managua: the nearest stores are the Nicaraguan ones, closest first
        ArrayList<Tienda> nearest = tiendas.getNearestTiendas(new LatLng(12.1046, -86.2678), 3);
        assertEquals("Pinturería Comex Altamira", nearest.get(0).getName());
        for (int i = 1; i < nearest.size(); i++) {
            // Consecutive results must not get farther from the Managua point by the measure
            // below.
            assertTrue(distance(nearest.get(i - 1)) <= distance(nearest.get(i)));
        }

        // Marking one store as a favourite is expected to return 1; setting it back to 0 must
        // empty the favourites.
        assertEquals(1, tiendas.setFavorite(tienda.getId(), 1));
        assertEquals(tienda.getId(), tiendas.getFavoritesTiendas().get(0).getId());
        tiendas.setFavorite(tienda.getId(), 0);
        assertTrue(tiendas.getFavoritesTiendas().isEmpty());
    }

    /**
     * Distance in degrees as |Δlongitude| + |Δlatitude|. A store at x −86.25, y 12.11 gives 0.0178
     * + 0.0054 = 0.0232.
     */
    private static double distance(Tienda t) {
        return Math.abs(-86.2678 - t.getCoord_x()) + Math.abs(12.1046 - t.getCoord_y());
    }
}
