/*
 * Holds the five views of one app list row so that getView can skip the findViewById calls when
 * recycling rows.
 */
package com.garnetor.oneplusone.battery.plus;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView nameView;
	TextView sizeView;
	TextView detailView;
	ImageView iconView;
	ImageView badgeView;
}
