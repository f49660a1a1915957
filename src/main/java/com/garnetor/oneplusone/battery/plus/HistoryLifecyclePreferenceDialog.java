/*
 * Preference dialog for the history lifecycle setting, which is stored as an int from 1 to 3. The
 * seek bar holds that value minus one, so its range is 0..2. HistoryLifecycleSeekListener keeps
 * the label in step while the bar is dragged, and only OK writes the bar position back.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class HistoryLifecyclePreferenceDialog extends DialogPreference
{
  private SeekBar seekBar;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private String keyHistoryLifecycle = getContext().getResources().getString(R.string.key_hist_lifecycle);
  private TextView titleView;
  TextView valueView;

  public HistoryLifecyclePreferenceDialog(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setPersistent(true);
    setDialogLayoutResource(R.layout.dialog_histlifecycle);
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    this.editor = this.prefs.edit();
    this.titleView = ((TextView)view.findViewById(R.id.title));
    this.titleView.setText(getContext().getResources().getString(R.string.title_hist_lifecycle));
    this.valueView = ((TextView)view.findViewById(R.id.value));
    this.seekBar = ((SeekBar)view.findViewById(R.id.seekBarId));
    this.seekBar.setMax(2);
    // The default of 1 maps to progress 0, and a stored 3 maps to progress 2.
    this.seekBar.setProgress(this.prefs.getInt(this.keyHistoryLifecycle, 1) - 1);
    // The additions run left to right, so progress + 1 is summed as an int before the string
    // joins. Progress 0 prints "1" followed by the measure string.
    this.valueView.setText(this.seekBar.getProgress() + 1 + " " + getContext().getResources().getString(R.string.set_histlifecycle_measure));
    this.seekBar.setOnSeekBarChangeListener(new HistoryLifecycleSeekListener(this));
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    super.onDialogClosed(positiveResult);
    if (positiveResult)
    {
      // Undoes the shift, so progress 2 saves 3. commit writes synchronously.
      this.editor.putInt(this.keyHistoryLifecycle, this.seekBar.getProgress() + 1).commit();
    }
    // Listeners are notified on both OK and cancel.
    notifyChanged();
  }
}
