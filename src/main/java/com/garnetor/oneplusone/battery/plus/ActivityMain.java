/*
 * Startup activity that loads the default shared preferences, starts billing setup with a
 * ConsumeResultListener, and then shows an indeterminate progress dialog that it hands to an
 * ExitDelayThread. The billing helper, editor and inventory listener are package-visible fields so
 * that listener classes in this package can reach them. showLicenseStatus chooses its toast by the
 * "20140401" flag, and openDebugActivity starts DebugActivity and then finishes this one.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.garnetor.oneplusone.battery.billing.BillingHelper;
import com.garnetor.oneplusone.battery.billing.QueryInventoryListener;

public final class ActivityMain extends Activity
{
  BillingHelper billing;
  private SharedPreferences prefs = null;
  SharedPreferences.Editor prefsEditor = null;
  QueryInventoryListener helper;

  public ActivityMain()
  {
    new PurchaseResultListener(this);
    this.helper = new InventoryResultListener(this);
  }

  static void openDebugActivity(ActivityMain mainActivity, Context context)
  {
    mainActivity.startActivity(new Intent(context, DebugActivity.class));
    mainActivity.finish();
  }

  public final void showLicenseStatus()
  {
    Toast localToast;
    // prefs is only assigned in onCreate, so this must not run earlier. A missing flag reads as
    // false and shows the denied message.
    if (this.prefs.getBoolean("20140401", false)) {
      localToast = Toast.makeText(getApplicationContext(), getString(R.string.permission_granted), 0);
    } else {
      localToast = Toast.makeText(getApplicationContext(), getString(R.string.permission_denied), 0);
    }
    localToast.show();
  }

  final void showAlert(String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    // The neutral button has no listener, so pressing OK only dismisses the dialog.
    builder.setNeutralButton("OK", null);
    Log.d("ActivityMain", "Showing alert dialog: " + message);
    builder.create().show();
  }





  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // It must be requested before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setTitle(R.string.app_name);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // One editor is created here and shared, so any holder's commit writes every pending change
    // made through it.
    this.prefsEditor = this.prefs.edit();
    this.billing = new BillingHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
    this.billing.enableDebugLogging(false);
    if (this.billing != null) {
      this.billing.enableDebugLogging(false);
      try {
        // Any exception from startSetup is caught here, so the progress dialog below is still
        // shown.
        this.billing.startSetup(new ConsumeResultListener(this));
      } catch (Exception e) {}
    }

    ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.first_time_installed_thanks), true);
    // The dialog is already showing when the thread starts, and the thread receives this activity
    // both as the activity and as a context.
    new ExitDelayThread(this, progressDialog, this).start();

  }

  @Override
  public final void onDestroy()
  {
    if (this.billing != null)
    {
      this.billing = null;
    }
    super.onDestroy();
  }
}
