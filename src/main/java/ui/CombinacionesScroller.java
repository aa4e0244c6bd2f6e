/*
 * Compound layout that inflates a scrollable grid and fills it with one CombinacionSwatch per
 * stored colour combination. Each constructor runs inflate, which wires up the grid and starts a
 * background loader. The loader opens the data source, reads every combination and closes it off
 * the UI thread, then adds the swatch views back on the UI thread.
 */
package ui;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.comex.talrafen.R;

import data.CombinacionDataSource;
import data.PaintColor;

import java.util.ArrayList;
import java.util.List;

import util.PaintUtility;

public class CombinacionesScroller
		extends LinearLayout
{

	private static final int PROCESS_COLUMNS = 6;
	private static final int TOTAL_ROWS = 3;

	private ScrollView _scrollView;
	private GridLayout _tableContainer;

	private Context _context;

	private int _swatch_size = 60;

	private static boolean _busyLoading;

	public CombinacionesScroller(Context context, AttributeSet attrs,
			int defStyle)
	{
		super( context , attrs , defStyle );
		inflate( context );
	}

	public CombinacionesScroller(Context context, AttributeSet attrs)
	{
		super( context , attrs );
		inflate( context );
	}

	public CombinacionesScroller(Context context)
	{
		super( context );
		inflate( context );
	}

	private void inflate( Context context )
	{
		_context = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		if( layoutInflater != null )
		{
			layoutInflater.inflate( R.layout.combinaciones_scroller , this );
		}

		Point size = PaintUtility.getScreenSize( getContext() );
		// The size is relative to screen height; a height of 1920 pixels gives 182.
		_swatch_size = (int)(size.y/10.5);

		_tableContainer = (GridLayout) findViewById( R.id.table_combinaciones_content );
		_tableContainer.setUseDefaultMargins( true );
		_tableContainer.setAlignmentMode( GridLayout.ALIGN_MARGINS );

		// Loading starts at construction, so the grid stays empty until onPostExecute runs.
		new AsyncCombinacionesLoader().execute();
	}




	private class AsyncCombinacionesLoader
			extends
			AsyncTask<String, Void, ArrayList<PaintColor[]>>
	{
		CombinacionDataSource combinacionDataSource;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Created in onPreExecute, on the UI thread, and used afterwards from doInBackground.
			combinacionDataSource = new CombinacionDataSource();
		}

		@Override
		protected ArrayList<PaintColor[]> doInBackground( String... params )
		{
			combinacionDataSource.open();
			// The cast assumes getCombinaciones returns an ArrayList instance.
			ArrayList<PaintColor[]> combinaciones = (ArrayList<PaintColor[]>) combinacionDataSource.getCombinaciones();
			combinacionDataSource.close();

			return combinaciones;
		}

		@Override
		protected void onPostExecute( ArrayList<PaintColor[]> combinaciones )
		{
			addColorViews( combinaciones );
			_tableContainer.invalidate();
			// This static flag is shared by all scrollers and is cleared here once the views are
			// added.
			_busyLoading = false;
		}

		private void addColorViews( List<PaintColor[]> combinaciones )
		{

			GridLayout.LayoutParams params;
			CombinacionSwatch swatch;

			int columnCount = 0;

			for( PaintColor[] match : combinaciones )
			{
				swatch = new CombinacionSwatch( _context , match );

				params = new GridLayout.LayoutParams();

				// Default layout params let the grid place each swatch in the next free cell, in
				// list order.
				_tableContainer.addView( swatch , params );

                columnCount++;
			}

			_tableContainer.invalidate();
		}
	}
}
