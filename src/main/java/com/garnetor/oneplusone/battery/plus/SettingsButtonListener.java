package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.b.a.a.af;
import com.google.b.a.a.n;

final class SettingsButtonListener implements View.OnClickListener
{
  private DebugActivity activity;

  SettingsButtonListener(DebugActivity debugAct)
  {
    this.activity = debugAct;
  }

  @Override
  public final void onClick(View paramView)
  {
    af localaf = n.b();
    localaf.a("Main", "Buttons", "Settings", Long.valueOf(0L));
    // Without the "20140401" flag, the options menu opens instead of SettingsActivity. The click
    // is passed to localaf.a before either path.
    if (!this.activity.prefs.getBoolean("20140401", false))
    {
      this.activity.openOptionsMenu();
      return;

    }
  
    Intent localIntent = new Intent(this.activity.getApplicationContext(), SettingsActivity.class);
    this.activity.startActivity(localIntent);
  }
}
