package com.garnetor.oneplusone.battery.plus;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Updates every placed widget of a provider, as Android's widget host does; Robolectric's own
 * shadow handles updates by widget id only, and the widgets update by provider.
 */
@Implements(AppWidgetManager.class)
public class ProviderWidgetShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
