/*
 * Lists stores in a ListView and changes what it lists when a button is pressed: a text search
 * capped at MAX_RESULTS, the favourites, or the stores near the device's last known fix. Each
 * query result goes through show(), which puts it in the shared StoreListSingleton and tells the
 * adapter to redraw. The adapter reads its rows from that singleton, not from its own ArrayAdapter
 * storage. CoreSQL must be initialised before the TiendaDataSource opens, and the source is
 * released in onDestroy. Ticking a row's checkbox writes the favourite flag both to the database
 * and to the cached store.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.comex.talrafen.R;
import com.google.android.gms.maps.model.LatLng;

import data.CoreSQL;
import data.StoreListSingleton;
import data.Tienda;
import data.TiendaDataSource;

import java.util.ArrayList;

/**
 * Lists the stores: all of them, a search, the nearest to the last known location or the
 * favourites. Started with NEAREST_INTENT_ACTION it opens on the nearest ones.
 */
public class StoreFinderActivity extends Activity {

    /**
     * Compared with the starting intent's action; any other action, or no action, opens on the
     * full list.
     */
    public static final String NEAREST_INTENT_ACTION = "NEAREST_INTENT_ACTION";
    /**
     * Limits handed to the data source: 50 rows for a text search and 10 for the nearest stores.
     */
    private static final int MAX_RESULTS = 50;
    private static final int MAX_NEAREST = 10;

    private TiendaDataSource dataSource;
    private StoreListSingleton stores;
    private TiendaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_finder);
        // Must come before dataSource.open(), because CoreSQL.getDatabase throws
        // IllegalStateException until initialize has run.
        CoreSQL.initialize(this);
        dataSource = new TiendaDataSource();
        dataSource.open();
        // The shown list lives in this shared singleton, not in the adapter; show() replaces it
        // and the adapter reads it back.
        stores = StoreListSingleton.getInstance(this);
        adapter = new TiendaAdapter();
        ((ListView) findViewById(R.id.tiendas_lista)).setAdapter(adapter);

        final EditText busqueda = (EditText) findViewById(R.id.tiendas_busqueda);
        findViewById(R.id.tiendas_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query text is trimmed first, so " paint " and "paint" search alike.
                show(dataSource.searchTiendas(busqueda.getText().toString().trim(), MAX_RESULTS));
            }
        });
        findViewById(R.id.tiendas_cercanas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNearest();
            }
        });
        findViewById(R.id.tiendas_favoritas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(dataSource.getFavoritesTiendas());
            }
        });

        // Picks the first list: the nearest stores when started with NEAREST_INTENT_ACTION,
        // otherwise every store from getTiendas().
        if (NEAREST_INTENT_ACTION.equals(getIntent().getAction())) {
            showNearest();
        } else {
            show(dataSource.getTiendas());
        }
    }

    @Override
    protected void onDestroy() {
        // Per CBDataSource.close this only drops the reference; the shared connection kept by
        // CoreSQL stays open.
        dataSource.close();
        super.onDestroy();
    }

    /**
     * Replaces the singleton's list before notifying, so getCount and getView see the new rows
     * when the list redraws; notifying first would draw the old list.
     */
    private void show(ArrayList<Tienda> tiendas) {
        stores.setStoreList(tiendas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Without a fix it shows a short toast and leaves the current list as it is.
     */
    private void showNearest() {
        Location location = lastKnownLocation();
        if (location == null) {
            Toast.makeText(this, R.string.tiendas_sin_ubicacion, Toast.LENGTH_SHORT).show();
            return;
        }
        show(dataSource.getNearestTiendas(new LatLng(location.getLatitude(), location.getLongitude()), MAX_NEAREST));
    }

    /** The last fix of GPS or, failing it, of the network; null without one or without permission. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A GPS fix is used even if the network one is newer; the network provider is asked
            // only when GPS has none.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Rows of the stores in StoreListSingleton: name, address, phone and the favourite mark. */
    private class TiendaAdapter extends ArrayAdapter<Tienda> {
        TiendaAdapter() {
            super(StoreFinderActivity.this, R.layout.tienda_row);
        }

        /**
         * Count and items come from the singleton, so the rows follow whatever show() last stored
         * there.
         */
        @Override
        public int getCount() {
            return stores.getStoreList().size();
        }

        @Override
        public Tienda getItem(int position) {
            return stores.getStoreList().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.tienda_row, parent, false);
            // The store is looked up by id in the singleton, and the final id captured here ties
            // the checkbox listener to this store even after the row view is recycled for another
            // position.
            final long id = getItem(position).getId();
            Tienda tienda = stores.getStore(id);
            ((TextView) row.findViewById(R.id.tienda_nombre)).setText(tienda.getName());
            ((TextView) row.findViewById(R.id.tienda_direccion)).setText(direccion(tienda));
            ((TextView) row.findViewById(R.id.tienda_telefono)).setText(tienda.getTelefono());
            CheckBox favorita = (CheckBox) row.findViewById(R.id.tienda_favorita);
            // Clearing the old listener first matters for recycled rows: otherwise setChecked
            // would fire the previous store's listener and write this row's state to that store.
            favorita.setOnCheckedChangeListener(null);
            favorita.setChecked(tienda.getFavorito() == 1);
            favorita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Stored as 1 or 0 in the REAL favorito column of tiendas, and copied to the
                    // cached store so a redraw shows the same mark without reading the database
                    // again.
                    float fav = checked ? 1 : 0;
                    dataSource.setFavorite(id, fav);
                    stores.getStore(id).setFavorito(fav);
                }
            });
            return row;
        }
    }

    /** Street and number (with the interior number after a slash), colonia and estado. */
    private static String direccion(Tienda tienda) {
        // Each part must be non-null, since isEmpty is called on it. Example: direction "Calle
        // Uno", exterior "12", interior "3", colonia "Centro", estado "" gives "Calle Uno 12 / 3,
        // Centro".
        StringBuilder text = new StringBuilder(tienda.getDirection());
        if (!tienda.getNum_exterior().isEmpty()) {
            text.append(' ').append(tienda.getNum_exterior());
        }
        if (!tienda.getNum_interior().isEmpty()) {
            text.append(" / ").append(tienda.getNum_interior());
        }
        // An empty colonia or estado is skipped together with its comma.
        for (String part : new String[]{tienda.getColonia(), tienda.getEstado()}) {
            if (!part.isEmpty()) {
                text.append(", ").append(part);
            }
        }
        return text.toString();
    }
}
