/*
 * Maps rows of the tiendas table to Tienda objects for lookup by id, full listing, text search, a
 * nearest-stores query and favourites, and updates the favourite flag. Every read goes through
 * cursorToTienda, which depends on the order of allColumns. Most methods use getDatabase() from
 * CBDataSource, while the overloads taking an SQLiteDatabase run the same query or update on the
 * handle supplied.
 */
package data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TiendaDataSource extends CBDataSource {

    private static final String TABLE = "tiendas";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DIR = "direction";
    private static final String COLUMN_NUM_EXT = "num_exterior";
    private static final String COLUMN_NUM_INT = "num_interior";
    private static final String COLUMN_COL = "colonia";
    private static final String COLUMN_DEL = "delegacion";
    private static final String COLUMN_MUN = "codigo_municipio";
    private static final String COLUMN_ESTADO = "estado";
    private static final String COLUMN_CODESTADO = "codigo_estado";
    private static final String COLUMN_CP = "codigo_postal";
    private static final String COLUMN_LAT = "coord_x";
    private static final String COLUMN_LNG = "coord_y";
    private static final String COLUMN_TEL = "telefono";
    private static final String COLUMN_STATUS = "status";
    private static final String COLUMN_FAV = "favorito";


    /**
     * cursorToTienda reads by index, so this order must stay in step with it: 0 id, 11 coord_x, 12
     * coord_y, 15 favorito and the rest in between.
     */
    private String[] allColumns = { COLUMN_ID,
            COLUMN_NAME, COLUMN_DIR, COLUMN_NUM_EXT, COLUMN_NUM_INT, COLUMN_COL,
            COLUMN_DEL, COLUMN_MUN, COLUMN_ESTADO, COLUMN_CODESTADO,
            COLUMN_CP, COLUMN_LAT, COLUMN_LNG,  COLUMN_TEL, COLUMN_STATUS,
            COLUMN_FAV
    };


    public TiendaDataSource(){
        super();
    }

    public TiendaDataSource(CBDataSource ds){
        super(ds);
    }

    /**
     * Returns null when no row has the id; the id is written into the where clause as a number.
     */
    public Tienda getTienda( long tienda_id ){
        Tienda tienda = null;
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,COLUMN_ID+"="+tienda_id,null,null,null,null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            tienda = cursorToTienda(cursor);
        }
        cursor.close();
        return tienda;
    }

    public ArrayList<Tienda> getTiendas(){
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,null,null,null,null,null);
        ArrayList<Tienda> tiendas = new ArrayList<Tienda>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tienda tiend = cursorToTienda(cursor);
            tiendas.add( tiend );
            cursor.moveToNext();
        }
        cursor.close();
        return tiendas;
    }

    /**
     * The same pattern is bound to all five placeholders, so a store matches when the text appears
     * anywhere in name, direction, colonia, delegacion or estado; for example "centro" becomes
     * "%centro%". Any % or _ inside terms keeps its LIKE meaning.
     */
    public ArrayList<Tienda> searchTiendas( String terms, int max ){
        String where = TiendaDataSource.COLUMN_NAME + " LIKE ?"+
                        " OR "+COLUMN_DIR+" LIKE ?"+
                        " OR "+COLUMN_COL+" LIKE ?"+
                        " OR "+COLUMN_DEL+" LIKE ?"+
                        " OR "+COLUMN_ESTADO+" LIKE ? ";
        String pattern = "%"+terms+"%";
        String[] whereArgs = { pattern, pattern, pattern, pattern, pattern };
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,where,whereArgs,null,null,null,""+ max );
        ArrayList<Tienda> tiendas = new ArrayList<Tienda>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tienda tiend = cursorToTienda(cursor);
            tiendas.add( tiend );
            cursor.moveToNext();
        }
        cursor.close();
        return tiendas;
    }

    public ArrayList<Tienda> getNearestTiendas( LatLng location, int max ){
        // Builds a box 30 degrees wide on each side of the location; for latitude 19.4 the
        // accepted range is -10.6 to 49.4, with strict comparisons at the edges.
        float thresold = 30;
        float min_lat = (float) (location.latitude - thresold);
        float max_lat = (float) (location.latitude + thresold);
        float min_lng = (float) (location.longitude - thresold);
        float max_lng = (float) (location.longitude + thresold);
        // coord_x holds the longitude and coord_y the latitude
        String where = "("+COLUMN_LAT+" > "+min_lng +" AND "+COLUMN_LAT+" < "+max_lng +")" +
                        "  AND  ( "+COLUMN_LNG+" > "+min_lat +
                        " AND "+COLUMN_LNG+" < "+max_lat + ")";
        // Ranks by the sum of the absolute degree differences rather than true distance, so a
        // store 1 degree east and 1 degree north scores 2 and comes after one 1.5 degrees due
        // north.
        String orderby = "(abs("+location.longitude+" - "+COLUMN_LAT+
                ") + abs("+location.latitude+" - "+COLUMN_LNG+"))"+" ASC";
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,where,null,null,null,orderby,""+ max );
        ArrayList<Tienda> tiendas = new ArrayList<Tienda>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tienda tiend = cursorToTienda(cursor);
            tiendas.add( tiend );
            cursor.moveToNext();
        }
        cursor.close();
        return tiendas;
    }

    public ArrayList<Tienda> getFavoritesTiendas( ){
        // Only rows whose favorito equals 1.0 are listed, so only a call to setFavorite with fav 1
        // makes a store appear here.
        String where = TiendaDataSource.COLUMN_FAV + " = 1.0";
        Cursor cursor = getDatabase().query(TABLE,
                allColumns,where,null,null,null,null);
        ArrayList<Tienda> tiendas = new ArrayList<Tienda>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tienda tiend = cursorToTienda(cursor);
            tiendas.add( tiend );
            cursor.moveToNext();
        }
        cursor.close();
        return tiendas;
    }

    /**
     * Same favourites query, run on the given database handle instead of getDatabase().
     */
    public ArrayList<Tienda> getFavoritesTiendas( SQLiteDatabase db){
        String where = TiendaDataSource.COLUMN_FAV + " = 1.0";
        Cursor cursor = db.query(TABLE, allColumns,where,null,null,null,null);
        ArrayList<Tienda> tiendas = new ArrayList<Tienda>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tienda tiend = cursorToTienda(cursor);
            tiendas.add( tiend );
            cursor.moveToNext();
        }
        cursor.close();
        return tiendas;
    }

    /**
     * Returns the count reported by update: 0 when no store has the id, 1 when a single row
     * matches.
     */
    public int setFavorite( long tienda_id, float fav){
        int result;
        ContentValues values = new ContentValues(1);
        values.put(TiendaDataSource.COLUMN_FAV, fav);
        result = getDatabase().update( TABLE,
                values,TiendaDataSource.COLUMN_ID+"="+tienda_id,null);
        return result;
    }

    /**
     * Same update, run on the given database handle instead of getDatabase().
     */
    public int setFavorite( long tienda_id, float fav, SQLiteDatabase db){
        int result;
        ContentValues values = new ContentValues(1);
        values.put(TiendaDataSource.COLUMN_FAV, fav);
        result = db.update( TABLE,
                values,TiendaDataSource.COLUMN_ID+"="+tienda_id,null);
        return result;
    }

    /**
     * Reads the row the cursor is on by position, so the caller must have the cursor on a valid
     * row of a query that used allColumns.
     */
    private Tienda cursorToTienda(Cursor cursor) {
        Tienda tienda = new Tienda();
        tienda.setId(cursor.getLong(0));
        tienda.setName(cursor.getString(1));
        tienda.setDirection(cursor.getString(2));
        tienda.setNum_exterior(cursor.getString(3));
        tienda.setNum_interior(cursor.getString(4));
        tienda.setColonia(cursor.getString(5));
        tienda.setDelegacion(cursor.getString(6));
        tienda.setCodigo_municipio(cursor.getString(7));

        tienda.setEstado(cursor.getString(8));
        // codigo_estado and codigo_postal are read as ints, and the coordinates and favorito as
        // floats.
        tienda.setCodigo_estado(cursor.getInt(9));
        tienda.setCodigo_postal(cursor.getInt(10));

        tienda.setCoord_x(cursor.getFloat(11));
        tienda.setCoord_y(cursor.getFloat(12));
        tienda.setTelefono(cursor.getString(13));
        tienda.setStatus(cursor.getString(14));

        tienda.setFavorito(cursor.getFloat(15));
        return tienda;
    }
}
