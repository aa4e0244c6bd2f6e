/*
 * Custom view that draws a filled, outlined circle centred in its bounds, with an optional centred
 * text label. The constructor reads the colours and label from XML attributes, and the setters can
 * change them later, each asking for a redraw. onDraw reads the current fields on every pass.
 * Selection swaps the border to black and enlarges the circle slightly.
 */
package ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import talrafen.arbiec.com.talrafen.R;

public class CircleView
		extends View
{
	private float borderWidth = 5;
	private boolean isSelected = false;
	private Paint circlePaint = new Paint();
	private Paint circlePaintBorder = new Paint();
	private String circleText;
	/**
	 * Both colours default to 0, which is fully transparent, when the attribute is absent.
	 */
	private int circleCol;
    private int borderCol;
	private int labelCol;

	public CircleView( Context context , AttributeSet attrs )
    {
        super( context , attrs );
		TypedArray a = context.getTheme().obtainStyledAttributes( attrs , R.styleable.CircleView , 0 , 0 );

        try
        {
            circleText = a.getString( R.styleable.CircleView_label );
            circleCol = a.getInteger( R.styleable.CircleView_circleColor , 0 );
            // The border starts with the fill colour, so an unselected circle shows no contrasting
            // outline.
            borderCol = circleCol;
            labelCol = a.getInteger( R.styleable.CircleView_labelColor , 0 );
            circlePaint.setTextSize( 30 );
        }
        finally
        {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }


	@Override
	protected void onDraw( Canvas canvas )
    {
        int measuredCX = getMeasuredWidth() / 2;
        int measuredCY = getMeasuredHeight() / 2;
        int measuredRadius;

        if( measuredCX > measuredCY )
        {
            // The radius is half the smaller side minus a 10px margin; for example, 200x120 gives
            // a centre of (100,60) and a radius of 50.
            measuredRadius = measuredCY - 10;
        }
        else
        {
            measuredRadius = measuredCX - 10;
        }

        if( isSelected )
        {
            // Selected circles grow by 6 percent, truncated, so 50 becomes 53.
            measuredRadius = (int) ( measuredRadius * 1.06 );
        }

        // Setup canvas
        circlePaint.setStyle( Paint.Style.FILL );
        circlePaint.setAntiAlias( true );

        circlePaintBorder.setStyle( Paint.Style.STROKE );
        circlePaintBorder.setAntiAlias( true );

        circlePaint.setColor( circleCol );
        circlePaintBorder.setColor( borderCol );
        circlePaintBorder.setStrokeWidth( borderWidth );
        canvas.drawCircle( measuredCX , measuredCY , measuredRadius , circlePaint );
        // The stroke is drawn after the fill so the border sits on top of the filled edge.
        canvas.drawCircle( measuredCX , measuredCY , measuredRadius , circlePaintBorder );

        // Text style and position
        circlePaint.setColor( labelCol );
        circlePaint.setTextAlign( Paint.Align.CENTER );

        float posX = measuredCX;
        float posY = measuredCY;
        if( circleText != null )
        {
            // The y value is the text baseline, so the label sits just above the vertical centre.
            canvas.drawText( circleText , posX , posY , circlePaint );
        }

	}

    public void setTextSize(int size)
    {
        this.circlePaint.setTextSize( size );
    }

	public int getCircleColor()
    {
		return circleCol;
	}

	public void setCircleColor( int newColor )
    {
		circleCol = newColor;
        // Resetting the border to the new fill colour also replaces the black border if the view
        // is currently selected.
        setBorderCol( newColor );
		invalidate();
		requestLayout();
	}

	public int getLabelColor()
	{
		return labelCol;
	}

	public void setLabelColor( int newColor )
    {
		labelCol = newColor;
		invalidate();
		requestLayout();
	}

	public String getLabelText()
    {
		return circleText;
	}

	public void setLabelText(String newLabel)
    {
		circleText = newLabel;
        invalidate();
        requestLayout();
	}

    public int getBorderCol() {
        return borderCol;
    }

    public void setBorderCol(int borderCol) {
        this.borderCol = borderCol;
        invalidate();
        requestLayout();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
        requestLayout();
    }

    @Override
    public void setSelected( boolean selected
    )
    {
        if( selected )
        {
            borderCol = Color.BLACK;
            isSelected = true;
        }
        else
        {
            borderCol = circleCol;
            isSelected = false;
        }

        invalidate();
        requestLayout();
    }


}
