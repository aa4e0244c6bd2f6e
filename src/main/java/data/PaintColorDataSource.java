/*
 * Reads paint colours from the paint_colors table and keeps a colour's id in a painter layer's
 * user data. Every lookup goes through query, which runs one database query over the same seven
 * columns. It turns each row into a PaintColor with cursorToPaintColor, so the two must agree on
 * column order. The static getPaintColor(painter, layer) ties both halves together: it opens its
 * own data source and tries the id stored by setPaintColorIDMetaData. When that gives nothing, it
 * falls back to the nearest stored colour by RGB distance, then closes the source.
 */
package data;

import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.gartaro.CBImagePainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stored paint colours, and keeps a colour's id in a painter layer's user data.
 */
public class PaintColorDataSource extends CBDataSource {

    private static final String TABLE = "paint_colors";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CATEGORY = "color_category_id";
    private static final String COLUMN_BRAND = "brand_id";
    private static final String COLUMN_FAV = "favorito";
    private static final String PAINT_COLOR_ID_KEY = "PaintColorID";

    /** cursorToPaintColor reads by position, in this order. */
    private String[] allColumns = { COLUMN_ID, "name", "code", "red", "green", "blue", COLUMN_CATEGORY };

    public PaintColorDataSource() {
        super();
    }

    public PaintColorDataSource(CBDataSource ds) {
        super(ds);
    }

    /** Returns null when no colour has this id. */
    public PaintColor getPaintColor(long id) {
        // The id is passed as a bound argument, and only the first row of the result is used.
        List<PaintColor> colors = query(COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null);
        return colors.isEmpty() ? null : colors.get(0);
    }

    public PaintColor getRandomColor() {
        // SQLite orders the table by RANDOM() and the limit keeps one row, so each call may give a
        // different colour; an empty table gives null.
        List<PaintColor> colors = query(null, null, "RANDOM()", "1");
        return colors.isEmpty() ? null : colors.get(0);
    }

    public List<PaintColor> getFavoriteColors() {
        // Only rows whose favorito equals 1 match; any other value, NULL included, is left out,
        // and no order is requested.
        return query(COLUMN_FAV + " = 1", null, null, null);
    }

    public List<PaintColor> getPaintColors(ColorCategory category) {
        // Ordered by id, so callers see the category's colours in a stable order.
        return query(COLUMN_CATEGORY + " = ?", new String[]{String.valueOf(category.getId())}, COLUMN_ID, null);
    }

    /**
     * The stored colour nearest to color in RGB, within the brand and the category where they are
     * given; null when none is stored there.
     */
    public PaintColor getClosestPaintColor(int color, Brand brand, ColorCategory category) {
        // Each filter adds its condition and its argument at the same position, so the ?
        // placeholders and the arguments stay paired.
        List<String> conditions = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        if (brand != null) {
            conditions.add(COLUMN_BRAND + " = ?");
            args.add(String.valueOf(brand.getId()));
        }
        if (category != null) {
            conditions.add(COLUMN_CATEGORY + " = ?");
            args.add(String.valueOf(category.getId()));
        }
        // With both filters null, where is null and the argument array is empty, so the whole
        // table is searched.
        String where = conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
        PaintColor closest = null;
        long closestDistance = Long.MAX_VALUE;
        for (PaintColor candidate : query(where, args.toArray(new String[0]), null, null)) {
            int c = candidate.getColor();
            long dr = Color.red(c) - Color.red(color);
            long dg = Color.green(c) - Color.green(color);
            long db = Color.blue(c) - Color.blue(color);
            // Squared distance, with no square root, since only the order matters. Example: target
            // (255, 0, 0) against candidate (250, 10, 0) gives 5² + 10² + 0² = 125; the largest
            // possible value is 3 × 255² = 195075.
            long distance = dr * dr + dg * dg + db * db;
            // Strict less-than keeps the first of equally near candidates, in the order the query
            // returns them.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = candidate;
            }
        }
        return closest;
    }

    /** Keeps the colour id in the user data of the painter's layer. */
    public static void setPaintColorIDMetaData(CBImagePainter painter, int layer, long id) {
        Map<String, String> data = painter.getLayerUserData(layer);
        // A layer with no user data gets a new map; keys already in an existing map are kept, and
        // only PaintColorID is replaced.
        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put(PAINT_COLOR_ID_KEY, String.valueOf(id));
        // The map is set back on the painter so the entry is stored even when a fresh map was made
        // here.
        painter.setLayerUserData(data, layer);
    }

    /**
     * The colour whose id the layer keeps; a layer that keeps none is described by the stored
     * colour nearest to its paint colour.
     */
    public static PaintColor getPaintColor(CBImagePainter painter, int layer) {
        Map<String, String> data = painter.getLayerUserData(layer);
        PaintColorDataSource dataSource = new PaintColorDataSource();
        // This source is opened here and closed before returning, so callers need not open one.
        dataSource.open();
        PaintColor paintColor = null;
        if (data != null && data.containsKey(PAINT_COLOR_ID_KEY)) {
            // The decimal text written by setPaintColorIDMetaData is parsed back to a long; an id
            // that matches no row gives null and falls through to the nearest colour.
            paintColor = dataSource.getPaintColor(Long.parseLong(data.get(PAINT_COLOR_ID_KEY)));
        }
        if (paintColor == null) {
            // The fallback searches every brand and category for the colour nearest to the layer's
            // painted colour.
            paintColor = dataSource.getClosestPaintColor(painter.getPaintColorAtIndex(layer), null, null);
        }
        dataSource.close();
        return paintColor;
    }

    private List<PaintColor> query(String where, String[] args, String orderBy, String limit) {
        // The database comes from CBDataSource; no grouping or having clause is used.
        Cursor cursor = getDatabase().query(TABLE, allColumns, where, args, null, null, orderBy, limit);
        List<PaintColor> colors = new ArrayList<PaintColor>();
        // moveToNext starts before the first row, so every row is read, and an empty result gives
        // an empty list rather than null.
        while (cursor.moveToNext()) {
            colors.add(cursorToPaintColor(cursor));
        }
        cursor.close();
        return colors;
    }

    private PaintColor cursorToPaintColor(Cursor cursor) {
        PaintColor paintColor = new PaintColor();
        // Indices 0 to 6 follow allColumns; brand_id and favorito are only filtered on, never read
        // into the PaintColor.
        paintColor.setId(cursor.getLong(0));
        paintColor.setName(cursor.getString(1));
        paintColor.setCode(cursor.getString(2));
        paintColor.setRed(cursor.getInt(3));
        paintColor.setGreen(cursor.getInt(4));
        paintColor.setBlue(cursor.getInt(5));
        paintColor.setColorCategoryId(cursor.getLong(6));
        return paintColor;
    }
}
