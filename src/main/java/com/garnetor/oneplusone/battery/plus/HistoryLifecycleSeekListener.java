/*
 * Updates the history lifecycle dialog's value label while the bar moves. It shows progress plus
 * one and the measure string, the same format the dialog uses on bind, and it saves nothing.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;

final class HistoryLifecycleSeekListener implements SeekBar.OnSeekBarChangeListener
{
  private HistoryLifecyclePreferenceDialog dialog;

  HistoryLifecycleSeekListener(HistoryLifecyclePreferenceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
	    this.dialog.valueView.setText(String.valueOf(progress + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_histlifecycle_measure));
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
