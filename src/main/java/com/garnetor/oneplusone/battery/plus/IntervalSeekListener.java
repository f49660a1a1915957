package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;
import android.widget.TextView;

final class IntervalSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private MyPreferenceDialog dialog;

  IntervalSeekListener(MyPreferenceDialog paramMyPreferenceDialog)
  {
    this.dialog = paramMyPreferenceDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    TextView localTextView = this.dialog.intervalText;
    // The label is one-based, but setInterval gets the zero-based progress. Progress 4 shows 5
    // minutes and passes 4.
    String str = String.valueOf(paramInt + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_interval_minutes);
    localTextView.setText(str);
    int interval = paramInt;
    MyPreferenceDialog.setInterval(this.dialog, interval);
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
