/*
 * Exposes static native colour helpers backed by the CambrianSDK library, which the static
 * initializer loads once when the class is first initialised.
 */
package com.gartaro;

public class CBColoring
{
	static{
		System.loadLibrary("CambrianSDK");
	}
	
	public static native double getColorDistance(int color1, int color2, boolean use_cie, float[] scales);
	public static native int[] getAdjacentColors(int color, int num_colors, double window);
	public static native int[] getComplementaryColors(int color, int num_colors, double window);
	public static native int[] getShadesOfColor(int color, int num_shades);
}
