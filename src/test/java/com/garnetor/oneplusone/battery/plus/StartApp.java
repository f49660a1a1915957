/*
 * Acts as the start command: it creates ActivityMain, waits for whatever activity that starts, and
 * builds that activity from its intent. It then prints every visible, non-empty text in the
 * screen's view tree and writes a PNG of it to target/start-screen.png. NATIVE graphics mode is
 * what lets the decor view draw real pixels into the bitmap.
 */
package com.garnetor.oneplusone.battery.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher as Android does, then prints the screen it ends
 * on and writes a PNG of it. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The battery is given as level 80 of scale 100.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		Robolectric.buildActivity(ActivityMain.class).setup();
		Intent next = null;
		// This polls every 100 ms until some activity has been started, with no upper limit on the
		// wait.
		while (next == null) {
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		ShadowLooper.idleMainLooper();
		// The class comes from the started intent's component, so the screen shown is whichever
		// one ActivityMain chose.
		Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
		ShadowLooper.idleMainLooper();

		System.out.println("Screen: " + screenClass.getName());
		printTexts(screen.getWindow().getDecorView());
		View decor = screen.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, and draw renders the whole tree into
		// it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}

	private static void printTexts(View view) {
		// Views that are invisible or gone are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
