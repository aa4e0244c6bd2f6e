/*
 * Turns touches on a loaded image into colour callbacks for a listener, while the native
 * CB_Harmony object does the rendering and colour lookup. Loading an image fills the caller's size
 * array with the rendered dimensions and reports the 15 most common colours. Each touch inside the
 * image looks up the pixel colour, reusing the previous colour when the point hasn't moved, and
 * forwards it by gesture phase. Touches outside the image end the gesture with the remembered
 * colour, and that remembered point and colour are static, so all instances share them.
 */
package com.gartaro;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CBHarmony extends CBImageView {
    int[] _detectedColors;
    CB_Harmony _harmony;

    private void init(){
        // In edit mode a grey background is shown and the native library is not loaded, but
        // CB_Harmony is still constructed either way.
        if(isInEditMode()){
            setBackgroundColor(0xff888888);
        }else{
            System.loadLibrary("CambrianSDK");
        }
        _harmony = new CB_Harmony();
    }

    public CBHarmony(Context context) {
        super(context);
        init();
    }

    public CBHarmony(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CBHarmony(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public interface CBHarmonyListener{
        void touchStarted(android.graphics.Point imageViewLocation, int pointColor);
        void touchMoved(android.graphics.Point imageViewLocation, int pointColor);
        void touchEnded(android.graphics.Point imageViewLocation, int pointColor);
        void gotCommonColors(int[] colors);
    }

    private CBHarmonyListener _delegate;
    public void setCBHarmonyListener(CBHarmonyListener delegate){
        _delegate = delegate;
    }

    @Override
    void loadCompressedImage(byte[] imageData, int orientation, int[] size) {
        _harmony.loadCompressedImage(imageData, orientation);
        // size is an out-parameter, so callers must pass an array of at least two elements; it
        // receives the width, then the height.
        size[0] = _harmony.getRenderedWidth();
        size[1] = _harmony.getRenderedHeight();
        // Common colours are computed once per load and cached in _detectedColors before the
        // listener hears of them.
        _detectedColors = _harmony.getMostCommonColors(15);
        if(_delegate != null)
            _delegate.gotCommonColors(_detectedColors);
    }

    @Override
    byte[] getRenderedImage() {
        return _harmony.renderedImage();
    }

    @Override
    void outOfRangeTouched(Point imageViewLocation, Point imageLocation, int action) {
        // No colour lookup happens outside the image: touchEnded gets the colour of the last
        // in-range touch, or 0 after a release.
        if(_delegate != null)
            _delegate.touchEnded(imageViewLocation, lastColor);
    }

    static Point lastPoint;
    static int lastColor;
    @Override
    boolean imageTouched(Point imageViewLocation, Point imageLocation, int action) {
        // A repeated touch at the same image pixel reuses lastColor instead of calling native
        // code, so two MOVE events at (10,20) query it once.
        boolean pointReoccurred = (lastPoint != null && lastPoint.x == imageLocation.x && lastPoint.y == imageLocation.y);
        int color = lastColor;
        if(!pointReoccurred){
            color = _harmony.getColorAtPoint(imageLocation.x, imageLocation.y);
        }
        if(_delegate != null){
            // UP and CANCEL both end the gesture; any other action gets no callback but still
            // updates the remembered state.
            if(action == MotionEvent.ACTION_UP){
                _delegate.touchEnded(imageViewLocation, color);
            }else if(action == MotionEvent.ACTION_CANCEL){
                _delegate.touchEnded(imageViewLocation, color);
            }else if (action == MotionEvent.ACTION_DOWN) {
                _delegate.touchStarted(imageViewLocation, color);
            } else if (action == MotionEvent.ACTION_MOVE) {
                _delegate.touchMoved(imageViewLocation, color);
            }
        }
        // A released touch leaves no point or colour behind.
        lastPoint = action == MotionEvent.ACTION_UP ? null : imageLocation;
        // CANCEL, unlike UP, keeps the point and colour.
        lastColor = action == MotionEvent.ACTION_UP ? 0 : color;
        return true;
    }
}
