/*
 * Declares native methods that load an image and read its rendered size, pixels and colours;
 * CBHarmony loads before it queries.
 */
package com.gartaro;

public class CB_Harmony {
    native void loadCompressedImage(byte[] compressedImage, int numBytes);
    native byte[] renderedImage();
    native int getRenderedWidth();
    native int getRenderedHeight();

    native int[] getMostCommonColors(int numColors);
    native int getColorAtPoint(int x, int y);
}
