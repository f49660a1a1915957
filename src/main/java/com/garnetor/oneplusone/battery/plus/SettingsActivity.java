package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
