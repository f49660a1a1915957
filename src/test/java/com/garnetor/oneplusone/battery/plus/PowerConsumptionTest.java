/*
 * Robolectric tests for the PowerConsumption screen opened from DebugActivity, covering its
 * traffic and process lists, its banner reload timer and its button press colours, plus
 * AppListAdapter's row styling. setUp gives every test a fake free-memory figure and two installed
 * packages, one user app and one system app. openFromDashboard clicks the dashboard's toggle icon
 * and builds the screen from the intent that click started. It then calls finishLoad so the
 * background load and its main-thread follow-up are done before any assertion. column reads one
 * TextView from each adapter row by view id.
 */
package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerConsumptionTest {

	private Application app;
	private ShadowActivityManager activityManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow is kept so tests can set the running processes and later read the package a
		// long press asked to kill.
		activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 300 × 1048576 = 314572800 bytes; the process test expects ": 300 MB ]" in the toast from
		// this figure.
		memory.availMem = 300L * 1048576L;
		activityManager.setMemoryInfo(memory);
		// One package with no flags and one with FLAG_SYSTEM, so the lists hold both a user app
		// and a system app.
		install("com.example.mail", 10077, 0);
		install("com.android.phone", 1001, ApplicationInfo.FLAG_SYSTEM);
	}

	private void install(String packageName, int uid, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Both packages share this version; it shows as "v2.1" in the detail column.
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.uid = uid;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
		// The built info lists the process name as its only package.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		return process;
	}

	private PowerConsumption openFromDashboard() throws Exception {
		// Sent as sticky before the dashboard is built, so the battery state, level 57, is already
		// there when the dashboard registers for it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.toggleIcon.performClick();
		// The intent the toggle click started is used to build the screen, so the screen gets
		// whatever extras the dashboard put on it.
		PowerConsumption screen = Robolectric.buildActivity(PowerConsumption.class, shadowOf(app).getNextStartedActivity()).setup().get();
		finishLoad(screen);
		return screen;
	}

	private static void finishLoad(PowerConsumption screen) throws Exception {
		// get() blocks until loadTask has its result. Idling the main looper then runs the work
		// the task posted back, such as filling the adapter and showing the toast, which the
		// assertions read.
		screen.loadTask.get();
		ShadowLooper.idleMainLooper();
	}

	private static List<String> column(PowerConsumption screen, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < screen.adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for every index, so each
			// text read belongs to that row alone.
			texts.add(((TextView) screen.adapter.getView(i, null, screen.listView).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void trafficListShowsTheInstalledAppsWithTheirTraffic() throws Exception {
		PowerConsumption screen = openFromDashboard();
		// The list view's tag holds the mode object currently shown; here it is the traffic mode.
		assertEquals(screen.trafficMode, screen.listView.getTag());
		assertTrue(column(screen, R.id.app_name).contains("com.example.mail"));
		// A package with no recorded traffic is shown as "0 KB".
		assertTrue(column(screen, R.id.app_size).contains(app.getString(R.string.traffic_label) + " : 0 KB"));
		assertTrue(column(screen, R.id.app_detail).contains("v2.1"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_traffic_msg)));
	}

	@Test
	public void processButtonListsTheRunningProcessesAndALongPressClosesThem() throws Exception {
		activityManager.setProcesses(Arrays.asList(process("com.example.mail", 4242), process("com.android.phone", 77)));
		PowerConsumption screen = openFromDashboard();
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.mode_buttons);
		// The second child of mode_buttons switches to the process list. That starts a new load,
		// so finishLoad runs again before the checks.
		buttons.getChildAt(1).performClick();
		finishLoad(screen);
		assertEquals(screen.processMode, screen.listView.getTag());
		// Rows list "name (pid N)" in the same order as the processes given to the shadow.
		assertEquals(Arrays.asList("com.example.mail (pid 4242)", "com.android.phone (pid 77)"), column(screen, R.id.app_size));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.toast_title_ram) + ": 300 MB ]"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.toast_del_prompt)));

		ShadowToast.reset();
		// The long-press listener is called directly on row 0 with a null view.
		screen.listView.getOnItemLongClickListener().onItemLongClick(screen.listView, null, 0, 0);
		// getBackgroundPackage holds the package last passed to killBackgroundProcesses.
		assertEquals("com.android.phone", activityManager.getBackgroundPackage());
		finishLoad(screen);
		// The shadow's process list is left as it was, so the reload after the kill still yields
		// two rows.
		assertEquals(2, screen.adapter.getCount());
		// After the reload, the refreshed toast still carries the 300 MB free-memory figure and
		// ends with a newline.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": 300 MB ]\n"));
	}

	@Test
	public void bannerReloadsEveryThirtySecondsWhileNotPaused() throws Exception {
		ActivityController<PowerConsumption> controller = Robolectric.buildActivity(PowerConsumption.class).setup();
		PowerConsumption screen = controller.get();
		final int[] loads = { 0 };
		// Swapped in after setup, this AdView subclass counts loadAd calls instead of requesting
		// an ad, so the timer's reloads can be counted.
		screen.adView = new AdView(screen, AdSize.BANNER, "test") {
			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
			}
		};
		// Thirty seconds of main looper time give exactly one reload.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(1, loads[0]);
		// While paused, sixty seconds add no reload. After resume, the next thirty seconds add the
		// second.
		controller.pause();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(1, loads[0]);
		controller.resume();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(2, loads[0]);
	}

	@Test
	public void trafficButtonHighlightsWhilePressed() throws Exception {
		PowerConsumption screen = openFromDashboard();
		screen.trafficButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// ACTION_DOWN sets the background to 0xFF888888, and ACTION_UP puts back 0xFF444444.
		assertEquals(0xFF888888, ((android.graphics.drawable.ColorDrawable) screen.trafficButton.getBackground()).getColor());
		screen.trafficButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(0xFF444444, ((android.graphics.drawable.ColorDrawable) screen.trafficButton.getBackground()).getColor());
	}

	@Test
	public void adapterColoursTrafficBySizeAndGreysSystemApps() {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// The sizes pair with the colours below: 0 and 500 give white, and 2000 gives yellow.
		// 20480 is system-flagged further down, so it gives grey and is written as 20480 / 1024 =
		// "20.00 MB".
		long[] sizes = { 0, 500, 2000, 20480 };
		for (long size : sizes) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("name", "app");
			row.put("size", size);
			row.put("detail", "v1");
			row.put("badge", R.drawable.badge_user);
			rows.add(row);
		}
		rows.get(3).put("badge", R.drawable.badge_system);
		// Keys map to view ids index by index; the rows have no "icon" entry.
		String[] keys = { "name", "size", "detail", "badge", "icon" };
		int[] views = { R.id.app_name, R.id.app_size, R.id.app_detail, R.id.app_badge, R.id.app_icon };
		AppListAdapter adapter = new AppListAdapter(app, rows, keys, views);
		// The "traffics" filter selects traffic formatting for the size column.
		adapter.setFilter("traffics");
		int[] colours = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFF00, 0xFFA0A0A0 };
		for (int i = 0; i < rows.size(); i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(colours[i], ((TextView) row.findViewById(R.id.app_size)).getCurrentTextColor());
		}
		View big = adapter.getView(3, null, null);
		assertEquals(app.getString(R.string.traffic_label) + " : 20.00 MB", ((TextView) big.findViewById(R.id.app_size)).getText().toString());
		assertEquals(0xFFA0A0A0, ((TextView) big.findViewById(R.id.app_name)).getCurrentTextColor());
		// A user app's name is drawn in 0xFF6090A0, while a system app's name is greyed to
		// 0xFFA0A0A0.
		assertEquals(0xFF6090A0, ((TextView) adapter.getView(0, null, null).findViewById(R.id.app_name)).getCurrentTextColor());
	}
}
