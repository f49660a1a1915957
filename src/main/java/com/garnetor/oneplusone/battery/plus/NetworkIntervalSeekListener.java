/*
 * Keeps NetworkIntervalPreferenceDialog's interval label current while the bar moves, showing
 * progress plus one with the seconds string, so progress 4 reads 5. Nothing besides the text is
 * passed to the dialog.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class NetworkIntervalSeekListener implements SeekBar.OnSeekBarChangeListener
{
  private NetworkIntervalPreferenceDialog dialog;

  NetworkIntervalSeekListener(NetworkIntervalPreferenceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.dialog.intervalText.setText(String.valueOf(progress + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_interval_seconds));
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
