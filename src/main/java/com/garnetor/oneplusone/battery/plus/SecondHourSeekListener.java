package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class SecondHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  SecondHourSeekListener(MyPreferenceDialog paramMyPreferenceDialog)
  {
    this.dialog = paramMyPreferenceDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // As with the start hour, progress is the hour with no offset. It is shown as "H:00" and
    // passed unchanged to setEndHour on every change.
    this.dialog.endHourText.setText(String.valueOf(paramInt) + ":00");
    int hour = paramInt;
    MyPreferenceDialog.setEndHour(this.dialog, hour);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
