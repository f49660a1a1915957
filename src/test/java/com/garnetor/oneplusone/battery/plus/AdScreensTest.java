package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void adActivityShowsTheUpgradeTextAndBannerAndCloses() {
		AdActivity screen = Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class)).setup().get();
		ViewGroup root = (ViewGroup) screen.adView.getParent();
		assertEquals(app.getString(R.string.upgrade_pro_info), ((TextView) root.getChildAt(1)).getText().toString());
		assertEquals("Ad", screen.adView.getText().toString());
		screen.adView.performClick();
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
		assertTrue(events.get(events.size() - 1).msg.startsWith("Ad-Click/AdActivity/"));

		Button close = (Button) root.getChildAt(2);
		assertEquals("Close", close.getText().toString());
		close.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adActivityClosesItselfAfterFortyFiveSeconds() {
		AdActivity screen = Robolectric.buildActivity(AdActivity.class).setup().get();
		ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ownAdActivityOpensTheStorePageAndCloses() {
		OwnAdActivity screen = Robolectric.buildActivity(OwnAdActivity.class, new Intent(app, OwnAdActivity.class)).setup().get();
		assertEquals(app.getString(R.string.oneplusone), ((TextView) screen.findViewById(0x100001)).getText().toString());
		ImageView image = (ImageView) screen.findViewById(0x100003);
		assertEquals(R.drawable.oneplusone_white_bg, shadowOf(image.getBackground()).getCreatedFromResId());
		image.performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.garnetor.oneplusone.battery.plus"));

		screen.findViewById(0x100002).performClick();
		assertTrue(screen.isFinishing());
	}
}
