/*
 * Refreshes home-screen widgets when an alarm broadcast arrives: the intent carries the widget ids
 * under the "ids" extra, and each id goes to JoursAppWidgetProvider.updateAppWidget.
 */
package news.chretien.laflamme.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import news.chretien.laflamme.widget.JoursAppWidgetProvider;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int[] ids = intent.getIntArrayExtra("ids");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : ids) {
            JoursAppWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
