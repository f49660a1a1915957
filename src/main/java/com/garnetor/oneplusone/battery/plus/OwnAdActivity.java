/*
 * Shows a full-screen promotional page built in code: a title bar at the top, a Close button at
 * the bottom and a stretched image filling the space between them. The listeners for the button
 * and the image receive this activity. The layout rules depend on the fixed view ids set before
 * the views are related to each other.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OwnAdActivity extends Activity {

	private RelativeLayout rootLayout;

	private TextView titleView;
	private ImageView adImageView;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, which happens at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitleColor(0xFF111111);
		setTitle(getResources().getString(R.string.app_name));

		TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int widthPx = outMetrics.widthPixels;
		int heightPx = outMetrics.heightPixels;

		rootLayout = new RelativeLayout(this);
		titleView = new TextView(this);
		// Fixed ids are needed because the image's BELOW and ABOVE rules refer to the title and
		// button by id.
		titleView.setId(0x100001);
		titleView.setText(getResources().getString(R.string.oneplusone));
		titleView.setTextSize(26);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParamsTitle.setMargins(0, 10, 0, 0);

		rootLayout.addView(titleView, layoutParamsTitle);

		closeButton = new Button(this);
		closeButton.setId(0x100002);
		closeButton.setText("Close");
		RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamsButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 10-pixel bottom margin keeps the button off the screen edge, mirroring the title's
		// top margin.
		layoutParamsButton.setMargins(0, 0, 0, 10);
		rootLayout.addView(closeButton, layoutParamsButton);

		closeButton.setOnClickListener(new OwnAdCloseListener(this));

		adImageView = new ImageView(this);
		adImageView.setId(0x100003);
		adImageView.setBackgroundResource(R.drawable.oneplusone_white_bg);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Together with ABOVE, this fits the image between the title and the button, minus the
		// 50-pixel margins on each side.
		layoutParams2.addRule(RelativeLayout.BELOW, titleView.getId());
		layoutParams2.addRule(RelativeLayout.ABOVE, closeButton.getId());
		layoutParams2.topMargin = 50;
		layoutParams2.bottomMargin = 50;

		rootLayout.addView(adImageView, layoutParams2);

		// FIT_XY stretches the image content to the view without keeping its aspect ratio.
		adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		adImageView.setOnClickListener(new AdImageClickListener(this));

		setContentView(rootLayout);
		rootLayout.setBackgroundColor(Color.WHITE);

	}

	@Override
	public void onDestroy() {
		// The views are detached before the activity is torn down.
		rootLayout.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
