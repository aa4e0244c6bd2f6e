/*
 * Keeps one SQLiteOpenHelper for the application and gives its writable database to the data
 * sources through getDatabase, which fails until initialize has run. When the database file is
 * first created, onCreate builds four tables, fills categories, colours and combinations from a
 * pipe-separated asset, then runs the store migrations. Combination rows copy name and RGB from
 * colours already inserted, so the seed must list colours before the combinations that use them. A
 * read, parse or insert failure aborts creation.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's SQLite database. On create it makes the tables that the data sources read and
 * seeds them: categories, colours and combinations from assets/semilla.txt, stores from
 * DataMigrations.
 */
public class CoreSQL extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "talrafen.db";
    private static final int DATABASE_VERSION = 1;
    private static final String SEED_FILE = "semilla.txt";

    /**
     * Shared by every caller and guarded by the class lock through both synchronized static
     * methods.
     */
    private static CoreSQL instance;
    private final Context context;

    private CoreSQL(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Safe to call from every screen; the helper is made again only for another application.
     */
    public static synchronized void initialize(Context context) {
        // Compared by identity with the stored application context; keeping the application
        // context rather than an activity keeps no screen alive.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new CoreSQL(appContext);
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new IllegalStateException("CoreSQL.initialize must run before a data source opens");
        }
        // getWritableDatabase opens the file on first use, which is when onCreate runs, and
        // returns the same open connection afterwards.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when no database file exists, inside a transaction,
        // so an exception here rolls back every table and seed row.
        db.execSQL("CREATE TABLE color_categories (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE paint_colors (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " code TEXT NOT NULL, red INTEGER, green INTEGER, blue INTEGER,"
                + " color_category_id INTEGER, brand_id INTEGER DEFAULT 1, favorito INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE combinaciones (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " code1 TEXT, name1 TEXT, r1 INTEGER, g1 INTEGER, b1 INTEGER,"
                + " code2 TEXT, name2 TEXT, r2 INTEGER, g2 INTEGER, b2 INTEGER,"
                + " code3 TEXT, name3 TEXT, r3 INTEGER, g3 INTEGER, b3 INTEGER,"
                + " color1id INTEGER, color2id INTEGER, color3id INTEGER)");
        db.execSQL("CREATE TABLE tiendas (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, direction TEXT,"
                + " num_exterior TEXT, num_interior TEXT, colonia TEXT, delegacion TEXT,"
                + " codigo_municipio TEXT, estado TEXT, codigo_estado INTEGER, codigo_postal INTEGER,"
                + " coord_x REAL, coord_y REAL, telefono TEXT, status TEXT, favorito REAL DEFAULT 0)");
        try {
            seed(db);
        } catch (IOException e) {
            // onCreate cannot throw the checked IOException, so it is wrapped; the failure still
            // aborts creation.
            throw new IllegalStateException("No se pudo leer " + SEED_FILE, e);
        }
        // Stores are inserted after seeding, by the SQL statements that DataMigrations supplies.
        for (String migracion : DataMigrations.getMigraciones_v2()) {
            db.execSQL(migracion);
        }
    }

    private void seed(SQLiteDatabase db) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(SEED_FILE), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with "#" are skipped.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Fields are split on "|". String.split drops trailing empty fields, so a short
                // line throws ArrayIndexOutOfBoundsException. Example: "color|3|Blue|B-01|0|0|255"
                // adds a colour in category 3 with code B-01 and RGB 0, 0, 255.
                String[] f = line.split("\\|");
                ContentValues values = new ContentValues();
                // A line whose first field is none of the three kinds is ignored.
                if (f[0].equals("categoria")) {
                    values.put("id", Long.parseLong(f[1]));
                    values.put("name", f[2]);
                    // insertOrThrow throws on a duplicate category id, since id is the primary
                    // key.
                    db.insertOrThrow("color_categories", null, values);
                } else if (f[0].equals("color")) {
                    values.put("color_category_id", Long.parseLong(f[1]));
                    values.put("name", f[2]);
                    values.put("code", f[3]);
                    values.put("red", Integer.parseInt(f[4]));
                    values.put("green", Integer.parseInt(f[5]));
                    values.put("blue", Integer.parseInt(f[6]));
                    db.insertOrThrow("paint_colors", null, values);
                } else if (f[0].equals("combinacion")) {
                    // Fields 1 to 3 are colour codes, looked up one at a time.
                    for (int i = 1; i <= 3; i++) {
                        putCombinacionColor(db, values, i, f[i]);
                    }
                    db.insertOrThrow("combinaciones", null, values);
                }
            }
        } finally {
            reader.close();
        }
    }

    /** Copies the stored colour with this code into the i-th colour columns of a combination. */
    private void putCombinacionColor(SQLiteDatabase db, ContentValues values, int i, String code) {
        Cursor cursor = db.rawQuery("SELECT id, name, red, green, blue FROM paint_colors WHERE code = ?",
                new String[]{code});
        try {
            // A code with no stored colour aborts seeding; if several colours share a code, only
            // the first row returned is used.
            if (!cursor.moveToFirst()) {
                throw new IllegalStateException("La combinación usa un color que no existe: " + code);
            }
            // For i = 2 this fills code2, name2, r2, g2, b2 and color2id.
            values.put("code" + i, code);
            values.put("name" + i, cursor.getString(1));
            values.put("r" + i, cursor.getInt(2));
            values.put("g" + i, cursor.getInt(3));
            values.put("b" + i, cursor.getInt(4));
            values.put("color" + i + "id", cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
