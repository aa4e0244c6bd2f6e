/*
 * Draws a filled rectangle with a border and an optional text label, using attributes from the
 * CircleView styleable. The border starts in the fill colour, so it only shows once
 * setSelected(true) turns it black. Each setter stores its value and requests both a redraw and a
 * new layout pass.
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

public class RectangleView extends View {

    private int recCol;
    private String recText;
    private int labelCol;
    private int borderCol;
    /**
     * Both paints are reused on every draw. onDraw resets the fill paint's colour first, because
     * drawing the label leaves it set to the label colour.
     */
    private Paint recPaint =new Paint();
    private Paint recPaintBorder =new Paint();
    /**
     * Stroke width in pixels. The stroke is centred on the rectangle's edges, so about half of it
     * lies outside the view and is clipped.
     */
    private float borderWidth = 5;
    private boolean isSelected = false;

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This reads the CircleView attribute set: the fill color, the text and the label color.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleView,
                0, 0);

        try {
            recText = a.getString(R.styleable.CircleView_label);
            recCol = a.getInteger(R.styleable.CircleView_circleColor, 0);
            borderCol = recCol;
            labelCol = a.getInteger(R.styleable.CircleView_labelColor, 0);
        } finally {
            a.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth =  this.getMeasuredWidth();
        int measuredHeight =  this.getMeasuredHeight();

        recPaint.setStyle(Paint.Style.FILL);
        recPaint.setAntiAlias(true);
        recPaintBorder.setStyle(Paint.Style.STROKE);
        recPaintBorder.setAntiAlias(true);

        recPaint.setColor(recCol);
        recPaintBorder.setColor(borderCol);
        recPaintBorder.setStrokeWidth(borderWidth);

        // The rectangle and its border fill the measured size, and the text is centred on it.
        canvas.drawRect(0,0,measuredWidth,measuredHeight,recPaint);
        canvas.drawRect(0,0,measuredWidth,measuredHeight,recPaintBorder);
        recPaint.setColor(labelCol);
        // drawText takes y as the baseline, so the label sits above the vertical middle;
        // Align.CENTER handles only the horizontal centring. The text size of 20 is in pixels.
        recPaint.setTextAlign(Paint.Align.CENTER);
        recPaint.setTextSize(20);
        if (recText != null)
            canvas.drawText(recText, measuredWidth / 2, measuredHeight / 2, recPaint);
    }

    public int getLabelColor() {
        return labelCol;
    }

    public void setLabelColor(int newColor) {
        labelCol = newColor;
        invalidate();
        requestLayout();
    }

    public String getLabelText() {
        return recText;
    }

    public void setLabelText(String newLabel) {
        recText = newLabel;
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

    /**
     * Only borderCol and the private flag change. super.setSelected is not called, so the View's
     * own selected state stays as it was. Deselecting copies the fill colour back, which hides the
     * border again.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected){
            borderCol = Color.BLACK;
            isSelected = true;
        } else {
            borderCol = recCol;
            isSelected = false;
        }

        invalidate();
        requestLayout();
    }
}
