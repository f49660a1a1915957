package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;
import android.widget.TextView;

final class NetworkIntervalSeekListener implements SeekBar.OnSeekBarChangeListener
{
  private NetworkIntervalPreferenceDialog dialog;

  NetworkIntervalSeekListener(NetworkIntervalPreferenceDialog paramNetworkIntervalPreferenceDialog)
  {
    this.dialog = paramNetworkIntervalPreferenceDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    TextView localTextView = this.dialog.intervalText;
    // Updates only the label, showing progress plus one seconds, so progress 0 shows 1. Nothing is
    // saved or passed to the dialog here.
    String str = String.valueOf(paramInt + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_interval_seconds);
    localTextView.setText(str);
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
