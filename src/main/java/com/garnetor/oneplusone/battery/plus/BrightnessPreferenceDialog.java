/*
 * Preference dialog for picking a brightness level on a seek bar. On OK it saves the level and
 * sends it, along with several other stored settings, to the analytics tracker. The bar is offset
 * by 10, so progress 0..245 maps to stored levels 10..255. BrightnessSeekBarListener gets the
 * dialog and can reach the package-visible valueView while the bar moves. Cancelling saves
 * nothing, but notifyChanged runs on both paths.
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

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class BrightnessPreferenceDialog extends DialogPreference
{
  private boolean changed = false;
  TextView valueView;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private SeekBar brightnessBar;


  /**
   * Field initializers run after the superclass constructor, so getContext() already returns the
   * context here. The remaining keys are read in the constructor body.
   */
  private String keyBrightnessMin = getContext().getResources().getString(R.string.key_brightness_min);
  private String keyAutoAdjust;
  private String keyNotify;
  private String keyKeepScreenOn;
  private String keyDimmer;
  private String keyStartHour;
  private String keyEndHour;
  private String keyRepeat;

  private String keyBrightnessLevel;

  public BrightnessPreferenceDialog(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setPersistent(true);
    setDialogLayoutResource(R.layout.dialog_brightness);
    // The context is given to EasyTracker before onDialogClosed asks it for a tracker.
    EasyTracker.getInstance().setContext(context);
    this.keyAutoAdjust = context.getResources().getString(R.string.key_autoadjust);
    this.keyNotify = context.getResources().getString(R.string.key_notify);
    this.keyKeepScreenOn = context.getResources().getString(R.string.key_keep_screen_on);
    this.keyDimmer = context.getResources().getString(R.string.key_dimmer);
    this.keyStartHour = context.getResources().getString(R.string.key_starthour);
    this.keyEndHour = context.getResources().getString(R.string.key_endhour);
    this.keyRepeat = context.getResources().getString(R.string.key_repeat);
    this.keyBrightnessLevel = context.getResources().getString(R.string.key_brightness_level);
  }

  @Override
  protected void onBindDialogView(View view)
  {
    super.onBindDialogView(view);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    this.editor = this.prefs.edit();
    this.valueView = ((TextView)view.findViewById(R.id.value));
    this.brightnessBar = ((SeekBar)view.findViewById(R.id.seekBarId));
    // A max of 245 plus the offset of 10 gives a top stored value of 255.
    this.brightnessBar.setMax(245);
    // The default of 64 becomes progress 54. A stored value below 10 would give negative progress,
    // which the seek bar clamps to 0.
    this.brightnessBar.setProgress(this.prefs.getInt(this.keyBrightnessLevel, 64) - 10);
    // The label is built from the progress read back after any clamping, so it matches the bar:
    // progress 54 shows 64.
    this.valueView.setText(String.valueOf(this.brightnessBar.getProgress() + 10));
    this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
  }

  @Override
  protected void onDialogClosed(boolean positiveResult)
  {
    super.onDialogClosed(positiveResult);
    if (positiveResult)
    {
      // Adds the offset back, so progress 54 is saved as 64.
      this.editor.putInt(this.keyBrightnessLevel, this.brightnessBar.getProgress() + 10);
      // The commit happens before the events, so the last event reads the newly saved level back
      // from prefs.
      this.editor.commit();
      // Each listed setting is read with its default when unset. It is sent to the tracker as
      // "Settings", its key and its value as a string.
      Tracker tracker = EasyTracker.getTracker();
      tracker.sendEvent("Settings", this.keyBrightnessMin, String.valueOf(this.prefs.getInt(this.keyBrightnessMin, 20)), 0L);
      tracker.sendEvent("Settings", this.keyAutoAdjust, String.valueOf(this.prefs.getBoolean(this.keyAutoAdjust, false)), 0L);
      tracker.sendEvent("Settings", this.keyNotify, String.valueOf(this.prefs.getBoolean(this.keyNotify, true)), 0L);
      tracker.sendEvent("Settings", this.keyKeepScreenOn, String.valueOf(this.prefs.getBoolean(this.keyKeepScreenOn, true)), 0L);
      tracker.sendEvent("Settings", this.keyDimmer, String.valueOf(this.prefs.getBoolean(this.keyDimmer, false)), 0L);
      tracker.sendEvent("Settings", this.keyStartHour, String.valueOf(this.prefs.getInt(this.keyStartHour, 23)), 0L);
      tracker.sendEvent("Settings", this.keyEndHour, String.valueOf(this.prefs.getInt(this.keyEndHour, 8)), 0L);
      tracker.sendEvent("Settings", this.keyRepeat, String.valueOf(this.prefs.getInt(this.keyRepeat, 1)), 0L);
      tracker.sendEvent("Settings", this.keyBrightnessLevel, String.valueOf(this.prefs.getInt(this.keyBrightnessLevel, 64)), 0L);
    }
    // Listeners are notified whether the dialog was confirmed or cancelled.
    notifyChanged();
  }
}
