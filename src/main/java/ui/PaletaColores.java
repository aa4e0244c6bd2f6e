/*
 * Colour palette view that hosts a swatch scroller, reacts to local broadcasts about colour,
 * category and favourites changes, and reports picks to a PaletaColoresListener. The three
 * receivers are registered when a constructor inflates the layout and unregistered when the view
 * leaves its window. Chosen colours reach the listener in two ways: from seekbarsChanged, built
 * from HSV with no PaintColor, or from AsyncPaintColorFinder through AsyncPaintColorLocated.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.comex.talrafen.R;

import data.ColorCategory;
import data.PaintColor;
import data.PaintColorDataSource;

import java.util.List;

import util.AsyncPaintColorFinder;
import util.PaintUtility;

public class PaletaColores extends LinearLayout implements AsyncPaintColorFinder.Handler {

	private SwatchesScroller paint_swatches;
	private Button tabs_drawer_button;

	private float swatchButtonFontSize;

	private boolean isInternalModification;
	private boolean setupTabs;

	private ColorCategory _currentCategory;

	public static interface PaletaColoresListener {
	    public void onOutPaletaTouched();
		public void onColorChosen(PaintColor paintColor, int color);

	}

	/**
	 * Set by setMenuTabsListener. Both reporting paths call it without a null check, so it must be
	 * set before any colour is reported.
	 */
	private PaletaColoresListener _delegate;

    private BroadcastReceiver _colorCategoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Each receiver drops intents for which PaintUtility.isSender returns true with that
			// receiver, so those broadcasts are not handled here.
			if (PaintUtility.isSender(intent, this)) {
				
				return;
				
			}
			
			final ColorCategory category = (ColorCategory) intent.getSerializableExtra("ColorCategory");
			
			loadColorCategory(category);
		}

    };
	private BroadcastReceiver _paintColorReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (PaintUtility.isSender(intent, this)) {
				
				return;
				
			}
			
			// A colour intent with no "Color" extra is read as 0.
			final int color = intent.getIntExtra("Color", 0);

			setColor(color);
			
		}

	};
	private BroadcastReceiver _favoritesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (PaintUtility.isSender(intent, this)) {
				
				return;
				
			}
			
			loadFavorites();
		}

	};

	private void registerReceivers(boolean enabled) {
		
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		
		if (enabled) {
			
			localBroadcastManager.registerReceiver(_paintColorReceiver, new IntentFilter("ColorChangedNotification"));
			
			localBroadcastManager.registerReceiver(_colorCategoryReceiver, new IntentFilter("CategoryChangedNotification"));
			
			localBroadcastManager.registerReceiver(_favoritesReceiver, new IntentFilter("FavoritesChangedNotification"));
			
		} else {
			
			localBroadcastManager.unregisterReceiver(_paintColorReceiver);
			
			localBroadcastManager.unregisterReceiver(_colorCategoryReceiver);
			
			localBroadcastManager.unregisterReceiver(_favoritesReceiver);
			
		}
	}

	@Override
	public void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
		// Registration happens only in the constructors, so a view that is detached and attached
		// again receives no further broadcasts.
		registerReceivers(false);
	}

	public PaletaColores(Context context) {
		super(context);
		inflate(context);
	}
	public PaletaColores(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}
	public PaletaColores(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}

    private void setColor(int color) {
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);

        isInternalModification = true;
        isInternalModification = false;
    }
    private void seekbarsChanged(int event_category) {
        if (_currentCategory == null)
            return;

        int[] hsv = new int[]{0,0,0};

        // Hue passes through unchanged, while saturation and value are scaled from 0–255 to 0–1;
        // for example, a value of 255 becomes 1.0. The colour is reported with a null PaintColor,
        // and not at all while isInternalModification is set.
        if (!isInternalModification){
            float[] hsv_float = new float[]{hsv[0], (float)hsv[1]/255, (float)hsv[2]/255};
            int color = Color.HSVToColor(hsv_float);
            _delegate.onColorChosen(null, color);
        }
    }

	@Override
	public void AsyncPaintColorLocated(PaintColor color) {
            _delegate.onColorChosen(color, color.getColor());
    }

	public void setMenuTabsListener(PaletaColoresListener listener) {
		_delegate = listener;

	}

	public void loadColorCategory(ColorCategory category) {
		
		// A null category, as from an intent without the "ColorCategory" extra, leaves the current
		// category and swatches as they are. A non-null one also lets seekbarsChanged proceed,
		// since it returns early until a category is set.
		if (category != null) {

			_currentCategory = category;

			paint_swatches.setColorCategory(category);

		}

	}

	void loadFavorites() {
		
		PaintColorDataSource dataSource = new PaintColorDataSource();
		
		// The data source is opened before the query and closed right after it, before the list is
		// checked.
		dataSource.open();
		
		List<PaintColor> favorites = dataSource.getFavoriteColors();
		
		dataSource.close();

		if (favorites.size() > 0) {
			
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	
	private void inflate(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			
			inflater.inflate(R.layout.paleta_colores, this);
			
		}

		// Looked up right after inflation, because loadColorCategory passes categories to this
		// scroller.
		paint_swatches = (SwatchesScroller) findViewById(R.id.paint_swatches);

		registerReceivers(true);
	}


}
