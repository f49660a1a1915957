package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class FirstHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  FirstHourSeekListener(MyPreferenceDialog paramMyPreferenceDialog)
  {
    this.dialog = paramMyPreferenceDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Progress is the hour itself with no offset, so 23 shows "23:00". The value goes straight to
    // setStartHour on every change.
    this.dialog.startHourText.setText(String.valueOf(paramInt) + ":00");
    int hour = paramInt;
    MyPreferenceDialog.setStartHour(this.dialog, hour);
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
