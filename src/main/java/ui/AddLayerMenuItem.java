/*
 * Layer menu item variant that adds no behaviour; each constructor passes its arguments to the
 * matching LayerMenuItem constructor.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;

public class AddLayerMenuItem
		extends LayerMenuItem
{
    public AddLayerMenuItem(Context context) {
        super(context);
    }

    public AddLayerMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLayerMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
