/*
 * Robolectric tests drive the notification inbox, push handling, screen tracking and token refresh
 * against an in-process backend that is started before each test and stopped after it, with user 1
 * signed in. Each test edits the backend store first, so the screens load that test's data. The
 * tests then build activities directly, or follow the intent a screen started through the started
 * helper, which also asserts the target class. Grid and list adapters are called directly to
 * render and rebind rows. Push tests call the messaging service's handleIntent and read what the
 * shadow NotificationManager holds.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.ralvelia.dahisarconnect.Helper.NotificationPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * A new backend per test: setUp assigns it and tearDown stops it, so store edits do not carry
     * from one test to the next.
     */
    BackendServer server;
    /**
     * Application context used for the preference objects and the notification manager.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        // The inbox's expected rows in the first test depend on this user id.
        TestSupport.signIn(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Expected strings are read from the backend store rather than copied into the test; getString
     * throws if the row has no title.
     */
    private String title(String table, int id) throws Exception {
        return server.store().find(table, "id", id).getString("title");
    }

    private Intent started(android.app.Activity from, Class<?> expected) {
        // getNextStartedActivity takes the oldest pending started intent, so two calls in a row
        // see two successive starts; if nothing was started it returns null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void menuItemOpensTheInboxWhoseRowsOpenTheirItems() throws Exception {
        // The preference is set before the home screen is built, so the assertFalse after the
        // inbox opens tests something that opening the inbox changed.
        new NotificationPreferences(app).setNotifications(true);
        // Gives notification 1 a time past noon, whose formatting is checked on row 3 below.
        server.store().find("notifications", "id", 1).put("created_at", "2024-10-01 12:30:00");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_notification);
        // The inbox is built from the intent the menu click actually started, so any extras that
        // home added reach it.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
                started(home, NotificationActivity.class)).setup().get();
        assertFalse(new NotificationPreferences(app).isNewNotification());
        final GridView grid = inbox.findViewById(R.id.notification_gv);
        // Rows come back asynchronously, so this blocks until the adapter is installed.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        // User 1 sees the notifications for everyone and their own (not user 2's), newest first.
        String[] expected = {title("videos", 4), title("offers", 1), title("videos", 2), title("news", 1)};
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes each call inflate a fresh row, so each position is checked
            // on its own.
            TextView message = grid.getAdapter().getView(i, null, grid).findViewById(R.id.message_tv);
            assertEquals(expected[i], message.getText().toString());
        }
        // The stored 24-hour time shows on a 12-hour clock: half past noon is PM.
        assertEquals("01 Oct 2024 12:30 PM", ((TextView) grid.getAdapter().getView(3, null, grid)
                .findViewById(R.id.time_tv)).getText().toString());
        // Position 3 is the news row; its id reaches the detail screen as the string extra
        // news_id.
        grid.performItemClick(null, 3, 3);
        assertEquals("1", started(inbox, NewsDetailActivity.class).getStringExtra("news_id"));
        grid.performItemClick(null, 0, 0);
        // Row 0 is video 4; the YouTube screen gets only what follows v= in the stored URL, e.g.
        // watch?v=abc gives abc.
        String url = server.store().find("videos", "id", 4).getString("url");
        assertEquals(url.substring(url.indexOf("v=") + 2), started(inbox, YoutubeActivity.class).getStringExtra("url"));
    }

    /** The inbox once loaded, with its grid and its list. */
    private NotificationActivity inbox() {
        // Built with no intent extras, as if opened directly.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestSupport.waitUntil(() -> ((GridView) inbox.findViewById(R.id.notification_gv)).getAdapter() != null);
        return inbox;
    }

    private static int icon(View row) {
        Drawable image = ((ImageView) row.findViewById(R.id.media_iv)).getDrawable();
        // Yields the resource id the thumbnail drawable was made from, or 0 when the ImageView
        // holds none, so a placeholder can be told from an empty image.
        return image == null ? 0 : shadowOf(image).getCreatedFromResId();
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnThumbnail() throws Exception {
        // Rows: video, offer, video, news; the news one has a date with no time.
        server.store().find("notifications", "id", 1).put("created_at", "2024-10-01");
        NotificationActivity inbox = inbox();
        GridView grid = inbox.findViewById(R.id.notification_gv);
        RecyclerView list = inbox.findViewById(R.id.notification_rv);
        // One holder is made outside the RecyclerView's own layout, so the test decides which
        // positions it is bound to and can mimic recycling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 3);
        // A date with no time is shown as stored, unlike the formatted timestamp in the first
        // test.
        assertEquals("2024-10-01", ((TextView) holder.itemView.findViewById(R.id.time_tv)).getText().toString());
        // The news row is reused for the offer before the news item's answer arrives.
        View row = grid.getAdapter().getView(3, null, grid);
        // Passing row as the convertView makes the adapter reuse it for position 1, the offer.
        grid.getAdapter().getView(1, row, grid);
        list.getAdapter().bindViewHolder(holder, 1);
        // Runs the outstanding work, including the request started for the news row, before the
        // icons are read.
        TestSupport.settle();
        assertEquals(R.drawable.ic_person_black, icon(row));
        assertEquals(R.drawable.ic_person_black, icon(holder.itemView));
        // Reused for a video, it shows nothing until the video's own thumbnail comes.
        grid.getAdapter().getView(0, row, grid);
        list.getAdapter().bindViewHolder(holder, 0);
        // A 0 here means the offer's icon was cleared when the row was rebound to a video.
        assertEquals(0, icon(row));
        assertEquals(0, icon(holder.itemView));
    }

    @Test
    public void thumbnailsAreFetchedOnTheSharedQueue() {
        NotificationActivity inbox = inbox();
        GridView grid = inbox.findViewById(R.id.notification_gv);
        RecyclerView list = inbox.findViewById(R.id.notification_rv);
        // Counts Volley cache dispatcher threads before the rows load; each started RequestQueue
        // runs its own, so an equal count afterwards means no new queue was started.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.getAdapter().getView(i, null, grid);
            // Both the grid and the list adapter are driven for each position, so both thumbnail
            // paths are measured.
            list.getAdapter().bindViewHolder(list.getAdapter().createViewHolder(list, 0), i);
        }
        TestSupport.settle();
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count());
    }

    @Test
    public void anEmptyInboxSaysSoAndGoesHome() {
        // Deletes every notification row so the backend returns an empty list.
        for (JSONObject row : server.store().rows("notifications")) {
            server.store().remove("notifications", row);
        }
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The toast is awaited first; only then is the inbox expected to have started the home
        // screen.
        TestSupport.waitUntil(() -> "No Notifications To Show".equals(ShadowToast.getTextOfLatestToast()));
        started(inbox, HomeActivity.class);
    }

    @Test
    public void pushPostsANotificationOpeningTheScreenOfItsType() {
        // Each case gives the push type, the id extra, the expected screen, the extra that screen
        // reads and its value; for Video the value is what follows v= in the URL.
        Object[][] cases = {
                {"News", "7", NewsDetailActivity.class, "news_id", "7"},
                {"Tips", "8", NewsDetailActivity.class, "news_id", "8"},
                {"ComplainReply", "3", ComplainDetailsActivity.class, "complain_id", "3"},
                {"Video", "https://www.youtube.com/watch?v=Gx7Ev01aB2c", YoutubeActivity.class, "url", "Gx7Ev01aB2c"},
                {"Offer", "1", OfferDetailsActivity.class, "id", "1"}};
        // One service instance handles all five pushes.
        ServiceMessaging service = Robolectric.buildService(ServiceMessaging.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] c : cases) {
            // Reset before each push, so each case's assertTrue depends on that push.
            new NotificationPreferences(app).setNotifications(false);
            service.handleIntent(new Intent().putExtra("notification_type", (String) c[0]).putExtra("id", (String) c[1])
                    .putExtra("message", "Message about " + c[0]).putExtra("image_path", "/media/push.png"));
            // Each case reads id 1002, so each post replaces the last and this returns the latest.
            Notification posted = shadowOf(manager).getNotification(1002);
            assertEquals(R.drawable.notif_icon, posted.getSmallIcon().getResId());
            assertEquals("Message about " + c[0], shadowOf(posted).getContentText().toString());
            // getSavedIntent returns the intent wrapped in the PendingIntent that tapping the
            // notification sends.
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[2]).getName(), opens.getComponent().getClassName());
            assertEquals(c[4], opens.getStringExtra((String) c[3]));
            assertTrue(new NotificationPreferences(app).isNewNotification());
        }
        // The last posted notification, from the Offer case, also marks its intent with from=noti.
        assertEquals("noti", shadowOf(shadowOf(manager).getNotification(1002).contentIntent).getSavedIntent().getStringExtra("from"));
    }

    @Test
    public void aPushWithoutATypePostsNothing() {
        Robolectric.buildService(ServiceMessaging.class).create().get()
                .handleIntent(new Intent().putExtra("message", "A message with no type"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A size of 0 means nothing was posted at all.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void resumingHomeTracksItsScreenAndATokenRefreshRuns() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup already resumed once, so pause and resume give a second onResume and a second
        // screen view.
        home.pause().resume();
        assertEquals(Arrays.asList("Home Screen", "Home Screen"),
                ApplicationInfinite.getInstance().getDefaultTracker().getScreenViews());

        Robolectric.buildService(ServiceInstanceId.class).create().startCommand(0, 1);
        // Index 1 is the second message logged under the service's tag during startCommand.
        assertEquals("Need to update ID", ShadowLog.getLogsForTag("ServiceInstanceId").get(1).msg);
    }
}
