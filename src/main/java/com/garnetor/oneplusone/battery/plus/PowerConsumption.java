package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Battery usage: the installed apps with their network traffic, or the running processes, which
 * a long press on the list closes.
 */
public class PowerConsumption extends Activity {

	private static final String AD_CODE_BANNER = "YOUR_AD_UNIT_ID";

	/**
	 * The row keys AppListAdapter shows: name, size, summary, badge id and icon.
	 */
	private static final String[] KEYS = { "app_name", "size_kb", "summary", "badge", "icon" };

	String logTag = "PowerConsumption";
	private boolean loggingEnabled = false;

	final String processMode = "process";
	final String trafficMode = "traffics";

	TelephonyManager telephony;
	int padding;
	Toast toast;
	ListView listView;
	/**
	 * Rows as ProcessKillTask collects them, off the UI thread; refreshEntries shows them.
	 */
	final ArrayList<HashMap> entries = new ArrayList<HashMap>();
	private final ArrayList<HashMap> shownEntries = new ArrayList<HashMap>();
	ProcessKillTask loadTask;
	AppListAdapter adapter;
	LabeledIconView trafficButton;

	AdView adView;
	AdRequest adRequest;
	boolean paused = false;
	Handler handler = new Handler();
	private RefreshRunnable refreshRunnable;

	final boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_consumption);
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		padding = (int) (8 * getResources().getDisplayMetrics().density);
		toast = new Toast(this);

		listView = (ListView) findViewById(R.id.app_list);
		adapter = new AppListAdapter(this, shownEntries, KEYS, new int[] { R.id.app_name, R.id.app_size, R.id.app_detail, R.id.app_badge, R.id.app_icon });
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new ProcessKillListener(this));

		trafficButton = addModeButton(R.drawable.ic_traffic, R.string.traffic_label, trafficMode, false);
		trafficButton.setOnTouchListener(new TouchHighlightListener(this));
		addModeButton(R.drawable.ic_process, R.string.process_label, processMode, true);

		adView = new AdView(this, AdSize.BANNER, AD_CODE_BANNER);
		((ViewGroup) findViewById(R.id.ad_frame)).addView(adView);
		adView.setAdListener(new AdClickTracker(this));
		adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);
		refreshRunnable = new RefreshRunnable(this);
		handler.postDelayed(refreshRunnable, 30000);

		load(trafficMode, false);
	}

	private LabeledIconView addModeButton(int icon, int label, final String mode, final boolean displayPrompt) {
		LabeledIconView button = new LabeledIconView(this, this, icon);
		button.setLabel(getString(label));
		button.setBackgroundColor(0xFF444444);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				load(mode, displayPrompt);
			}
		});
		((ViewGroup) findViewById(R.id.mode_buttons)).addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	private void load(String mode, boolean displayPrompt) {
		listView.setTag(mode);
		loadTask = new ProcessKillTask(this, mode, displayPrompt);
		loadTask.execute();
	}

	final void refreshEntries() {
		shownEntries.clear();
		shownEntries.addAll(entries);
		adapter.setFilter((String) listView.getTag());
		adapter.notifyDataSetChanged();
	}

	/**
	 * One row per installed app with the bytes it sent and received, in KB.
	 */
	final void collectTrafficStats() {
		for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
			long trafficKb = (TrafficStats.getUidRxBytes(app.uid) + TrafficStats.getUidTxBytes(app.uid)) / 1024;
			String version = versionOf(app.packageName);
			entries.add(entry(app, 0, trafficKb, version, version));
		}
	}

	/**
	 * One row per running process, under the app that owns it.
	 */
	final void collectProcessStats() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
			ProcessStats stats = new ProcessStats(this, process.pid, process.uid, process.importance);
			try {
				ApplicationInfo app = getPackageManager().getApplicationInfo(process.pkgList[0], 0);
				entries.add(entry(app, stats.pid, 0, process.processName + " (pid " + stats.pid + ")", versionOf(app.packageName)));
			} catch (PackageManager.NameNotFoundException e) {
				// A process whose package is gone has no row.
			}
		}
	}

	private HashMap entry(ApplicationInfo app, int pid, long sizeKb, String summary, String version) {
		PackageManager packageManager = getPackageManager();
		HashMap<String, Object> entry = new HashMap<String, Object>();
		entry.put("package_name", app.packageName);
		entry.put("pid", pid);
		entry.put("uid", app.uid);
		entry.put("package_version", version);
		entry.put(KEYS[0], packageManager.getApplicationLabel(app).toString());
		entry.put(KEYS[1], sizeKb);
		entry.put(KEYS[2], summary);
		entry.put(KEYS[3], (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? R.drawable.badge_system : R.drawable.badge_user);
		entry.put(KEYS[4], packageManager.getApplicationIcon(app));
		return entry;
	}

	private String versionOf(String packageName) {
		try {
			return "v" + getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(refreshRunnable);
		adView.destroy();
		super.onDestroy();
	}
}
