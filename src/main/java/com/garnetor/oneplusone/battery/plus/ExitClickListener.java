/*
 * Dialog button handler that only finishes DebugActivity and leaves the exit-dialog preference
 * unchanged.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
  private DebugActivity activity;

  ExitClickListener(DebugActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
