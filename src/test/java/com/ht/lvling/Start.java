package com.ht.lvling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: the stand-in server on a free loopback port,
 * the launcher, and the tab that the property "tab" names (0 home, 1 user centre). Prints the texts
 * that the screen shows and writes a picture of it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppCase {
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.url());
		Activity screen = launch(Integer.getInteger("tab", 0));
		settle();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		System.out.print(texts(root));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
