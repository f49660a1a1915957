/*
 * Dialog button handler that opens one of two store listings, chosen by
 * DebugActivity.useSamsungStore. It then sets the exit-dialog preference to true, commits it and
 * finishes DebugActivity, ending the same way AcknowledgeClickListener does.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenStoreClickListener implements DialogInterface.OnClickListener
{
  private DebugActivity activity;

  OpenStoreClickListener(DebugActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = DebugActivity.useSamsungStore(this.activity) ?
    		new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000000652164")):
        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garnetor.oneplusone.battery.plus"));
    this.activity.startActivity(intent);
    // The flag is committed synchronously before finish, so the exit-dialog state is saved even as
    // the activity closes.
    this.activity.prefsEditor.putBoolean(this.activity.getResources().getString(R.string.key_exit_dialog), true);
    this.activity.prefsEditor.commit();
    this.activity.finish();
  }
}
