/*
 * Hosts a single content area and swaps pages in and out through the support fragment back stack,
 * keeping the toolbar, drawer and day arrows in step with the page on top. Every page change goes
 * through changeFragment. It names the back-stack entry after a day page's date key or another
 * page's class name, and records that name in the date or type field. Those two fields are saved
 * with the instance state and read back in onCreate to rebuild the last page, and onBackPressed
 * resets them from the entry left on top.
 */
package news.chretien.laflamme.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

import news.chretien.laflamme.R;
import news.chretien.laflamme.events.ArchiveDateButtonClicked;
import news.chretien.laflamme.events.ChangeTextSize;
import news.chretien.laflamme.fragments.ArchiveFragment;
import news.chretien.laflamme.fragments.FavoriteFragment;
import news.chretien.laflamme.fragments.MainFragment;
import news.chretien.laflamme.fragments.RecevoirFragment;
import news.chretien.laflamme.parser.QuotesXmlParser;
import news.chretien.laflamme.utilities.Utils;
import news.chretien.laflamme.views.TopCropImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ImageView decrementFontSize;
    private DrawerLayout drawer;
    private ImageView incrementFontSize;
    private ImageView leftArrowBtn;
    private NavigationView navigationView;
    private NestedScrollView nestedScrollView;
    private ImageView nightMode;
    private ImageView rightArrowBtn;
    private Toolbar toolbar;
    private AutofitTextView toolbarTitle;
    private TopCropImageView topCropImageView;
    /**
     * Name of the top back-stack entry when that page is a day page, otherwise null.
     */
    private String date = null;
    /**
     * Class name of the top page when it is not a day page, otherwise null.
     */
    private String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_main);
        this.leftArrowBtn = (ImageView) findViewById(R.id.arrow_left);
        this.rightArrowBtn = (ImageView) findViewById(R.id.arrow_right);
        // The day arrows stay hidden until changeFragment shows a MainFragment.
        this.leftArrowBtn.setVisibility(View.INVISIBLE);
        this.rightArrowBtn.setVisibility(View.INVISIBLE);
        this.leftArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a day page responds to the arrows. Its shown date, in "day MONTH" form, is
                // moved back one day, and the MMdd result becomes the new page's date key.
                Fragment fragment = MainActivity.this.getCurrentFragment();
                if (fragment instanceof MainFragment) {
                    String currentDate = ((MainFragment) fragment).getStringDate();
                    MainActivity.this.changeFragmentForDate(MainActivity.this.getFormatDate(currentDate, -1));
                }
            }
        });
        this.rightArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = MainActivity.this.getCurrentFragment();
                if (fragment instanceof MainFragment) {
                    String currentDate = ((MainFragment) fragment).getStringDate();
                    MainActivity.this.changeFragmentForDate(MainActivity.this.getFormatDate(currentDate, 1));
                }
            }
        });
        // Must run before the toolbar title, drawer toggle and navigation view below are used,
        // since those fields stay null until it does.
        bindViews();
        Utils.applyThemeToCropView(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Trajan Pro Regular.ttf");
        this.toolbarTitle.setTypeface(typeface);
        setSupportActionBar(this.toolbar);
        // The toggle links the toolbar's home button to the drawer. syncState then sets its icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawer, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawer.addDrawerListener(toggle);
        toggle.syncState();
        this.navigationView.setNavigationItemSelectedListener(this);
        Menu menu = this.navigationView.getMenu();
        menu.getItem(0).setChecked(true);
        this.navigationView.setCheckedItem(R.id.nav_main);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            // Html.fromHtml turns the added bold tags into styled text, so any markup already
            // inside a title is parsed as well.
            mi.setTitle(Html.fromHtml("<b>" + mi.getTitle() + "</b>"));
        }
        if (savedInstanceState != null) {
            this.date = savedInstanceState.getString("date");
            this.type = savedInstanceState.getString("type");
        }
        // A saved date takes priority over a saved type, and with neither (as on first launch)
        // today's page opens. After recreation the restored back stack can still hold the same
        // entry, and changeFragment then returns to it instead of adding a duplicate.
        if (this.date != null) {
            changeFragmentForDate(this.date);
        } else if (this.type != null) {
            changeFragmentForType(this.type);
        } else {
            changeFragment(getTodaysMainFragment());
        }
        this.nightMode = (ImageView) findViewById(R.id.nightmode);
        this.incrementFontSize = (ImageView) findViewById(R.id.font_bigger);
        this.decrementFontSize = (ImageView) findViewById(R.id.font_smaller);
        this.nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeTheme(MainActivity.this);
            }
        });
        this.incrementFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on the default EventBus. Only subscribers registered at that moment
                // receive the +1 step.
                EventBus.getDefault().post(new ChangeTextSize(1.0f));
            }
        });
        this.decrementFontSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeTextSize(-1.0f));
            }
        });
    }

    /**
     * Finds the header image when the field is still null and does nothing if the layout has no
     * such view. The Dark style picks the night landscape, and every other theme picks the day
     * one.
     */
    public void updateTopCropImage(int themeResId) {
        if (this.topCropImageView == null && (this.topCropImageView = (TopCropImageView) findViewById(R.id.toolbar_image)) == null) {
            return;
        }
        if (themeResId == R.style.Dark) {
            this.topCropImageView.setCropImageViewResource(this, R.drawable.landscape_night);
        } else {
            this.topCropImageView.setCropImageViewResource(this, R.drawable.landscape);
        }
    }

    /**
     * Builds the day page for the date the parser reports as today, in the same way
     * changeFragmentForDate does for any other date key.
     */
    private MainFragment getTodaysMainFragment() {
        MainFragment mainFragment = new MainFragment();
        QuotesXmlParser parser = QuotesXmlParser.getInstance(this);
        String todaysDate = parser.getTodaysDate();
        Bundle bundle = new Bundle();
        // The argument gives a recreated fragment its date key back, as for any other date.
        bundle.putCharSequence("date", todaysDate);
        mainFragment.setArguments(bundle);
        mainFragment.setDate(todaysDate);
        return mainFragment;
    }

    private void bindViews() {
        this.nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollview);
        this.toolbarTitle = (AutofitTextView) findViewById(R.id.autofix_toolbar_title);
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.topCropImageView = (TopCropImageView) findViewById(R.id.toolbar_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only until onPause unregisters, so archive date events reach this
        // activity only while it is resumed.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isFromWidget = bundle.getBoolean("isFromWidget");
            // The flag is removed once read, so a later resume with the same intent does not jump
            // back to today's page again.
            getIntent().removeExtra("isFromWidget");
            if (isFromWidget) {
                changeFragment(getTodaysMainFragment());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The theme is stored on every pause.
        getPreferences(MODE_PRIVATE).edit().putInt("theme", Utils.getThemeResId()).apply();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and is closed, leaving the page unchanged.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Pending transactions run first so the count is current. With one entry or none left,
        // back leaves the activity instead of popping the first page.
        fm.executePendingTransactions();
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStackImmediate();
        Fragment current = getCurrentFragment();
        // The name of the entry now on top goes back into date or type, chosen by whether the
        // shown page is a day page. For example, with entries [0301, archive class name, 0302],
        // back pops 0302, so type becomes the archive class name and date becomes null.
        String name = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
        this.date = current instanceof MainFragment ? name : null;
        this.type = current instanceof MainFragment ? null : name;
        if (current instanceof MainFragment) {
            this.leftArrowBtn.setVisibility(View.VISIBLE);
            this.rightArrowBtn.setVisibility(View.VISIBLE);
        } else {
            this.leftArrowBtn.setVisibility(View.INVISIBLE);
            this.rightArrowBtn.setVisibility(View.INVISIBLE);
        }
        // The drawer's checked item follows the new top page; a date's page selects the main item.
        if (current instanceof MainFragment) {
            this.navigationView.setCheckedItem(R.id.nav_main);
        } else if (current instanceof FavoriteFragment) {
            this.navigationView.setCheckedItem(R.id.nav_favorite);
        } else if (current instanceof ArchiveFragment) {
            this.navigationView.setCheckedItem(R.id.nav_archive);
        } else if (current instanceof RecevoirFragment) {
            this.navigationView.setCheckedItem(R.id.nav_recevoir);
        }
    }

    /**
     * Picks the fragment at index count - 1 in the manager's list, where count is the back-stack
     * entry count. It falls back to the first fragment when the stack is empty or longer than that
     * list. With 3 entries and 3 listed fragments it returns the third. With no fragments at all,
     * get(0) throws IndexOutOfBoundsException.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() < 1 || fm.getBackStackEntryCount() > fm.getFragments().size()) {
            return fm.getFragments().get(0);
        }
        return fm.getFragments().get(fm.getBackStackEntryCount() - 1);
    }

    /**
     * EventBus calls this on the posting thread, since no thread mode is given. The event's date
     * opens a day page just as an arrow move would.
     */
    @Subscribe
    public void onEvent(ArchiveDateButtonClicked archiveDateButtonClicked) {
        changeFragmentForDate(archiveDateButtonClicked.date);
    }

    /**
     * Builds a fresh day page for the date key. changeFragment discards it when an entry with that
     * key already exists and returns to that entry instead.
     */
    private void changeFragmentForDate(String date) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("date", date);
        fragment.setArguments(bundle);
        fragment.setDate(date);
        changeFragment(fragment);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent = null;
        int id = item.getItemId();
        Fragment fragment = null;
        switch (id) {
            case R.id.nav_apropos:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_apropos)));
                break;
            case R.id.nav_archive:
                fragment = new ArchiveFragment();
                break;
            case R.id.nav_favorite:
                fragment = new FavoriteFragment();
                break;
            case R.id.nav_main:
                fragment = getTodaysMainFragment();
                break;
            case R.id.nav_page_author:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_page_auteur)));
                break;
            case R.id.nav_recevoir:
                fragment = new RecevoirFragment();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        if (fragment != null) {
            changeFragment(fragment);
        }
        this.drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void changeFragment(Fragment fragment) {
        String backStateName;
        // The arrows, the entry name and the shared fields are set before the fragment manager is
        // touched, so date and type follow the request even when no transaction is committed.
        if (fragment instanceof MainFragment) {
            this.leftArrowBtn.setVisibility(View.VISIBLE);
            this.rightArrowBtn.setVisibility(View.VISIBLE);
            backStateName = ((MainFragment) fragment).getDate();
            this.date = backStateName;
            this.type = null;
        } else {
            this.leftArrowBtn.setVisibility(View.INVISIBLE);
            this.rightArrowBtn.setVisibility(View.INVISIBLE);
            backStateName = fragment.getClass().getName();
            Log.d("name", backStateName);
            this.type = backStateName;
            this.date = null;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Flag 0 pops down to the topmost entry with this name and keeps that entry. When the pop
        // succeeds, the new fragment is discarded and the existing page is shown with everything
        // above it dropped. A null name pops only the top entry. The pop returns false when that
        // entry is already on top, which is then kept too.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        int top = manager.getBackStackEntryCount() - 1;
        // A new entry is added only when neither the pop nor the top-name check found one. For
        // example, with entries [0301, archive class name], a request for 0301 pops back to 0301
        // and adds nothing. A request for 0302 pops nothing, finds a different name on top, and
        // adds 0302.
        if (!fragmentPopped && (top < 0 || !backStateName.equals(manager.getBackStackEntryAt(top).getName()))) {
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes whatever fragment sits in content_main. commit is asynchronous, so
            // the new page appears after this method returns.
            transaction.replace(R.id.content_main, fragment);
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
        // Every page change, including a return to an existing entry, starts at the top of the
        // scroll view.
        this.nestedScrollView.scrollTo(0, 0);
    }

    /**
     * Rebuilds a non-day page from its saved class name. Only the receive and archive classes are
     * matched, and any other name changes no page.
     */
    private void changeFragmentForType(String type) {
        if (type.equals(RecevoirFragment.class.getName())) {
            changeFragment(new RecevoirFragment());
        } else if (type.equals(ArchiveFragment.class.getName())) {
            changeFragment(new ArchiveFragment());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setToolbarTitle(int resourceId) {
        this.toolbarTitle.setText(resourceId);
    }

    public void setToolbarTitle(String title) {
        this.toolbarTitle.setText(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date", this.date);
        outState.putString("type", this.type);
    }

    /** Shifts a "day MONTH" date by the given number of days and returns it as MMdd. */
    private String getFormatDate(String stringDate, int number) {
        String shiftedDate;
        try {
            // The current year is used. Since SimpleDateFormat is lenient by default, "29 FÉVRIER"
            // in a non-leap year becomes March 1st. Adding to DAY_OF_MONTH rolls over month and
            // year. For example, "31 DÉCEMBRE" with +1 gives yyyy0101, which is returned as
            // "0101". A ParseException returns "". Input without a space throws
            // ArrayIndexOutOfBoundsException, and that exception is not caught.
            Calendar now = Calendar.getInstance();
            String year = String.valueOf(now.get(Calendar.YEAR));
            String day = stringDate.split(" ")[0];
            String month = convert(stringDate.split(" ")[1]);
            String dateToParse = year + month + day;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = simpleDateFormat.parse(dateToParse);
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, number);
            // substring(4, 8) keeps the MMdd part of the yyyyMMdd text and drops the year. For
            // example, "15 MARS" with -1 gives yyyy0314 and returns "0314".
            shiftedDate = simpleDateFormat.format(calendar.getTime()).substring(4, 8);
        } catch (ParseException e) {
            e.printStackTrace();
            shiftedDate = "";
        }
        return shiftedDate;
    }

    /**
     * Maps uppercase French month names, spelled with accents, to two-digit month numbers. Any
     * other spelling, such as lowercase or unaccented, gives an empty string.
     */
    private String convert(String month) {
        return month.equals("JANVIER") ? "01" : month.equals("FÉVRIER") ? "02" : month.equals("MARS") ? "03" : month.equals("AVRIL") ? "04" : month.equals("MAI") ? "05" : month.equals("JUIN") ? "06" : month.equals("JUILLET") ? "07" : month.equals("AOÛT") ? "08" : month.equals("SEPTEMBRE") ? "09" : month.equals("OCTOBRE") ? "10" : month.equals("NOVEMBRE") ? "11" : month.equals("DÉCEMBRE") ? "12" : "";
    }
}
