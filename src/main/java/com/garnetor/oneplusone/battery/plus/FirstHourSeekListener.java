/*
 * Seek bar listener for MyPreferenceDialog's start hour. Each change shows the progress as "H:00"
 * in startHourText and passes the raw progress to MyPreferenceDialog.setStartHour, so progress 7
 * shows 7:00 and passes 7.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class FirstHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  FirstHourSeekListener(MyPreferenceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.dialog.startHourText.setText(String.valueOf(progress) + ":00");
    MyPreferenceDialog.setStartHour(this.dialog, progress);
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
