package cambrian;

import com.gartaro.CB_Harmony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native image engine CambrianSDK (see ShadowCBImagePainter): the native methods
 * of CB_Harmony, computed from the loaded photo's pixels.
 */
@Implements(CB_Harmony.class)
public class ShadowCBHarmony {
    private EngineImage image;

    @Implementation
    protected void loadCompressedImage(byte[] compressedImage, int numBytes) {
        image = EngineImage.decode(compressedImage);
    }

    @Implementation
    protected byte[] renderedImage() {
        return image == null ? null : image.rgba();
    }

    @Implementation
    protected int getRenderedWidth() {
        return image == null ? 0 : image.width;
    }

    @Implementation
    protected int getRenderedHeight() {
        return image == null ? 0 : image.height;
    }

    /**
     * Groups the pixels by colour, 5 bits a channel, and gives the mean colour of the numColors
     * largest groups, largest first.
     */
    @Implementation
    protected int[] getMostCommonColors(int numColors) {
        if (image == null) {
            return new int[0];
        }
        final Map<Integer, long[]> groups = new HashMap<Integer, long[]>();
        for (int pixel : image.argb) {
            long[] g = groups.get(pixel & 0xF8F8F8);
            if (g == null) {
                g = new long[4];
                groups.put(pixel & 0xF8F8F8, g);
            }
            g[0]++;
            g[1] += (pixel >> 16) & 0xFF;
            g[2] += (pixel >> 8) & 0xFF;
            g[3] += pixel & 0xFF;
        }
        List<long[]> sorted = new ArrayList<long[]>(groups.values());
        Collections.sort(sorted, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(b[0], a[0]);
            }
        });
        int[] colors = new int[Math.min(numColors, sorted.size())];
        for (int i = 0; i < colors.length; i++) {
            long[] g = sorted.get(i);
            colors[i] = 0xFF000000 | (int) (g[1] / g[0]) << 16 | (int) (g[2] / g[0]) << 8 | (int) (g[3] / g[0]);
        }
        return colors;
    }

    /** The pixel's colour; 0 outside the image. */
    @Implementation
    protected int getColorAtPoint(int x, int y) {
        if (image == null || x < 0 || y < 0 || x >= image.width || y >= image.height) {
            return 0;
        }
        return image.argb[y * image.width + x];
    }
}
