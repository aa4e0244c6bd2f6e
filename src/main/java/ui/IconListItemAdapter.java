/*
 * SimpleAdapter that can also bind images named by asset paths, loading them off the UI thread and
 * caching the drawables by file name in a synchronized map. The constructor scans every row for
 * values with the asset prefix and starts loads that only fill the cache. setViewImage later reads
 * a value as a resource id, an asset path or a URI. Asset loads from both places go through the
 * same task, which either reuses the cached drawable or opens the asset.
 */
package ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconListItemAdapter
		extends SimpleAdapter
{
    private Map<String,Drawable> icons;
    private Context context;
    final String assetPrefix = "file:///android_asset/";

    public IconListItemAdapter(
            Context context,
            List<? extends Map<String, ?>> mData,
            int resource,
            String[] from,
            int[] to

    )
    {
        super(context, mData, resource, from, to);
        this.context = context;
        icons = Collections.synchronizedMap(new HashMap<String, Drawable>());
        // The loop runs over to.length but indexes from, so from must be at least as long as to.
        int count = to.length;
        // need to find all image paths...
        // launching task to get all the images up front
        // This code assumes that the images are from assets, that the path
        // will be named some unique data item, and that there is a 1:1
        // mapping with the to/from array.
        for (int i = 0; i < mData.size(); i++) {
            Map<String, ?> dataSet = mData.get(i);
            for (int j = 0; j < count; j++) {
                Object data = dataSet.get(from[j]);
                String s;
                    if (data == null) {
                        // A null value becomes an empty string, which never carries the asset
                        // prefix and is skipped.
                        s = "";
                    } else {
                        s = data.toString();
                    }
                if (s.startsWith(assetPrefix)) {
                    String assetFileName = s.substring(assetPrefix.length());
                    // There is no ImageView here, so these loads only populate the cache.
                    AsyncIconData iconData = new AsyncIconData(null, assetFileName);
                    new AsyncIconLoader().execute(iconData);
                }
            }
        }
    }
    
    @Override
    public void setViewImage(ImageView v, String value) {

        try {
            // Numeric values are treated as drawable resource ids; anything else falls through to
            // the catch.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe) {

            if (value.startsWith(assetPrefix)) {
                String assetFileName = value.substring(assetPrefix.length());
                AsyncIconData data = new AsyncIconData(v, assetFileName);
                new AsyncIconLoader().execute(data);
            } else {
                // Values without the asset prefix are handed to the view as a URI.
                v.setImageURI(Uri.parse(value));
            }
        }
    }

    private class AsyncIconLoader extends AsyncTask<AsyncIconData, Void, Drawable> {

        AsyncIconData data;

        @Override
        protected Drawable doInBackground(AsyncIconData... params) {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            data = params[0];
            Drawable dr = null;
            // Two tasks for one name can both miss the cache and both open the asset; only the
            // first result to finish is stored.
            if (icons.containsKey(data.assetFileName)) {
                dr = icons.get(data.assetFileName);
            } else {
                AssetManager mAssetManager = context.getResources().getAssets();
                float density = context.getResources().getDisplayMetrics().density;
                String asset2x = data.assetFileName.replace(".png", "@2x.png");
                try {
                    boolean useRetina = Arrays.asList(mAssetManager.list("")).contains(asset2x);
                    InputStream istr;

                    // The @2x file is used only when it exists and the screen density is at least
                    // 2.
                    if ( useRetina && density >= 2.0 ) {
                       istr = mAssetManager.open(asset2x);
                    }  else {
                        istr = mAssetManager.open(data.assetFileName);
                    }

                    dr = Drawable.createFromStream(istr, null);
                    istr.close();
                } catch (IOException e) {
                    // On failure dr stays null.
                    e.printStackTrace();
                }
            }

            return dr;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (data.imageView != null) {
                data.imageView.setImageDrawable(result);
            }
            if (! icons.containsKey(data.assetFileName)) {
                // A null result from a failed load is cached too, so later requests for that name
                // get null without reopening the asset.
                icons.put(data.assetFileName, result);
            }
        }
    }

    private class AsyncIconData {
        public ImageView imageView;
        public String assetFileName;

        public AsyncIconData(ImageView imageView, String assetFileName) {
            this.imageView = imageView;
            this.assetFileName = assetFileName;
        }
    }
}
