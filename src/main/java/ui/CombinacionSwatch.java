/*
 * Custom view that draws a combination of three paint colours as equal vertical bands inside a
 * white frame, with an amber frame when highlighted. A static field holds the swatch made current
 * last, and setAsCurrentSwatch un-highlights the previous one, so this path leaves one highlighted
 * swatch at a time. Clicking highlights the swatch and hands its colours to PaintUtility.
 * safeInvalidate drops redraw requests made before the first onDraw.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import data.Brand;
import data.ColorCategory;
import data.PaintColor;

import util.PaintUtility;

public class CombinacionSwatch
		extends View
{
	public static final String TAG = "CombinacionSwatch";

	/**
	 * Shared by all instances; holds the swatch most recently made current.
	 */
	public static CombinacionSwatch currentSwatch;

	/**
	 * Holds three zeros until colours are set, and Android draws zero as fully transparent.
	 */
	private int[] _colors = new int[3];
	private Paint _background1;
	private Paint _background2;
	private Paint _background3;

	private boolean _hasDrawn;
	private boolean _selected;

	private Paint _paintPreview;
	private Paint _permanentBoarder;

	private PaintColor[] _paintColors;

	private Brand _brand;
	private ColorCategory _category;

	Toast toast;

	public CombinacionSwatch(
			Context context,
			PaintColor[] paintColors )
	{
		super( context );
		// setPaintColor reads indexes 0 to 2, so this constructor needs an array of at least three
		// colours.
		setPaintColor( paintColors );
		init();
	}

	public CombinacionSwatch(
			Context context,
			Brand brand,
			ColorCategory category )
	{
		super( context );
		init();

		_brand = brand;
		_category = category;
	}

	public CombinacionSwatch(
			Context context,
			AttributeSet attrs )
	{
		super( context , attrs );
		init();
	}

	@SuppressLint( "NewApi" )
	public CombinacionSwatch(
			Context context,
			AttributeSet attrs,
			int defStyle )
	{
		super( context , attrs , defStyle );
		init();
	}

	private void init()
	{
		_paintPreview = new Paint();
		// Widths are 5 density-independent pixels; at density 2 that is 10 pixels.
		_paintPreview.setStrokeWidth( 5f * getResources().getDisplayMetrics().density );

		_permanentBoarder = new Paint();
		_permanentBoarder.setStyle( Paint.Style.STROKE );
		_permanentBoarder.setColor( 0xFFFFFFFF );
		_permanentBoarder.setStrokeWidth( 5f * getResources().getDisplayMetrics().density );

		setMinimumWidth( 270 );
		setMinimumHeight( 90 );

		setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{

				setIsHighlighted( true );
				// Inside the anonymous listener, this refers to the listener itself, not the view.
				PaintUtility.broadcastCombinacion( _paintColors , getContext() , this );

			}
		} );
	}

	public int[] getColors()
	{
		return _colors;
	}

	void setColor( int[] color
	)
	{
		this._colors = color;
	}

	PaintColor[] paintColor()
	{
		return _paintColors == null ||
				_paintColors.length == 0
				? null
				: _paintColors;
	}

	public String getPaintColors()
	{
		return _paintColors == null ||
				_paintColors.length == 0
				? ""
				: _paintColors[0].getName() + " -- " + _paintColors[1].getName() + " -- " + _paintColors[2].getName();
	}

	void setPaintColor( PaintColor[] color )
	{
		this._paintColors = color;
		int[] colors = { color[0].getColor() , color[1].getColor() , color[2].getColor() };
		setColor( colors );
		// Arrays compare by identity here, so this matches only when the same array object is the
		// current paint colour.
		if( color.equals( PaintUtility.getCurrentPaintColor() ) )
		{
			_selected = true;
			setAsCurrentSwatch();
		}
		safeInvalidate();
	}

	boolean isHighlighted()
	{
		return _selected;
	}

	public void setIsHighlighted( boolean isHighlighted )
	{
		this._selected = isHighlighted;

		if( isHighlighted )
		{
			setAsCurrentSwatch();
		}

		safeInvalidate();
	}

	void setAsCurrentSwatch()
	{
		// Un-highlighting the old swatch keeps a single highlighted swatch across instances.
		if( currentSwatch != null && currentSwatch != this )
		{
			currentSwatch.setIsHighlighted( false );
		}

		currentSwatch = this;
	}

	private void safeInvalidate()
	{
		if( _hasDrawn )
		{
			// The task does nothing in the background; its onPostExecute calls invalidate on the
			// UI thread once the task completes.
			new InvalidateTask().execute();
		}
	}

	@Override
	protected void onDraw( Canvas canvas )
	{

		super.onDraw( canvas );
		canvas.drawLine(0, 0, getWidth(), 0, _permanentBoarder);//horizontal arriba width
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), _permanentBoarder);//vertical derecha height
		canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), _permanentBoarder);//horizontal abajo width
		canvas.drawLine(0, getHeight(), 0 , 0, _permanentBoarder);//vertical izquierda height

		int[] colorsHEX = getColors();

		_background1 = new Paint();
		_background1.setStyle( Paint.Style.FILL );
		_background1.setColor( colorsHEX [0] );

		_background2 = new Paint();
		_background2.setStyle( Paint.Style.FILL );
		_background2.setColor( colorsHEX [1] );

		_background3 = new Paint();
		_background3.setStyle( Paint.Style.FILL );
		_background3.setColor( colorsHEX [2] );


		// Each band is a third of the width, using integer division; a width of 270 gives 0-90,
		// 90-180 and 180-270.
		canvas.drawRect( 0, 0, getWidth()/3 , getHeight(), _background1);
		canvas.drawRect(getWidth()/3, 0, getWidth()*2/3, getHeight(), _background2);
		canvas.drawRect(getWidth()*2/3, 0, getWidth(), getHeight(), _background3);


        if ( isHighlighted() )
        {
            // The highlight frame is drawn after the bands so it stays visible on top of them.
            _paintPreview.setColor(0xFFFFC400);
            canvas.drawLine(0, 0, getWidth(), 0, _paintPreview);//horizontal arriba width
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), _paintPreview);//vertical derecha height
            canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), _paintPreview);//horizontal abajo width
            canvas.drawLine(0, getHeight(), 0 , 0, _paintPreview);//vertical izquierda height
        }

		// Only after this first draw does safeInvalidate start scheduling redraws.
		_hasDrawn = true;
	}

	private class InvalidateTask
			extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground( Void... params )
		{
			return null;
		}

		@Override
		protected void onPostExecute( Void result )
		{
			invalidate();
		}
	}

}
