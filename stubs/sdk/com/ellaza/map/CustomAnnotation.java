// Stand-in for the vendor map engine's marker with an app-supplied bitmap.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {

	private final Bitmap bitmap;

	public CustomAnnotation(int layer, Point position, int iconId, Vector2DF pivot, Bitmap bitmap) {
		super(layer, position, iconId, pivot);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
