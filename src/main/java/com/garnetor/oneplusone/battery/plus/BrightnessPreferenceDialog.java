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

/**
 * Dialog preference with a seek bar for the stored brightness level. The bar is offset by 10, so
 * saved levels run from 10 to 255.
 */
public class BrightnessPreferenceDialog extends DialogPreference
{
  private boolean changed = false;
  TextView valueView;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private SeekBar brightnessBar;


  /**
   * Field initialisers run after the super constructor, so getContext() is already valid here.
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

  public BrightnessPreferenceDialog(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setPersistent(true);
    setDialogLayoutResource(R.layout.dialog_brightness);
    EasyTracker.getInstance().setContext(paramContext);
    this.keyAutoAdjust = paramContext.getResources().getString(R.string.key_autoadjust);
    this.keyNotify = paramContext.getResources().getString(R.string.key_notify);
    this.keyKeepScreenOn = paramContext.getResources().getString(R.string.key_keep_screen_on);
    this.keyDimmer = paramContext.getResources().getString(R.string.key_dimmer);
    this.keyStartHour = paramContext.getResources().getString(R.string.key_starthour);
    this.keyEndHour = paramContext.getResources().getString(R.string.key_endhour);
    this.keyRepeat = paramContext.getResources().getString(R.string.key_repeat);
    paramContext.getResources().getString(R.string.key_first_init);
    this.keyBrightnessLevel = paramContext.getResources().getString(R.string.key_brightness_level);
  }

  @Override
  protected void onBindDialogView(View paramView)
  {
    super.onBindDialogView(paramView);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    this.editor = this.prefs.edit();
    this.valueView = ((TextView)paramView.findViewById(R.id.value));
    this.brightnessBar = ((SeekBar)paramView.findViewById(R.id.seekBarId));
    // Max 245 plus the offset of 10 gives saved levels from 10 to 255. A bar at 0 means level 10.
    this.brightnessBar.setMax(245);
    SeekBar localSeekBar1 = this.brightnessBar;
    SharedPreferences localSharedPreferences = this.prefs;
    String str1 = this.keyBrightnessLevel;
    // When the level is unset the default is 64, so the bar opens at 54. A stored level below 10
    // gives negative progress, which SeekBar clamps to 0.
    int i = localSharedPreferences.getInt(str1, 64);
    localSeekBar1.setProgress(i - 10);
    TextView localTextView = this.valueView;
    SeekBar localSeekBar2 = this.brightnessBar;
    int j = localSeekBar2.getProgress();
    // The label shows the level rather than the raw progress, so progress 54 displays as 64.
    int k = j + 10;
    String str2 = String.valueOf(k);
    localTextView.setText(str2);
    this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
  }

  @Override
  protected void onDialogClosed(boolean paramBoolean)
  {
    super.onDialogClosed(paramBoolean);
    // Only a positive close saves. Cancelling leaves the stored level unchanged, but notifyChanged
    // still runs.
    if (paramBoolean)
    {
      SharedPreferences.Editor localEditor = this.editor;
      String str1 = this.keyBrightnessLevel;
      int i = this.brightnessBar.getProgress();
      // Adds the offset back, so progress 245 saves 255.
      int j = i + 10;
      localEditor.putInt(str1, j);
      this.editor.commit();
      // Each listed setting is read with its default when unset. It is sent to the tracker as
      // "Settings", its key and its value as a string.
      Tracker tracker = EasyTracker.getTracker();
      String str2 = String.valueOf(this.prefs.getInt(this.keyBrightnessMin, 20));
      tracker.sendEvent("Settings", this.keyBrightnessMin, str2, Long.valueOf(0L));
      String str3 = String.valueOf(this.prefs.getBoolean(this.keyAutoAdjust, false));
      tracker.sendEvent("Settings", this.keyAutoAdjust, str3, Long.valueOf(0L));
      String str4 = String.valueOf(this.prefs.getBoolean(this.keyNotify, true));
      tracker.sendEvent("Settings", this.keyNotify, str4, Long.valueOf(0L));
      String str5 = String.valueOf(this.prefs.getBoolean(this.keyKeepScreenOn, true));
      tracker.sendEvent("Settings", this.keyKeepScreenOn, str5, Long.valueOf(0L));
      String str6 = String.valueOf(this.prefs.getBoolean(this.keyDimmer, false));
      tracker.sendEvent("Settings", this.keyDimmer, str6, Long.valueOf(0L));
      String str7 = String.valueOf(this.prefs.getInt(this.keyStartHour, 23));
      tracker.sendEvent("Settings", this.keyStartHour, str7, Long.valueOf(0L));
      String str8 = String.valueOf(this.prefs.getInt(this.keyEndHour, 8));
      tracker.sendEvent("Settings", this.keyEndHour, str8, Long.valueOf(0L));
      String str9 = String.valueOf(this.prefs.getInt(this.keyRepeat, 1));
      tracker.sendEvent("Settings", this.keyRepeat, str9, Long.valueOf(0L));
      // Reads back the level committed above, so the value sent is the one just saved.
      String str10 = String.valueOf(this.prefs.getInt(this.keyBrightnessLevel, 64));
      tracker.sendEvent("Settings", this.keyBrightnessLevel, str10, Long.valueOf(0L));
    }
    notifyChanged();
  }
}
