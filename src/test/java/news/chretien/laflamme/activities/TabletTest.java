/*
 * Runs under the xlarge landscape qualifier and checks the sizes that depend on it, using
 * MainActivityTestBase's activity and drawer helpers.
 */
package news.chretien.laflamme.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import news.chretien.laflamme.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The tablet sizes of the splash image and of the archive's day grid. */
@Config(qualifiers = "xlarge-land")
public class TabletTest extends MainActivityTestBase {

    @Test
    public void splashImageTakesFiveEighthsOfTheScreenWidth() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        int screenWidth = splash.getResources().getDisplayMetrics().widthPixels;
        // 0.625 is five eighths, so a 1280-pixel-wide screen gives an 800-pixel image, truncated
        // to int.
        assertEquals((int) (screenWidth * 0.625), splash.findViewById(R.id.splash_image).getLayoutParams().width);
    }

    @Test
    public void archiveGridHasElevenColumnsOfSquareDays() {
        select(R.id.nav_archive);
        RecyclerView months = activity().findViewById(R.id.fragment_archive_recyclerview);
        RecyclerView days = months.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview_archive_item_recyclerview);
        // 11 columns on xlarge, against the 8 that DrawerTest expects on the default screen.
        assertEquals(11, ((GridLayoutManager) days.getLayoutManager()).getSpanCount());
        View day = days.findViewHolderForAdapterPosition(0).itemView;
        // Each day is a square whose side is the screen width over 15 by integer division, so 1280
        // gives 85.
        int side = activity().getResources().getDisplayMetrics().widthPixels / 15;
        assertEquals(side, day.getLayoutParams().width);
        assertEquals(side, day.getLayoutParams().height);
    }
}
