package com.garnetor.oneplusone.battery.plus;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the activity. Unlike the other handlers, it writes no preference.
 */
final class ExitClickListener implements DialogInterface.OnClickListener
{
  private DebugActivity activity;

  ExitClickListener(DebugActivity debugAct)
  {
    this.activity = debugAct;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
