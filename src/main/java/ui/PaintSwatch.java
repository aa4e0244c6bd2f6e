/*
 * A custom view that fills its whole area with one paint colour and, when highlighted, strokes a
 * border over it. A tap highlights the swatch, which unhighlights the previous holder of the
 * static currentSwatch. It then broadcasts the colour through PaintUtility with the swatch as
 * sender.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import data.PaintColor;

import util.PaintUtility;

/**
 * Swatch of one paint colour. Tapping it highlights it and broadcasts its colour.
 */
public class PaintSwatch extends View {

    /**
     * Shared by all instances, so at most one swatch holds the highlight at a time.
     */
    public static PaintSwatch currentSwatch;

    private PaintColor _paintColor;
    private boolean _selected;
    private final Paint _fill = new Paint();
    private final Paint _highlight = new Paint();

    public PaintSwatch(Context context) {
        super(context);
        init();
    }

    public PaintSwatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        _highlight.setStyle(Paint.Style.STROKE);
        _highlight.setColor(0xFFFFC400);
        // 4 dp turned into pixels: at density 2 the stroke is 8 px. The stroke is centred on the
        // view's edge, so only its inner half shows.
        _highlight.setStrokeWidth(4f * getResources().getDisplayMetrics().density);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setIsHighlighted(true);
                // Passing the swatch as sender lets receivers recognise its broadcast with
                // PaintUtility.isSender.
                PaintUtility.broadcastPaintColor(_paintColor, getColor(), getContext(), PaintSwatch.this);
            }
        });
    }

    public void setPaintColor(PaintColor paintColor) {
        _paintColor = paintColor;
        _fill.setColor(paintColor.getColor());
        postInvalidate();
    }

    public int getColor() {
        // With no colour set the swatch reports 0.
        return _paintColor == null ? 0 : _paintColor.getColor();
    }

    public void setIsHighlighted(boolean isHighlighted) {
        _selected = isHighlighted;
        if (isHighlighted) {
            // The old swatch's call takes the false branch, so it doesn't recurse; unhighlighting
            // leaves currentSwatch unchanged.
            if (currentSwatch != null && currentSwatch != this) {
                currentSwatch.setIsHighlighted(false);
            }
            currentSwatch = this;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), _fill);
        if (_selected) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), _highlight);
        }
    }
}
