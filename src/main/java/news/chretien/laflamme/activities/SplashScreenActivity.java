/*
 * Shows a splash image while the quotes parser loads for the first time in the background, then
 * opens the main screen and closes itself. A background task and a main-thread timer run side by
 * side and share one flag. The task sets the flag once QuotesXmlParser.getInstance returns, and
 * the timer checks it before moving on. On tablets the image is first resized to a share of the
 * screen width.
 */
package news.chretien.laflamme.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import news.chretien.laflamme.R;
import news.chretien.laflamme.parser.QuotesXmlParser;
import news.chretien.laflamme.utilities.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Minimum splash time in milliseconds before the main screen can open.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Written by the background task and read by the main-thread runnable. volatile makes that
     * write visible across the two threads.
     */
    private volatile boolean isParsingDone = false;
    private boolean isTablet = false;
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.splashImage = (ImageView) findViewById(R.id.splash_image);
        this.isTablet = Utils.isTablet(getApplicationContext());
        if (this.isTablet) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            ViewGroup.LayoutParams params = this.splashImage.getLayoutParams();
            // On tablets the image width becomes 62.5% of the screen width; for example, 1280 px
            // gives 800 px. requestLayout then applies the new size.
            params.width = (int) (screenWidth * 0.625d);
            this.splashImage.requestLayout();
        }
        // Loading the parser instance parses the quotes in the background.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                QuotesXmlParser.getInstance(SplashScreenActivity.this);
                SplashScreenActivity.this.isParsingDone = true;
                return null;
            }

            @Override
            protected void onPostExecute(Void params) {
            }
        }.execute();
        // Runs on the main thread after 3 s and posts itself again every 30 ms until parsing is
        // done. The splash therefore lasts at least 3 s, and longer if parsing is slow.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!SplashScreenActivity.this.isParsingDone) {
                    new Handler().postDelayed(this, 30);
                    return;
                }
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                SplashScreenActivity.this.startActivity(i);
                // finish removes the splash, so pressing back on the main screen does not return
                // here.
                SplashScreenActivity.this.finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
