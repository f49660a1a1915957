package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the promo image opens this app's store page.
 */
final class AdImageClickListener implements View.OnClickListener {

	private OwnAdActivity activity;

	AdImageClickListener(OwnAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garnetor.oneplusone.battery.plus")));
	}
}
