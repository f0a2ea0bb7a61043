/*
 * Robolectric tests of MainActivity's main page, each on a fresh activity from
 * MainActivityTestBase. They cover today's entry at start, and the verse box and quote spans built
 * from an entry's markup. They also cover the favourite star and the preference it writes, the day
 * arrows wrapping across month and year ends, night mode and text size, and pages kept across
 * recreation. Other entries are opened with open(mmdd), which posts the same event the archive's
 * day buttons post.
 */
package news.chretien.laflamme.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import news.chretien.laflamme.R;
import news.chretien.laflamme.fragments.ArchiveFragment;
import news.chretien.laflamme.parser.QuotesXmlParser;
import news.chretien.laflamme.utilities.Utils;
import news.chretien.laflamme.views.QuotesSpan;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends MainActivityTestBase {

    /**
     * Key of today's entry as the parser gives it; the star stores its state in default
     * SharedPreferences under this key.
     */
    private String todaysKey() {
        return QuotesXmlParser.getInstance(activity()).getTodaysDate();
    }

    /**
     * Drawable resource the star's background was made from, which tells the grey, black and white
     * states apart.
     */
    private int star() {
        ImageView star = activity().findViewById(R.id.fragment_favorite_button);
        return shadowOf(star.getBackground()).getCreatedFromResId();
    }

    private SharedPreferences favorites() {
        return PreferenceManager.getDefaultSharedPreferences(activity());
    }

    @Test
    public void showsTodaysEntry() {
        // The Toolbar's own title stays empty; the visible title is the custom TextView checked
        // next.
        assertTrue(TextUtils.isEmpty(((Toolbar) activity().findViewById(R.id.toolbar)).getTitle()));
        assertEquals("DÉVOTIONNEL", text(R.id.autofix_toolbar_title));
        assertEquals(Today.shown(), text(R.id.fragment_main_date));
        assertEquals("Auteur", text(R.id.fragment_main_author));
        assertEquals("Titre " + Today.key(), text(R.id.fragment_main_title));
        assertTrue(text(R.id.fragment_main_text).startsWith("Texte."));
    }

    @Test
    public void verseBoxHidesForABlankVerseAndBoldsTheReference() {
        // In the test data 0106 has a verse ending with a reference, and 0107 has a blank one.
        open("0106");
        Spanned verse = (Spanned) ((TextView) activity().findViewById(R.id.fragment_main_verse_box)).getText();
        assertEquals("Verset. Ps 1.6", verse.toString());
        // The reference at the end of the verse is the first StyleSpan, and it must be bold.
        StyleSpan bold = verse.getSpans(0, verse.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("Ps 1.6", verse.subSequence(verse.getSpanStart(bold), verse.getSpanEnd(bold)).toString());

        open("0107");
        assertFalse(visible(R.id.fragment_main_verse_box));
        // The shown date has no leading zero: 0107 gives "7 JANVIER", not "07".
        assertEquals("7 JANVIER", text(R.id.fragment_main_date));
    }

    @Test
    public void quoteTagsBecomeIndentedQuoteSpans() {
        // 0110 holds one quote tag; it must become a single QuotesSpan over the quoted text and
        // its newline, with a positive leading margin.
        open("0110");
        Spanned text = (Spanned) ((TextView) activity().findViewById(R.id.fragment_main_text)).getText();
        QuotesSpan[] quotes = text.getSpans(0, text.length(), QuotesSpan.class);
        assertEquals(1, quotes.length);
        assertEquals("Citation.\n", text.subSequence(text.getSpanStart(quotes[0]), text.getSpanEnd(quotes[0])).toString());
        assertTrue(quotes[0].getLeadingMargin(true) > 0);
    }

    @Test
    public void starTogglesTodaysFavorite() {
        assertEquals(R.drawable.favorite_grey, star());
        click(R.id.fragment_favorite_button);
        // Starring writes "favorite" under today's key, and unstarring writes "default" instead of
        // removing the key.
        assertEquals("favorite", favorites().getString(todaysKey(), null));
        assertEquals(R.drawable.favorite_black, star());
        click(R.id.fragment_favorite_button);
        assertEquals("default", favorites().getString(todaysKey(), null));
        assertEquals(R.drawable.favorite_grey, star());
    }

    @Test
    public void arrowsOpenTheDayBeforeAndAfterAcrossMonthAndYearEnds() {
        // 1231 forward wraps to 0101 and back crosses the year end again; 0430 forward gives 0501,
        // and two steps back give 0429.
        open("1231");
        click(R.id.arrow_right);
        assertEquals("Titre 01 JANVIER", text(R.id.fragment_main_title));
        click(R.id.arrow_left);
        assertEquals("Titre 31 DÉCEMBRE", text(R.id.fragment_main_title));
        open("0430");
        click(R.id.arrow_right);
        assertEquals("Titre 01 MAI", text(R.id.fragment_main_title));
        click(R.id.arrow_left);
        click(R.id.arrow_left);
        assertEquals("Titre 29 AVRIL", text(R.id.fragment_main_title));
    }

    @Test
    public void nightModeSwitchesThemeAndImageAndKeepsItForTheNextStart() {
        // One pixel of the toolbar image is enough to see that the image changed with the theme.
        int dayColor = topImageColor();
        click(R.id.nightmode);
        assertEquals(R.style.Dark, Utils.getThemeResId());
        assertNotEquals(dayColor, topImageColor());
        click(R.id.fragment_favorite_button);
        // In night mode a starred entry shows the white star instead of the black one.
        assertEquals(R.drawable.favorite_white, star());

        // Destroying the activity and resetting the static theme imitates a new process start, so
        // Dark can only come back from what was saved.
        controller.pause().stop().destroy();
        ReflectionHelpers.setStaticField(Utils.class, "sTheme", -1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(R.style.Dark, Utils.getThemeResId());
        assertEquals(R.drawable.favorite_white, star());

        click(R.id.nightmode);
        assertEquals(R.style.Light, Utils.getThemeResId());
        assertEquals(dayColor, topImageColor());
    }

    private int topImageColor() {
        BitmapDrawable image = (BitmapDrawable) activity().findViewById(R.id.toolbar_image).getBackground();
        return image.getBitmap().getPixel(0, 0);
    }

    @Test
    public void textSizeButtonsResizeByOnePixelAndNewViewsKeepTheSize() {
        TextView text = activity().findViewById(R.id.fragment_main_text);
        float size = text.getTextSize();
        // Two bigger clicks and one smaller click leave the text one pixel larger.
        click(R.id.font_bigger);
        click(R.id.font_bigger);
        click(R.id.font_smaller);
        assertEquals(size + 1, text.getTextSize(), 0.01);

        // Opening another entry builds a new text view that must start at the changed size, and
        // the replaced view must no longer be registered on EventBus.
        open("0301");
        TextView next = activity().findViewById(R.id.fragment_main_text);
        assertNotEquals(text, next);
        assertEquals(size + 1, next.getTextSize(), 0.01);
        assertFalse(EventBus.getDefault().isRegistered(text));
    }

    @Test
    public void recreationShowsTheSamePageAndEntry() {
        select(R.id.nav_archive);
        // Archive followed by 0215 leaves a page on the back stack; after recreate, the entry and
        // its left arrow must still be shown.
        open("0215");
        controller.recreate();
        assertEquals("Titre 15 FÉVRIER", text(R.id.fragment_main_title));
        assertTrue(visible(R.id.arrow_left));
        activity().onBackPressed();
        // The back-stack size is recorded to check that recreating neither adds nor drops entries.
        int pages = activity().getSupportFragmentManager().getBackStackEntryCount();
        controller.recreate();
        assertTrue(page() instanceof ArchiveFragment);
        assertEquals(pages, activity().getSupportFragmentManager().getBackStackEntryCount());
        activity().onBackPressed();
        assertEquals("Titre " + Today.key(), text(R.id.fragment_main_title));
    }

    @Test
    public void todaysStarKeepsItsKeyAfterRecreation() {
        // Stars today, recreates, then unstars: the key must still be today's after recreation,
        // and nothing may be stored under a null key.
        click(R.id.fragment_favorite_button);
        controller.recreate();
        assertEquals(R.drawable.favorite_black, star());
        click(R.id.fragment_favorite_button);
        assertEquals("default", favorites().getString(todaysKey(), null));
        assertFalse(favorites().contains(null));
    }
}
