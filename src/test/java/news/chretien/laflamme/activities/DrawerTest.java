/*
 * Robolectric tests of the navigation drawer and the pages it opens, each on a fresh MainActivity
 * from MainActivityTestBase. Drawer items either replace the fragment in content_main or start an
 * ACTION_VIEW intent, and the drawer ends closed. Back first closes an open drawer, then pops
 * pages while the checked drawer item follows, and finishes the activity once only the main page
 * is left. The archive, favourites and recevoir pages are then driven through their views.
 */
package news.chretien.laflamme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import news.chretien.laflamme.R;
import news.chretien.laflamme.fragments.ArchiveFragment;
import news.chretien.laflamme.fragments.FavoriteFragment;
import news.chretien.laflamme.fragments.RecevoirFragment;

import org.junit.Test;

public class DrawerTest extends MainActivityTestBase {

    /**
     * Id of the item the drawer marks as checked, used to see that back restores the selection of
     * the page it returns to.
     */
    private int checkedItem() {
        return navigation().getCheckedItem().getItemId();
    }

    @Test
    public void drawerItemsOpenTheirPagesAndLinksAndCloseTheDrawer() {
        // select opens the drawer, taps the item and lets the slide finish, so the drawer must be
        // shut again afterwards.
        select(R.id.nav_archive);
        assertTrue(page() instanceof ArchiveFragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        select(R.id.nav_favorite);
        assertTrue(page() instanceof FavoriteFragment);
        // Page titles go in a separate TextView in the toolbar, not in the Toolbar's own title.
        assertEquals("Favoris", text(R.id.autofix_toolbar_title));
        select(R.id.nav_recevoir);
        assertTrue(page() instanceof RecevoirFragment);
        select(R.id.nav_main);
        // Test entries are titled "Titre " followed by the date as bdd.xml writes it.
        assertEquals("Titre " + Today.key(), text(R.id.fragment_main_title));

        select(R.id.nav_apropos);
        // Links are not shown in a page: the shadow records the started intent, whose data is the
        // URL from string resources.
        Intent link = shadowOf(activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity().getString(R.string.link_apropos), link.getDataString());
        select(R.id.nav_page_author);
        assertEquals(activity().getString(R.string.link_page_auteur), shadowOf(activity()).getNextStartedActivity().getDataString());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesTheDrawerThenPopsPagesThenFinishes() {
        select(R.id.nav_favorite);
        select(R.id.nav_archive);
        select(R.id.nav_recevoir);
        // The drawer is opened without animation and the looper idled, so it is fully open before
        // back is pressed.
        drawer().openDrawer(GravityCompat.START, false);
        shadowOf(activity().getMainLooper()).idle();
        // This first back only closes the drawer, so the page stays RecevoirFragment.
        activity().onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(page() instanceof RecevoirFragment);

        // Each further back pops one page in reverse order of selection, and the checked drawer
        // item must follow the page.
        activity().onBackPressed();
        assertTrue(page() instanceof ArchiveFragment);
        assertEquals(R.id.nav_archive, checkedItem());
        // arrow_left is hidden while the archive is shown, and arrow_right is visible again once
        // the main page returns.
        assertFalse(visible(R.id.arrow_left));
        activity().onBackPressed();
        assertTrue(page() instanceof FavoriteFragment);
        assertEquals(R.id.nav_favorite, checkedItem());
        activity().onBackPressed();
        assertEquals("Titre " + Today.key(), text(R.id.fragment_main_title));
        assertEquals(R.id.nav_main, checkedItem());
        assertTrue(visible(R.id.arrow_right));
        assertFalse(activity().isFinishing());
        // With only the main page left, back finishes the activity instead of popping.
        activity().onBackPressed();
        assertTrue(activity().isFinishing());
    }

    private RecyclerView months() {
        return activity().findViewById(R.id.fragment_archive_recyclerview);
    }

    /**
     * Each month row holds its own RecyclerView of days; month is 1-based, so January is at
     * adapter position 0. findViewHolderForAdapterPosition returns null for rows not laid out.
     */
    private RecyclerView days(int month) {
        return months().findViewHolderForAdapterPosition(month - 1).itemView.findViewById(R.id.recyclerview_archive_item_recyclerview);
    }

    @Test
    public void archiveShowsTwelveMonthsOfDaysAndOpensATappedDay() {
        select(R.id.nav_archive);
        assertEquals(12, months().getAdapter().getItemCount());
        List<Integer> lengths = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            lengths.add(days(month).getAdapter().getItemCount());
        }
        // The counts must match Months' lengths, February with 29 days.
        assertEquals(Arrays.asList(31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31), lengths);
        TextView name = months().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerview_archive_item_month);
        assertEquals("Février", name.getText().toString());
        // The day grid has 8 columns here; TabletTest expects 11 on an xlarge landscape screen.
        assertEquals(8, ((GridLayoutManager) days(2).getLayoutManager()).getSpanCount());

        // Position 28 is February's 29th and last day button.
        TextView day = (TextView) days(2).findViewHolderForAdapterPosition(28).itemView;
        assertEquals("29", day.getText().toString());
        day.performClick();
        // Idling the looper lets the page change that the tap starts run before the title is read.
        shadowOf(activity().getMainLooper()).idle();
        assertEquals("Titre 29 FÉVRIER", text(R.id.fragment_main_title));
    }

    @Test
    public void favoritesListTheStarredTitlesAndOpenATappedOne() {
        // Stars 0301 and 0415, then stars and unstars 0501, so exactly two titles should be
        // listed.
        open("0301");
        click(R.id.fragment_favorite_button);
        open("0415");
        click(R.id.fragment_favorite_button);
        open("0501");
        click(R.id.fragment_favorite_button);
        click(R.id.fragment_favorite_button);
        select(R.id.nav_favorite);

        RecyclerView list = activity().findViewById(R.id.fragment_favorite_recyclerview);
        List<String> titles = new ArrayList<>();
        TextView march = null;
        // Rows are read in adapter order, but the titles are sorted before comparing, so that
        // order does not matter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recyclerview_favorite_item_text);
            titles.add(title.getText().toString());
            // Keeps the March row so it can be tapped after the loop.
            if (title.getText().toString().contains("MARS")) {
                march = title;
            }
        }
        titles.sort(null);
        assertEquals(Arrays.asList("Titre 01 MARS", "Titre 15 AVRIL"), titles);
        march.performClick();
        shadowOf(activity().getMainLooper()).idle();
        assertEquals("Titre 01 MARS", text(R.id.fragment_main_title));
    }

    @Test
    public void recevoirShowsTheHtmlPageReadAsCp1252() {
        select(R.id.nav_recevoir);
        assertEquals("Recevoir", text(R.id.autofix_toolbar_title));
        String page = text(R.id.fragment_about_textview);
        // The accented letters and guillemets come out right only if the bundled page was decoded
        // as cp1252.
        assertTrue(page, page.startsWith("Recevoir le dévotionnel"));
        assertTrue(page, page.contains("« recevoir »"));
    }
}
