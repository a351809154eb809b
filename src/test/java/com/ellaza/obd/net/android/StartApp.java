/*
 * Lets the app run for three seconds of idle time, then draws the window's decor view into an ARGB
 * bitmap under native graphics mode. The bitmap is saved as a PNG named after the current page's
 * class.
 */
package com.ellaza.obd.net.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in its host with the server replacement and writes a PNG of the
 * screen to target/screens/. It asserts nothing and is left out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// The wait lets the splash and first page settle. The decor view must be laid out by then,
		// since a zero width or height makes createBitmap throw.
		idle(3000);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Naming the file by page class means a later run on the same page overwrites the earlier
		// picture.
		File file = new File(dir, page().getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + page().getClass().getSimpleName() + " written to " + file);
	}
}
