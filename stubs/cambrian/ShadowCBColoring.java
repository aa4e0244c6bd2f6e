package cambrian;

import android.graphics.Color;

import com.gartaro.CBColoring;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native image engine CambrianSDK (see ShadowCBImagePainter): CBColoring's colour
 * maths, computed from the colours given.
 */
@Implements(CBColoring.class)
public class ShadowCBColoring {

    /**
     * Euclidean distance in RGB, or in CIE L*a*b* (D65) when use_cie; scales, when given, weigh
     * the three channel differences.
     */
    @Implementation
    protected static double getColorDistance(int color1, int color2, boolean use_cie, float[] scales) {
        double[] a = use_cie ? lab(color1) : rgb(color1);
        double[] b = use_cie ? lab(color2) : rgb(color2);
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double d = (a[i] - b[i]) * (scales == null ? 1 : scales[i]);
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    /** num_colors hues spread evenly within window degrees either side of the colour's hue. */
    @Implementation
    protected static int[] getAdjacentColors(int color, int num_colors, double window) {
        return huesAround(color, 0, num_colors, window);
    }

    /** As getAdjacentColors, around the opposite hue. */
    @Implementation
    protected static int[] getComplementaryColors(int color, int num_colors, double window) {
        return huesAround(color, 180, num_colors, window);
    }

    /** num_shades of the colour's hue and saturation, from dark to light. */
    @Implementation
    protected static int[] getShadesOfColor(int color, int num_shades) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int[] shades = new int[num_shades];
        for (int i = 0; i < num_shades; i++) {
            shades[i] = Color.HSVToColor(new float[]{hsv[0], hsv[1], (i + 1f) / (num_shades + 1f)});
        }
        return shades;
    }

    private static int[] huesAround(int color, double shift, int num, double window) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int[] colors = new int[num];
        for (int i = 0; i < num; i++) {
            double hue = hsv[0] + shift - window + 2 * window * (i + 1) / (num + 1);
            colors[i] = Color.HSVToColor(new float[]{(float) (((hue % 360) + 360) % 360), hsv[1], hsv[2]});
        }
        return colors;
    }

    private static double[] rgb(int c) {
        return new double[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    private static double[] lab(int c) {
        double[] rgb = rgb(c);
        for (int i = 0; i < 3; i++) {
            double v = rgb[i] / 255;
            rgb[i] = v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
        }
        double x = f((0.4124 * rgb[0] + 0.3576 * rgb[1] + 0.1805 * rgb[2]) / 0.95047);
        double y = f(0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2]);
        double z = f((0.0193 * rgb[0] + 0.1192 * rgb[1] + 0.9505 * rgb[2]) / 1.08883);
        return new double[]{116 * y - 16, 500 * (x - y), 200 * (y - z)};
    }

    private static double f(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }
}
