package cambrian;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the native image engine CambrianSDK (see ShadowCBImagePainter): a
 * decoded photo, its pixels as opaque ARGB ints.
 */
final class EngineImage {
    final int width;
    final int height;
    final int[] argb;

    private EngineImage(int width, int height, int[] argb) {
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    /** Decodes PNG or JPEG data; null when the data is no image. */
    static EngineImage decode(byte[] compressed) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(compressed));
            if (image == null) {
                return null;
            }
            int w = image.getWidth(), h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] |= 0xFF000000;
            }
            return new EngineImage(w, h, pixels);
        } catch (IOException e) {
            return null;
        }
    }

    /** The pixels as RGBA bytes, the format CBImageView draws. */
    byte[] rgba() {
        byte[] bytes = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            bytes[4 * i] = (byte) (argb[i] >> 16);
            bytes[4 * i + 1] = (byte) (argb[i] >> 8);
            bytes[4 * i + 2] = (byte) argb[i];
            bytes[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        return bytes;
    }
}
