/*
 * Builds the side-menu list in code: one row per entry of the section array, each title paired
 * with an icon from the app's assets. The host activity must implement MenuLateralListener, since
 * onAttach casts to it. The host should call setUp once the fragment is in its layout, so taps can
 * close the drawer. Until setUp runs, a tap still reports its position, but nothing closes and
 * isDrawerOpen returns false.
 */
package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.comex.talrafen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.IconListItemAdapter;

/**
 * The side menu: the sections of R.array.menu_lateral_secciones, each with its icon. A tap tells
 * the host activity the section's position and closes the drawer.
 */
public class MenuLateralFragment extends Fragment {

    private static final String KEY_TITLE = "titulo";
    private static final String KEY_ICON = "icono";

    public interface MenuLateralListener {
        void onMenuLateralItemSelected(int position);
    }

    private MenuLateralListener mListener;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement MenuLateralListener fails here with ClassCastException.
        mListener = (MenuLateralListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(0xFFFFFFFF);
        String[] secciones = getResources().getStringArray(R.array.menu_lateral_secciones);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < secciones.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put(KEY_TITLE, secciones[i]);
            // Icons are matched by position: row 0 uses menu_icon0.png, row 1 menu_icon1.png and
            // so on, so the asset files must follow the array's order.
            row.put(KEY_ICON, "file:///android_asset/menu_icon" + i + ".png");
            rows.add(row);
        }
        // The keys and view ids are parallel arrays: KEY_ICON fills menu_lateral_icono and
        // KEY_TITLE fills menu_lateral_texto.
        listView.setAdapter(new IconListItemAdapter(getActivity(), rows, R.layout.menu_lateral_row,
                new String[]{KEY_ICON, KEY_TITLE},
                new int[]{R.id.menu_lateral_icono, R.id.menu_lateral_texto}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDrawerLayout != null) {
                    // The drawer closes before the listener runs; position is the row's index in
                    // the section array.
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                mListener.onMenuLateralItemSelected(position);
            }
        });
        return listView;
    }

    /**
     * Ties this menu to the drawer that holds it; fragmentId is the id of its place in the layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view is looked up in the activity, so the activity's content must already contain
        // it.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        // Checks the drawer at the start edge, not the view passed to setUp.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }
}
