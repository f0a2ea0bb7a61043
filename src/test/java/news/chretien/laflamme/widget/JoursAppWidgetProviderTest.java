/*
 * Robolectric tests, with native graphics so that bitmaps are really drawn, of the home-screen
 * widget provider. Adding a widget renders today's image, and a tap on it starts MainActivity on
 * today's entry. An exact alarm one minute later carries the widget ids to AlarmBroadcastReceiver,
 * whose work redraws the widget and schedules the next alarm. The second test checks that the
 * alarm lists every widget added.
 */
package news.chretien.laflamme.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import news.chretien.laflamme.R;
import news.chretien.laflamme.activities.MainActivity;
import news.chretien.laflamme.activities.Today;
import news.chretien.laflamme.receivers.AlarmBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoursAppWidgetProviderTest {

    /**
     * The widget shows its content as a single bitmap in widget_imageview; this reads it from the
     * rendered view.
     */
    private Bitmap shownBitmap(ShadowAppWidgetManager widgets, int id) {
        ImageView image = widgets.getViewFor(id).findViewById(R.id.widget_imageview);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void widgetShowsTodayOpensItAndRefreshesOnItsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(JoursAppWidgetProvider.class, R.layout.appwidget);
        // Creation time, against which the alarm is checked to be about 60 s later.
        long created = System.currentTimeMillis();

        Bitmap bitmap = shownBitmap(widgets, id);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The bitmap is 80% of the screen width by half of it, so a 1080-pixel screen gives 864 ×
        // 540.
        assertEquals((int) (width * 0.8), bitmap.getWidth());
        assertEquals(width / 2, bitmap.getHeight());
        // The flame fills a box in the bottom-right corner, the date is white text at the top right.
        assertEquals(0xFFFF7A1A, bitmap.getPixel(bitmap.getWidth() - 100, bitmap.getHeight() - 80));
        boolean white = false;
        // Scans the right half of the top sixth for at least one white pixel of the date text.
        for (int x = bitmap.getWidth() / 2; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight() / 6; y++) {
                white |= bitmap.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(white);

        // Tapping widget_update starts MainActivity with isFromWidget set to true.
        widgets.getViewFor(id).findViewById(R.id.widget_update).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromWidget", false));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        TextView title = main.get().findViewById(R.id.fragment_main_title);
        assertEquals("Titre " + Today.key(), title.getText().toString());
        // Once MainActivity has started, the extra is gone from its intent.
        assertFalse(main.get().getIntent().hasExtra("isFromWidget"));
        main.pause().stop().destroy();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Due one minute after creation with 1 s tolerance, and exact, with no delivery window.
        assertEquals(created + 60 * 1000, alarm.getTriggerAtMs(), 1000);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The pending intent targets AlarmBroadcastReceiver and carries the widget ids in the
        // "ids" extra.
        assertArrayEquals(new int[] {id}, fired.getIntArrayExtra("ids"));

        // Firing removes the alarm; after the receiver's work runs on the main looper, a new alarm
        // must be scheduled and the widget must show a new bitmap.
        alarms.fireAlarm(alarm);
        assertNull(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertNotNull(alarms.peekNextScheduledAlarm());
        assertNotSame(bitmap, shownBitmap(widgets, id));
    }

    @Test
    public void theAlarmCarriesTheIdsOfEveryWidgetAddedSinceTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int first = widgets.createWidget(JoursAppWidgetProvider.class, R.layout.appwidget);
        int second = widgets.createWidget(JoursAppWidgetProvider.class, R.layout.appwidget);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // With two widgets, the single scheduled alarm lists both ids in the order they were
        // created.
        assertArrayEquals(new int[] {first, second}, fired.getIntArrayExtra("ids"));
    }
}
