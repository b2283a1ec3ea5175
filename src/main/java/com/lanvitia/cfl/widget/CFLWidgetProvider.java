/*
 * On each update broadcast, builds one RemoteViews from the widget layout with the current
 * G.widgetMessage and applies it to every instance id in a single call.
 */
package com.lanvitia.cfl.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.G;

/**
 * Home screen widget showing the last push message (G.widgetMessage).
 */
public class CFLWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_cfl);
		remoteViews.setTextViewText(R.id.text_message, G.widgetMessage);
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}
}
