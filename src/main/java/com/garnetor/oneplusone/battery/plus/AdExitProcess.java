/*
 * Builds its whole screen in code, with no layout resource and no title bar: a large indeterminate
 * spinner centred in a RelativeLayout and a text line placed under it by id. The Handler is
 * created with the activity, so the delayed FinishRunnable runs on the main thread that created
 * it.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Full-screen "Exiting ..." screen with a centred spinner and a message below it. FinishRunnable
 * is posted to run 1.5 seconds after creation.
 */
public class AdExitProcess extends Activity
{
  private Handler handler = new Handler();
  private final Runnable exitRunnable = new FinishRunnable(this);
  private RelativeLayout layout;
  private ProgressBar spinner;
  private TextView messageView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is called only at the end of
    // onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.layout = new RelativeLayout(this);
    this.spinner = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    this.spinner.setIndeterminate(true);
    this.spinner.setVisibility(View.VISIBLE);
    // The spinner needs an id because the message's BELOW rule refers to it; without one, the text
    // would not be placed under it.
    this.spinner.setId(1048592);
    RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(250, 250);
    // The 250 by 250 size is in pixels, not dp.
    spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.layout.addView(this.spinner, spinnerParams);
    this.messageView = new TextView(this);
    this.messageView.setId(1048577);
    // The app name comes from resources, so the text reads as "Exiting" followed by the localised
    // name and an ellipsis.
    this.messageView.setText("Exiting " + getResources().getString(R.string.app_name) + "...");
    this.messageView.setTextSize(26.0F);
    this.messageView.setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    messageParams.addRule(RelativeLayout.BELOW, this.spinner.getId());
    messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The 10 is in pixels and opens a small gap between the spinner and the text.
    messageParams.setMargins(0, 10, 0, 0);
    this.layout.addView(this.messageView, messageParams);
    setContentView(this.layout);
    // The delay is 1500 ms, measured from the end of onCreate.
    this.handler.postDelayed(this.exitRunnable, 1500L);
  }

  @Override
  public void onDestroy()
  {
    this.layout.removeAllViews();
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }
}
