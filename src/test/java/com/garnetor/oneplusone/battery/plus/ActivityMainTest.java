package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Test
	public void storesTheUnpaidLicenceShowsTheSplashAndOpensTheDashboard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("20140401", true));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(DebugActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
