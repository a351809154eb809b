// Stand-in for the vendor map engine's per-point colour parameter: a colour index per point into a palette.
package com.ellaza.map;

public class ColorSpecifyParam {

	public final byte[] colorIndices;
	public final int[] palette;
	public final int mode;

	public ColorSpecifyParam(byte[] colorIndices, int[] palette, int mode) {
		this.colorIndices = colorIndices;
		this.palette = palette;
		this.mode = mode;
	}
}
