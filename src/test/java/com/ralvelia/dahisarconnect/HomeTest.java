/*
 * Checks that the home screen's tile grid, its drawer header and menu, and the toolbar's
 * notification action each start the expected activity, under a user chosen per test through
 * TestSupport.signIn. Tiles are found by their label, while drawer items and the toolbar action
 * are triggered by menu id. Each started intent is read back from the shadow and checked right
 * after its tap. A flag set through NotificationPreferences changes the notification icon after
 * the options menu is rebuilt and the main looper runs.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.NotificationPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Each call takes the next recorded intent, so the checks must follow the taps one for one
        // and in order.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the tile that carries the label, as the user finds it. */
    private static void tapTile(HomeActivity home, String label) {
        // Each tile view is built from the adapter and its title compared, so the test finds a
        // tile by what the user reads and not by its position.
        GridView grid = (GridView) home.findViewById(R.id.home_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_tile_tv);
            if (title.getText().toString().equals(label)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // A missing label fails with its name instead of leaving no intent for assertStarted.
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void eachTileOpensItsScreen() {
        TestSupport.signIn(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] labels = {"Local Directories", "News & Updates", "Complaints", "Services", "Videos", "Jobs",
                "Community Member Card", "Vaidyakiya Seva"};
        Class<?>[] screens = {DirectoryCategoryActivity.class, NewsActivity.class, ComplainListActivity.class,
                ServicesActivity.class, VideoActivity.class, JobsActivity.class, GetCommunityCardActivity.class,
                VaidyakiySevaActivity.class};
        // Eight tiles, one for each label and screen pair below, matched by index.
        assertEquals(8, ((GridView) home.findViewById(R.id.home_gv)).getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            tapTile(home, labels[i]);
            assertStarted(home, screens[i]);
        }
        // A user with a card gets the card itself.
        TestSupport.signIn(3);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapTile(home, "Community Member Card");
        assertStarted(home, CommunityMemberCardActivity.class);
    }

    @Test
    public void drawerHeaderMenuAndBadge() {
        TestSupport.signIn(3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The drawer header shows the signed-in user's name.
        assertEquals("Meena Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_name_tv)).getText().toString());
        nav.getHeaderView(0).performClick();
        // Tapping the header opens the member card for this user.
        assertStarted(home, CommunityMemberCardActivity.class);

        int[] items = {R.id.nav_home, R.id.nav_offers, R.id.nav_marketplace, R.id.nav_bookmarks, R.id.nav_notifications};
        Class<?>[] screens = {HomeActivity.class, OfferListActivity.class, MyOfferActivity.class, BookmarksActivity.class,
                NotificationActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's handler as a tap would.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertStarted(home, screens[i]);
        }

        // The toolbar menu is filled from posted work, so the main looper is run before its items
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertEquals(R.drawable.home_notification, shadowOf(menu.findItem(R.id.action_notification).getIcon()).getCreatedFromResId());
        // Setting the flag alone does not change the icon; the menu must be invalidated and the
        // looper run again.
        new NotificationPreferences(RuntimeEnvironment.getApplication()).setNotifications(true);
        home.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.home_notification_new, shadowOf(menu.findItem(R.id.action_notification).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.action_notification, 0);
        assertStarted(home, NotificationActivity.class);
    }
}
