/*
 * Coloured filter button for a brand and colour category. At most one swatch is highlighted at a
 * time, through the static currentSwatch shared by all instances. A click highlights the clicked
 * swatch, which un-highlights the previous one and queues a redraw once the swatch has been drawn.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import data.Brand;
import data.ColorCategory;

public class PaintFilterSwatch extends Button {

	private int _color;
	private Paint _paintPreview;
	private Paint _permanentBoarder;
	private boolean _selected;
	private boolean _hasDrawn;
	private Brand _brand;
	private ColorCategory _category;

	public static PaintFilterSwatch currentSwatch;

	public PaintFilterSwatch(Context context) {
		super(context);
		init();
	}

	public PaintFilterSwatch(Context context, Brand brand, ColorCategory category, int color) {
		super(context);
		init();

		_brand = brand;
		_category = category;
		
		setColor(color);
		
		this.setText("Trend");
	}

	public PaintFilterSwatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public PaintFilterSwatch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PaintFilterSwatch swatch = (PaintFilterSwatch)v;
				
				swatch.setIsHighlighted(true);
				
				Log.d("Filter", "changing to category : "+(swatch._category != null ? swatch._category.getName() : null));
			}
		});
	}

	public int getColor() {
		return _color;
	}

	void setColor(int color) {
		_color = color;
		setBackgroundColor(color);
	}

	boolean isHighlighted() {
		return _selected;
	}

	public void setIsHighlighted(boolean isHighlighted) {
		_selected = isHighlighted;

		if (_selected) {

			setAsCurrentSwatch();

		}

		safeInvalidate();
	}

	/**
	 * Un-highlights the previous swatch before taking its place. That nested call passes false, so
	 * it never re-enters this method. Un-highlighting a swatch on its own leaves currentSwatch
	 * pointing at it.
	 */
	void setAsCurrentSwatch() {
		
		if (currentSwatch != null && currentSwatch != this) {
			
			currentSwatch.setIsHighlighted(false);
			
		}
		
		currentSwatch = this;
	}


	private class InvalidateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			invalidate();
		}

	}

	/**
	 * Skips the redraw until onDraw has run once. After that, the invalidate runs from
	 * onPostExecute, which AsyncTask runs on the main thread whatever thread called this.
	 */
	private void safeInvalidate() {
		if (_hasDrawn)
			new InvalidateTask().execute();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		_hasDrawn = true;
	}
}
