/*
 * Slides a LinearLayout by animating one of its margins, chosen by the
 * LEFT/RIGHT/TOP/BOTTOM_MARGIN constant, from startOffset to endOffset on an accelerate-decelerate
 * curve. prepareForAnimation must run after the view has been measured and before the animation
 * starts, because it records the size that every frame pins the view to.
 */
package ui;

import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class PanelSlideAnimation extends Animation {
	
	public static final int LEFT_MARGIN = 0;
	public static final int RIGHT_MARGIN = 1;
	public static final int TOP_MARGIN = 2;
	public static final int BOTTOM_MARGIN = 3;
	
    LinearLayout view;
    float originalWidth;
    float originalHeight;
    public float startOffset;
    public float endOffset;
    int margin;

    public PanelSlideAnimation (LinearLayout linearLayout, int margin) {
        this.view = linearLayout;
        this.margin = margin;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void prepareForAnimation (long millisecondsDuration, float startOffset, float endOffset) {
        setDuration(millisecondsDuration);
        originalWidth = view.getMeasuredWidth();
        originalHeight = view.getMeasuredHeight();
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the two offsets: start 0, end -300 and interpolated time 0.5 give -150.
        float f = (endOffset * interpolatedTime) + startOffset * (1.0f - interpolatedTime);
        
        // The cast requires the view's parent to give it layout params that carry margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    	
        switch(margin) {
        case LEFT_MARGIN:
        		lp.leftMargin = (int)f;
        		break;
        case RIGHT_MARGIN:
    		lp.rightMargin = (int)f;
    		break;
        case TOP_MARGIN:
    		lp.topMargin = (int)f;
    		break;
        case BOTTOM_MARGIN:
    		lp.bottomMargin = (int)f;
    		break;
        }
        
        // Keeping the measured size stops the view from shrinking or stretching while the margin
        // moves. A margin value outside 0–3 changes no margin but still pins the size.
        lp.width = (int) originalWidth;
        lp.height = (int) originalHeight;
        view.setLayoutParams(lp);
        view.requestLayout();

    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
}
