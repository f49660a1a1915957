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

import com.google.android.gms.ads.a_2;

public class AdView extends TextView {

	private a_2 listener;

	public AdView(Activity activity, g size, String adUnitId) {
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
					listener.c();
				}
			}
		});
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(d_2 request) {
		setText("Ad");
		if (listener != null) {
			listener.d();
		}
	}

	public void b() {
	}

	public void a() {
		listener = null;
	}
}
