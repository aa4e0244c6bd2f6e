/*
 * Holds one process-wide in-memory list of Tienda objects, created on the first getInstance call,
 * and finds stores by id with a linear scan. getInstance stores the application context rather
 * than the context it is given, and later calls ignore their argument.
 */
package data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class StoreListSingleton {

    private ArrayList<Tienda> storeList;
    private static StoreListSingleton _instance=null;
    private Context _context;

    private StoreListSingleton( Context c ){
        _context = c;
        storeList = new ArrayList<Tienda>();
    }

    public static StoreListSingleton getInstance( Context c ){
        if( _instance == null ) {
            _instance = new StoreListSingleton(c.getApplicationContext());
        }
        return _instance;
    }

    public ArrayList<Tienda> getStoreList(){
        return storeList;
    }

    public void setStoreList( ArrayList<Tienda> list ){
        // Keeps the given list itself rather than a copy, so later changes made through the
        // caller's reference show up here.
        storeList = list;
    }

    public boolean isStoreListEmpty(){
        return storeList.isEmpty();
    }

    public void emptyStoreList(){
        storeList.clear();
    }

    public Tienda getStore( long id){
        Tienda result = null;
        Iterator<Tienda> it = storeList.iterator();
        boolean found = false;
        // Stops at the first match, so with duplicate ids the earliest entry wins.
        while(it.hasNext() && !found){
            result = it.next();
            if( result.getId() == id ){
                found = true;
            }
        }
        // Without a match result still points at the last element visited, so it is reset; an
        // empty list or an absent id yields null.
        if( found == false ){
            result = null;
        }
        return result;
    }
}
