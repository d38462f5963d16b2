package com.zenberio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: hosts the app as a device would (see Host). It starts the stub server, launches the
 * launcher activity that the manifest names, lets the app run, and at the end prints the screen
 * that shows and saves its picture to target/runapp.png.
 * Run: mvn -q test -Dtest=RunApp [-Drunapp.seconds=10]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Host host = new Host();
		host.start(host.launcher());
		// The run time comes from the runapp.seconds system property and falls back to 10 seconds
		// when the property is unset or not a number.
		host.runFor(Integer.getInteger("runapp.seconds", 10));
		Activity top = host.top();
		// An empty stack is reported without failing the test, so a launch that finished itself
		// still ends the run.
		if (top == null) {
			System.out.println("RunApp: no activity shows");
			return;
		}
		System.out.println("RunApp: showing " + top.getClass().getName());
		View decor = top.getWindow().getDecorView();
		// The decor view must already be laid out, because Bitmap.createBitmap throws when the
		// width or height is 0.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// This path is relative to the working directory, so the target folder has to exist
		// already.
		File out = new File("target/runapp.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("RunApp: saved " + out.getAbsolutePath());
	}
}
