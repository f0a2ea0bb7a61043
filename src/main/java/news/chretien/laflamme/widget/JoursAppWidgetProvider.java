/*
 * Renders today's quote as a bitmap for every instance of this home-screen widget, and keeps it
 * current with an alarm set one minute ahead. onUpdate collects all widget ids of this provider
 * into a static field and refreshes each one through updateAppWidget. Each refresh first calls
 * schedule, which puts those stored ids into the alarm's broadcast intent, then draws the quote
 * with buildUpdate and sets a tap action that opens the main activity.
 */
package news.chretien.laflamme.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RemoteViews;

import java.util.Calendar;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.models.Sermon;
import news.chretien.laflamme.parser.QuotesXmlParser;
import news.chretien.laflamme.receivers.AlarmBroadcastReceiver;

/**
 * Implementation of App Widget functionality.
 */
public class JoursAppWidgetProvider extends AppWidgetProvider {

    /**
     * Written by onUpdate before any refresh and read by schedule, so the alarm intent carries the
     * full id set rather than only the id being refreshed.
     */
    private static int[] ids;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName componentName = new ComponentName(context, JoursAppWidgetProvider.class);
        // Asks the manager for every id of this provider instead of using appWidgetIds, so all
        // instances are refreshed together.
        ids = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : ids) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Sets the next alarm before drawing, so the next refresh is already scheduled while this
        // one is drawn.
        schedule(context);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);

        QuotesXmlParser parser = QuotesXmlParser.getInstance(context);
        Bitmap update = buildUpdate(parser.getTodaysQuote(), context);
        views.setImageViewBitmap(R.id.widget_imageview, update);

        Intent i = new Intent(context, MainActivity.class);
        // The extra tells MainActivity it was launched from the widget.
        i.putExtra("isFromWidget", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
        views.setOnClickPendingIntent(R.id.widget_update, pendingIntent);
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Sizes the bitmap from the screen width: for a 1080-pixel-wide screen it is 864 by 540, with
     * the date drawn at text size 90 and the quote at 77.
     */
    private static Bitmap buildUpdate(Sermon sermon, Context context) {
        String quote = sermon.getTitle();
        String date = sermon.getDate();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.SUBPIXEL_TEXT_FLAG);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Californian_FB.ttf");
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        int height = context.getResources().getDisplayMetrics().widthPixels / 2;
        double width = context.getResources().getDisplayMetrics().widthPixels*0.8;
        Bitmap bitmap = Bitmap.createBitmap((int)width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setTextSize(height/6);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned, so the date ends 20 pixels from the right edge, with its baseline at one
        // sixth of the height (90 for 540).
        canvas.drawText(date, canvas.getWidth()-20, height/6, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        Bitmap flame = BitmapFactory.decodeResource(context.getResources(), R.drawable.flame);
        // Scales the flame into a fixed 100 by 160 box at the bottom right; for width 864 and
        // height 540 that is left 714, top 380, right 814, bottom 540.
        canvas.drawBitmap(flame, null, new Rect((int)width - 150, height - 160, (int)width - 50, height), paint);

        paint.setTextSize(height/7);
        paint.setTextAlign(Paint.Align.CENTER);

        TextPaint textPaint = new TextPaint(paint);

        // Wraps the quote to the full canvas width, so long titles break onto several lines
        // instead of being clipped.
        StaticLayout layout = new StaticLayout(quote, textPaint,
                canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        // The layout is as wide as the canvas, so x works out to half the width (432 for 864); y
        // puts the middle of the text block at the vertical middle.
        canvas.translate(canvas.getWidth() - layout.getWidth()/2, canvas.getHeight()/2 - layout.getHeight()/2);
        layout.draw(canvas);

        return bitmap;
    }

    private static void schedule(Context context){
        AlarmManager _alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent _intent = new Intent(context, AlarmBroadcastReceiver.class);
        _intent.putExtra("ids", ids);
        // Request code 0 with the same target gives the same PendingIntent each time, so the alarm
        // manager replaces the earlier alarm rather than adding another. FLAG_UPDATE_CURRENT puts
        // the current ids into it.
        PendingIntent _pendingIntent = PendingIntent.getBroadcast(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar)now.clone();
        // Calendar is lenient by default, so minute 59 plus one rolls over into the next hour, for
        // example 10:59 becomes 11:00.
        calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE) + 1);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat a repeating alarm fires every 60 seconds; later versions get a single
            // exact alarm, which the next schedule call replaces.
            _alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), 60 * 1000, _pendingIntent);
        } else {
            _alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), _pendingIntent);
        }
    }
}
