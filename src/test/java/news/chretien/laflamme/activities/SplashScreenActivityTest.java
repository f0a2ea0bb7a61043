/*
 * Robolectric tests of SplashScreenActivity's timing on the paused main looper. It stays up for
 * three seconds, then finishes and starts MainActivity, which is built from that intent and must
 * show today's entry. When background parsing runs past the delay, the splash keeps the main
 * thread free and finishes only once parsing has ended.
 */
package news.chretien.laflamme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import news.chretien.laflamme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashOpensMainActivityOnTodaysEntryAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 2.9 s the splash is still up; the next 100 ms reaches 3 s, and it finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the splash's own intent, to check that the intent opens it on
        // today.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        TextView title = main.get().findViewById(R.id.fragment_main_title);
        TextView date = main.get().findViewById(R.id.fragment_main_date);
        assertEquals("Titre " + Today.key(), title.getText().toString());
        assertEquals(Today.shown(), date.getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void slowParsingLeavesTheMainThreadFreeUntilItEnds() throws InterruptedException {
        CountDownLatch released = new CountDownLatch(1);
        // An array, so the executor lambda can hand the thread back to the test for join.
        Thread[] parsing = new Thread[1];
        // Parsing waits for the test, or 2 s at most, so a main thread that waits for it cannot
        // hang the test.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each AsyncTask submitted by the splash runs on this new thread instead of
            // Robolectric's executor.
            parsing[0] = new Thread(() -> {
                try {
                    released.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                task.run();
            });
            parsing[0].start();
        });
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The 3 s delay has passed but parsing is still held, so the splash must not finish yet.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());

        // Releasing the latch and joining lets the task complete; its result is posted to the main
        // looper, which the 30 ms idle then runs.
        released.countDown();
        parsing[0].join();
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }
}
