package com.garnetor.oneplusone.battery.plus;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener
{
  private DebugActivity activity;

  ButtonTouchListener(DebugActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // ACTION_DOWN tints toggleIcon while pressed and ACTION_UP clears the tint. Returning false
    // lets the view still handle the click.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      this.activity.toggleIcon.setColorFilter(0xA0002060, PorterDuff.Mode.SRC_ATOP);
      return false;
    }

    if (event.getAction() == MotionEvent.ACTION_UP)
    	this.activity.toggleIcon.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    return false;
  }
}
