/*
 * Dialog button handler for DebugActivity: it sets the exit-dialog preference to true and commits
 * it synchronously, so the flag is on disk before the activity finishes.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.DialogInterface;

final class AcknowledgeClickListener implements DialogInterface.OnClickListener
{
  private DebugActivity activity;

  AcknowledgeClickListener(DebugActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.prefsEditor.putBoolean(this.activity.getResources().getString(R.string.key_exit_dialog), true);
    this.activity.prefsEditor.commit();
    this.activity.finish();
  }
}
