/*
 * Click handler that finishes OwnAdActivity when its view is tapped and does nothing else.
 */
package com.garnetor.oneplusone.battery.plus;

import android.view.View;

final class OwnAdCloseListener implements View.OnClickListener
{
  private OwnAdActivity activity;

  OwnAdCloseListener(OwnAdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
