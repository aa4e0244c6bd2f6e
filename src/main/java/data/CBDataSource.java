package data;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the data sources. open() takes the app's database from CoreSQL; close() lets go of it
 * while the shared connection stays open for the other sources.
 */
public class CBDataSource {

    private SQLiteDatabase database;

    public CBDataSource() {
    }

    /**
     * Shares ds's database, so this source needs no open() of its own.
     */
    public CBDataSource(CBDataSource ds) {
        database = ds.getDatabase();
    }

    public void open() {
        if (database == null) {
            database = CoreSQL.getDatabase();
        }
    }

    public void close() {
        database = null;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
