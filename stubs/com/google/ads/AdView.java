/*
 * Stand-in for the ads SDK's banner view (Google AdMob, not available here). There is no ad
 * network: a load shows a plain "Ad" placeholder of the banner's size and reports it loaded, and
 * a tap on it reports a click to the listener.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class AdView extends TextView {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFF336699);
		setTextColor(Color.WHITE);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void stopLoading() {
	}

	public void destroy() {
		listener = null;
	}
}
