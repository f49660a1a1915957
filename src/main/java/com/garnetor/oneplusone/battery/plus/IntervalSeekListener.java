/*
 * Seek bar listener for MyPreferenceDialog's interval. The label shows progress plus one with the
 * minutes string, so progress 0 reads 1, while setInterval receives the unshifted progress.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class IntervalSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  IntervalSeekListener(MyPreferenceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.dialog.intervalText.setText(String.valueOf(progress + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_interval_minutes));
    MyPreferenceDialog.setInterval(this.dialog, progress);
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
