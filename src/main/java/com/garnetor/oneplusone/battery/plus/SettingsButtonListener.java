package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

final class SettingsButtonListener implements View.OnClickListener
{
  private DebugActivity activity;

  SettingsButtonListener(DebugActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    EasyTracker.getTracker().sendEvent("Main", "Buttons", "Settings", 0L);
    // Without the "20140401" flag, the options menu opens instead of SettingsActivity. The click
    // is reported before either path.
    if (!this.activity.prefs.getBoolean("20140401", false))
    {
      this.activity.openOptionsMenu();
      return;

    }
  
    Intent localIntent = new Intent(this.activity.getApplicationContext(), SettingsActivity.class);
    this.activity.startActivity(localIntent);
  }
}
