package news.chretien.laflamme.activities;

import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import news.chretien.laflamme.R;
import news.chretien.laflamme.events.ArchiveDateButtonClicked;
import news.chretien.laflamme.utilities.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity as the launcher's intent would, and closes it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainActivityTestBase {
    protected ActivityController<MainActivity> controller;

    @Before
    public void startMainActivity() {
        // The theme lives in a static field; -1 is its state at a process start.
        ReflectionHelpers.setStaticField(Utils.class, "sTheme", -1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void closeMainActivity() {
        controller.pause().stop().destroy();
    }

    protected MainActivity activity() {
        return controller.get();
    }

    protected void click(int id) {
        activity().findViewById(id).performClick();
        shadowOf(activity().getMainLooper()).idle();
    }

    /** Opens a date as the archive's day buttons and the favourites' titles do. */
    protected void open(String mmdd) {
        EventBus.getDefault().post(new ArchiveDateButtonClicked(mmdd));
        shadowOf(activity().getMainLooper()).idle();
    }

    protected DrawerLayout drawer() {
        return activity().findViewById(R.id.drawer_layout);
    }

    protected NavigationView navigation() {
        return activity().findViewById(R.id.nav_view);
    }

    /** Opens the drawer and taps an item, as a person would. */
    protected void select(int item) {
        drawer().openDrawer(GravityCompat.START, false);
        shadowOf(activity().getMainLooper()).idle();
        navigation().getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Lets the drawer's slide finish: Robolectric draws no frame, so its scroll is stepped here. */
    protected void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer().computeScroll();
        shadowOf(activity().getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) activity().findViewById(id)).getText().toString();
    }

    protected Fragment page() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    protected boolean visible(int id) {
        return activity().findViewById(id).getVisibility() == View.VISIBLE;
    }
}
