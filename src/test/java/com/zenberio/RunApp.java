package com.zenberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenberio.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: hosts the app as a device would. It starts the stub server, launches the launcher
 * activity that the manifest names, lets the app's own timers and threads run, launches each
 * activity the app starts, and at the end prints the screen that shows and saves its picture to
 * target/runapp.png. Run: mvn -q test -Dtest=RunApp [-Drunapp.seconds=10]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		StubServer.get();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

		List<ActivityController<? extends Activity>> shown = new ArrayList<>();
		shown.add(launch(launcher));
		long seconds = Long.getLong("runapp.seconds", 10);
		for (int step = 0; step < seconds * 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null) {
					if (!shown.isEmpty()) {
						shown.get(shown.size() - 1).pause().stop();
					}
					shown.add(launch(next));
				}
			}
			boolean topGone = false;
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> gone = shown.remove(i);
					if (i == shown.size()) {
						gone.pause().stop();
						topGone = true;
					}
					gone.destroy();
				}
			}
			if (topGone && !shown.isEmpty()) {
				shown.get(shown.size() - 1).restart().start().resume();
			}
		}
		if (shown.isEmpty()) {
			System.out.println("RunApp: no activity shows");
			return;
		}
		Activity top = shown.get(shown.size() - 1).get();
		System.out.println("RunApp: showing " + top.getClass().getName());
		View decor = top.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File out = new File("target/runapp.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("RunApp: saved " + out.getAbsolutePath());
	}

	private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("RunApp: launching " + type.getName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
