package com.garnetor.oneplusone.battery.plus;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener
{
  private DebugActivity activity;

  ButtonTouchListener(DebugActivity debugAct)
  {
    this.activity = debugAct;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Action 0 is ACTION_DOWN, which tints toggleIcon while pressed. Action 1, ACTION_UP, clears
    // the tint. Returning false lets the view still handle the click.
    if (paramMotionEvent.getAction() == 0)
    {
      this.activity.toggleIcon.setColorFilter(-1610604448, PorterDuff.Mode.SRC_ATOP);
      return false;
    }

    if (paramMotionEvent.getAction() == 1)
    	this.activity.toggleIcon.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    return false;
  }
}
