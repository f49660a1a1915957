/*
 * Shows a full-screen promotion built entirely in code: a banner ad centered in a RelativeLayout,
 * an upgrade message across the top and a Close button at the bottom. Pressing Close and a
 * runnable posted 45 seconds after onCreate both finish the activity through close(). onDestroy
 * cancels that runnable and tears down the ad view.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdActivity extends Activity
{
	private static final String AD_CODE_BANNER = "YOUR_AD_UNIT_ID";
	
	private RelativeLayout rootLayout;
	AdView adView;
	
	private TextView messageView;
	private Button closeButton;
	
	TelephonyManager telephonyManager;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this runs first and the
		// content view is set only at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitleColor(Color.rgb(0x11, 0x11, 0x11));
		setTitle(getResources().getString(R.string.app_name) );

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		DisplayMetrics disMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( disMetrics );	
		int widthPx = disMetrics.widthPixels;
		int heightPx = disMetrics.heightPixels;
		
		rootLayout = new RelativeLayout(this);

		adView = new AdView(this, AdSize.BANNER, AD_CODE_BANNER);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule( RelativeLayout.CENTER_IN_PARENT );
		AdRequest adRequest = new AdRequest();
		// Requests made from the emulator are marked as test requests, so the emulator receives
		// test ads.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adView.loadAd(adRequest);

		// The handler and closeRunnable fields are initialized when the activity is constructed,
		// so they already exist here even though they are declared further down.
		handler.postDelayed(closeRunnable, 45000 );
		
		rootLayout.addView(adView, layoutParams1);
		adView.setAdListener(new AdEventListener(this));

		messageView = new TextView( this );
		messageView.setText( getResources().getString(R.string.upgrade_pro_info) );
		messageView.setTextSize( 26.f );
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor( Color.WHITE );
		messageView.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
		layoutParams2.addRule( RelativeLayout.CENTER_HORIZONTAL );
		// Margins are in raw pixels, so these 10-pixel gaps do not scale with screen density.
		layoutParams2.setMargins(0, 10, 0, 0);
		rootLayout.addView( messageView, layoutParams2 );

		closeButton = new Button( this );
		closeButton.setText( "Close" );
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams3.setMargins(0, 0, 0, 10);
		rootLayout.addView(closeButton, layoutParams3 );

		closeButton.setOnClickListener(new Button.OnClickListener() {

			
			@Override
			public void onClick(View view)
			{
				close();
			}
		});
		setContentView(rootLayout);
		rootLayout.setBackgroundResource( R.drawable.ic_launcher_noon );
	}
	
	private void close()
	{
		finish();
	}

	@Override
	public void onDestroy()
	{
		rootLayout.removeAllViews();
		// Dropping the pending close keeps finish() from running on an activity that is already
		// being destroyed, as when Close was pressed before the 45 seconds ran out.
		handler.removeCallbacks(closeRunnable);
		if(adView != null)
		{
			adView.setVisibility(View.INVISIBLE);
			adView.stopLoading();
			adView.destroy();
		}
		super.onDestroy();
	}
	
	boolean paused = false;
	
	@Override
	public void onPause()
	{
		paused = true;
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		paused = false;
	}

	/**
	 * Created on the thread that constructs the activity, so closeRunnable runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler();
	
	private final Runnable closeRunnable = new Runnable() {

		@Override
		public void run()
		{
			close();
		}
	};

}
