/*
 * Seek bar listener for MyPreferenceDialog's end hour. Each change writes the progress as "H:00"
 * to endHourText and passes it unchanged to MyPreferenceDialog.setEndHour, so progress 8 shows
 * 8:00 and passes 8.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class SecondHourSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  SecondHourSeekListener(MyPreferenceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.dialog.endHourText.setText(String.valueOf(progress) + ":00");
    MyPreferenceDialog.setEndHour(this.dialog, progress);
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
