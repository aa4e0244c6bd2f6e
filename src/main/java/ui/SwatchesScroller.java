/*
 * Shows a category's paint colors as rows of seven square swatches in a scroll view.
 * setColorCategory or refresh clears the list and starts an AsyncColorLoader. The loader builds
 * row containers and swatches into flat lists in the background and hands them over every four
 * full rows and once at the end. addColorViews then nests each swatch into its row on the content
 * layout.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.comex.talrafen.R;

import data.ColorCategory;
import data.PaintColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.PaintUtility;

public class SwatchesScroller extends LinearLayout {
	/**
	 * Rows per published batch, and the number of rows the content's minimum height leaves room
	 * for.
	 */
	private static final int TOTAL_ROWS = 4;
	private static final int PROCESS_COLUMNS = 7;
	/**
	 * Static, so one load in progress makes refresh() on every SwatchesScroller wait until it
	 * finishes; a refresh asked for meanwhile runs then.
	 */
	private static boolean _busyLoading = false; 
	/**
	 * Per instance: set when refresh() is called during a load, so onPostExecute refreshes this
	 * view once more.
	 */
	private boolean _refreshPending = false;
	private int _swatch_size = 60;
	private ColorCategory _colorCategory;
	private ScrollView _scrollView;
	private LinearLayout _swatches_scroller_content;
	
	public SwatchesScroller(Context context) {
		super(context);
		inflate(context);
	}
	
	public SwatchesScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}
	
	@SuppressLint("NewApi")
	public SwatchesScroller(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    inflate(context);
	}
	
	private void inflate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
			inflater.inflate(R.layout.swatches_scroller, this);
		
		Point screen_size = PaintUtility.getScreenSize(getContext());
		// E.g. a 1270 px tall screen gives 100 px swatches, 700 px wide rows and a 400 px minimum
		// content height.
		_swatch_size = (int) (screen_size.y / 12.7);

    	_scrollView = (ScrollView) findViewById(R.id.swatches_scroller);
    	_swatches_scroller_content = (LinearLayout) findViewById(R.id.swatches_scroller_content);
    	_swatches_scroller_content.setMinimumHeight(_swatch_size * TOTAL_ROWS);
	}
	
	void setColorCategory(ColorCategory colorCategory) {
		// Compares by reference, so passing the same category object again does not reload.
		if(_colorCategory != colorCategory) {
			_colorCategory = colorCategory;
			refresh();
		}
	}
	
	void refresh() {
		// Copying the busy flag before testing it turns a call made during a load into a deferred
		// one rather than a second loader.
		_refreshPending = _busyLoading;
		if(!_busyLoading) {
			_swatches_scroller_content.removeAllViews();
			_scrollView.scrollTo(0, 0);
			_busyLoading = true;
			AsyncColorLoader paintColorLoader = new AsyncColorLoader();
			paintColorLoader.execute(_colorCategory);
		}
	}
	
	private class AsyncColorLoader extends AsyncTask<ColorCategory, ArrayList<View>, ArrayList<View>> {
		@Override
		protected ArrayList<View> doInBackground(ColorCategory... params) {
			ColorCategory colorCategory = params[0];
			List<PaintColor> colors = colorCategory.getPaintColors();
			LinearLayout columnContainter = null;
			int counter = 0;
			ArrayList<View> views = new ArrayList<View>();
			int pendingRowViews = 0;
			for(PaintColor paint_color : colors) {
				// A row starts on the first color and at each multiple of seven, so each row
				// container is followed by at most seven swatches.
				if(columnContainter == null || counter % PROCESS_COLUMNS == 0) {
					LayoutParams layoutParams = new LayoutParams(_swatch_size * PROCESS_COLUMNS, _swatch_size);
					columnContainter = new LinearLayout(getContext());
					columnContainter.setOrientation(LinearLayout.HORIZONTAL);
					columnContainter.setLayoutParams(layoutParams);
					views.add(columnContainter);
				}
				
				PaintSwatch colorView = new PaintSwatch(getContext());
				colorView.setPaintColor(paint_color);
				views.add(colorView);

				// Publish a batch every TOTAL_ROWS full rows of swatches
				pendingRowViews++;
				if(pendingRowViews == PROCESS_COLUMNS * TOTAL_ROWS) {
					publishProgress(views);
					pendingRowViews = 0;
					// A fresh list keeps the published batch unchanged. As 28 is a multiple of 7,
					// the next color opens a row, so each batch starts with a container; e.g. 30
					// colors give one batch of 4 rows and 28 swatches, then a returned list of 1
					// row and 2 swatches.
					views = new ArrayList<View>();
				}	
				counter++;
			}
			
			return views;
		}
		
		@Override
		protected void onProgressUpdate(ArrayList<View>... params) {
			ArrayList<View> views = params[0];
			addColorViews(views);
		}
		
		@Override
		protected void onPostExecute(ArrayList<View> views) {
			addColorViews(views);
			_swatches_scroller_content.invalidate();
			// Runs on the UI thread, and only after the final views are added, so refresh() works
			// again, and a category chosen while this one loaded is loaded now.
			_busyLoading = false;
			if(_refreshPending)
				refresh();
		}
		
		private void addColorViews(List<View> views) {
			// Row containers are followed by the swatches that belong to them
			LinearLayout columnContainer = null;
			for(View view : views) {
				// columnContainer is already set when the first swatch arrives, because each batch
				// starts with a row container.
				if(PaintSwatch.class.isInstance(view)) {
					columnContainer.addView(view, _swatch_size, _swatch_size);
				} else {
					// A new row closes the previous one, which is attached only now, with all its
					// swatches; the batch's last row is attached after the loop.
					if(columnContainer != null)
						_swatches_scroller_content.addView(columnContainer, _swatch_size * PROCESS_COLUMNS, _swatch_size);
					columnContainer = (LinearLayout) view;
				}
			}
			if(columnContainer != null) 
				_swatches_scroller_content.addView(columnContainer, _swatch_size * PROCESS_COLUMNS, _swatch_size);
			_swatches_scroller_content.invalidate();
			
		}
	}
}
