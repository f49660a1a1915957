package com.garnetor.oneplusone.battery.plus;

import android.widget.SeekBar;
import android.widget.TextView;

final class HistoryLifecycleSeekListener implements SeekBar.OnSeekBarChangeListener
{
  private HistoryLifecyclePreferenceDialog dialog;

  HistoryLifecycleSeekListener(HistoryLifecyclePreferenceDialog paramHistoryLifecyclePreferenceDialog)
  {
    this.dialog = paramHistoryLifecyclePreferenceDialog;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
	    TextView localTextView = this.dialog.valueView;
	    // Shows progress plus one, matching the dialog's offset, so progress 0 to 2 shows 1 to 3.
	    // Nothing is saved here. The dialog saves when it closes.
	    String str = String.valueOf(paramInt + 1) + " " + this.dialog.getContext().getResources().getString(R.string.set_histlifecycle_measure);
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
