package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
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
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    this.layout = new RelativeLayout(this);
    this.spinner = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    this.spinner.setIndeterminate(true);
    this.spinner.setVisibility(View.VISIBLE);
    // The fixed ids let the message view be anchored below the spinner through RelativeLayout
    // rules.
    this.spinner.setId(1048592);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(250, 250);
    // Rule 13 is CENTER_IN_PARENT. The 250 by 250 size is in pixels, not dp.
    localLayoutParams1.addRule(13);
    this.layout.addView(this.spinner, localLayoutParams1);
    this.messageView = new TextView(this);
    this.messageView.setId(1048577);
    this.messageView.setText("Exiting " + getResources().getString(R.string.app_name) + "...");
    this.messageView.setTextSize(26.0F);
    this.messageView.setGravity(17);
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
    // Rule 3 is BELOW the spinner and rule 14 is CENTER_HORIZONTAL. Width -1 matches the parent,
    // height -2 wraps the content, and gravity 17 centres the text.
    localLayoutParams2.addRule(3, this.spinner.getId());
    localLayoutParams2.addRule(14);
    localLayoutParams2.setMargins(0, 10, 0, 0);
    this.layout.addView(this.messageView, localLayoutParams2);
    setContentView(this.layout);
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
