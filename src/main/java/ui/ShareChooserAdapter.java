/*
 * List adapter that turns package names into rows showing each app's label with its icon on the
 * left, both looked up through the PackageManager.
 */
package ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ShareChooserAdapter extends ArrayAdapter<String>{
    PackageManager pm;
    List<String> packages;
    /**
     * Id of the TextView inside each row; the super adapter writes into it, and getView then
     * replaces its text and icon.
     */
    int text_resouceId;


    public ShareChooserAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);

        pm = context.getPackageManager();
        text_resouceId = textViewResourceId;
        // The same list given to the super adapter, so positions here match its rows.
        packages = objects;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String packageName = packages.get(position);
        // The super call inflates the row and writes the raw package name. That text remains, with
        // no icon, if the lookup below fails.
        View viewroot = super.getView(position, convertView, parent);
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            CharSequence appname = pm.getApplicationLabel(ai);
            Drawable icon = pm.getApplicationIcon(packageName);

            TextView textView = (TextView) viewroot.findViewById(text_resouceId);
            textView.setText(appname);
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // The 12dp gap is converted to pixels for the screen, for example 24 px at density
            // 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    12,
                    getContext().getResources().getDisplayMetrics());
            textView.setCompoundDrawablePadding(padding);

        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            ((TextView) viewroot.findViewById(text_resouceId)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }
        return viewroot;
    }
}
