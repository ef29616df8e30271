/*
 * Covers the video screen reached through home tile 4, against a local backend started with user 1
 * signed in per test. The tests open the screen and wait for its tabs, then locate each tab's page
 * by the category_id argument of its VideoFragment. They compare tabs and lists with the backend's
 * tables, follow a tapped video into YoutubeActivity and its WebView, and test load-more paging
 * and an empty category. The last test counts Volley network threads across pause and resume, and
 * leaves the screen while a request is still waiting.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ralvelia.dahisarconnect.Fragment.VideoFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Replaced in every setUp; signIn reads from this same server.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens home tile 4 and answers the video screen it started, with its tabs loaded. */
    private VideoActivity openVideos() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.home_gv)).performItemClick(null, 4, 4);
        // Tile 4 must start VideoActivity; the built screen gets this intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        final TabLayout tabs = screen.findViewById(R.id.video_tabs);
        // Tabs appear only after the categories answer is delivered.
        TestSupport.waitUntil(() -> tabs.getTabCount() > 0);
        return screen;
    }

    /** The view of the page showing the given category, or null while it does not exist. */
    private View page(VideoActivity screen, int categoryId) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment && f.getArguments().getInt("category_id") == categoryId) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void tileFourShowsCategoryTabsAndPlaysATappedVideo() throws Exception {
        VideoActivity screen = openVideos();
        TabLayout tabs = screen.findViewById(R.id.video_tabs);
        List<JSONObject> categories = server.store().rows("video_categories");
        // One tab per category row, in table order, named after the row.
        assertEquals(categories.size(), tabs.getTabCount());
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).getString("name"), tabs.getTabAt(i).getText().toString());
        }
        // The first two pages exist at once; each lists its own category's videos.
        for (int category = 1; category <= 2; category++) {
            final RecyclerView list = page(screen, category).findViewById(R.id.news_fragment_rv);
            TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // Each page lists exactly the videos whose category_id matches.
            assertEquals(server.store().where("videos", "category_id", category).size(), list.getAdapter().getItemCount());
        }
        RecyclerView list = page(screen, 1).findViewById(R.id.news_fragment_rv);
        // Newest first: video 2 (2024-10-02) comes before video 1.
        JSONObject video = server.store().find("videos", "id", 2);
        assertEquals(video.getString("title"), ((TextView) list.getChildAt(0).findViewById(R.id.news_title_tv)).getText().toString());
        // Tapping the top row starts the player.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        String url = video.getString("url");
        // The url extra is only what follows "v=" in the stored link: a link ending "watch?v=abc"
        // gives "abc".
        assertEquals(url.substring(url.indexOf("v=") + 2), play.getStringExtra("url"));

        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
        WebView web = player.findViewById(R.id.youtube_wv);
        // The player loads the embed address for that id with autoplay on.
        assertEquals("https://www.youtube.com/embed/" + play.getStringExtra("url") + "?autoplay=1",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aCategoryWithoutVideosSaysSo() throws Exception {
        // Category 9 is inserted before the screen loads, with no videos.
        server.store().insert("video_categories", new JSONObject().put("id", 9).put("name", "Sports"));
        VideoActivity screen = openVideos();
        ((TabLayout) screen.findViewById(R.id.video_tabs)).getTabAt(3).select();
        TestSupport.waitUntil(() -> page(screen, 9) != null
                && "No Data To Show".equals(((TextView) page(screen, 9).findViewById(R.id.wait_msg)).getText().toString()));
        // With nothing to list, the list itself is hidden.
        assertEquals(View.GONE, page(screen, 9).findViewById(R.id.news_fragment_rv).getVisibility());
    }

    @Test
    public void loadMoreAddsTheNextPage() throws Exception {
        // Category 1 grows past a page of 50 with videos older than its own two.
        JSONObject video = server.store().find("videos", "id", 1);
        for (int i = 0; i < 50; i++) {
            // Each copy is rebuilt from the text of video 1, so the inserts are separate objects.
            // created_at runs from :59 for i = 0 down to :10 for i = 49, always two digits.
            server.store().insert("videos", new JSONObject(video.toString()).put("id", 100 + i)
                    .put("title", "More video " + i).put("created_at", "2020-01-01 00:00:" + (59 - i)));
        }
        VideoActivity screen = openVideos();
        TestSupport.waitUntil(() -> page(screen, 1) != null
                && ((RecyclerView) page(screen, 1).findViewById(R.id.news_fragment_rv)).getAdapter() != null);
        final RecyclerView list = page(screen, 1).findViewById(R.id.news_fragment_rv);
        // The first answer holds one page of 50.
        assertEquals(50, list.getAdapter().getItemCount());
        page(screen, 1).findViewById(R.id.news_load_more_tv).performClick();
        // Load more adds the remaining 2 of 52 videos (the 2 seeded plus 50 inserted).
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 52);
    }

    /**
     * Counts live Volley NetworkDispatcher threads; a request queue started on each resume would
     * raise the count.
     */
    private static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void resumingStartsNoThreadsAndLeavingDropsThePendingAnswer() throws Exception {
        server.store().insert("video_categories", new JSONObject().put("id", 9).put("name", "Sports"));
        // Copies video 1 into category 9 as id 90, so that tab has one video to ask for.
        server.store().insert("videos", new JSONObject(server.store().find("videos", "id", 1).toString())
                .put("id", 90).put("category_id", 9));
        // Built without the home intent, straight from the activity class.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity screen = controller.get();
        TestSupport.waitUntil(() -> page(screen, 1) != null
                && ((RecyclerView) page(screen, 1).findViewById(R.id.news_fragment_rv)).getAdapter() != null);
        // Each resume asks again through the app's one request queue.
        long threads = networkThreads();
        for (int i = 0; i < 3; i++) {
            // Three pause and resume cycles, each repeating the request.
            controller.pause().resume();
        }
        TestSupport.settle();
        // The number of network threads must be unchanged after the answers have settled.
        assertEquals(threads, networkThreads());

        // The fourth tab's page asks for its videos while the stand-in is held, and the screen is left before the answer.
        synchronized (server.store()) {
            ((TabLayout) screen.findViewById(R.id.video_tabs)).getTabAt(3).select();
            // Selecting the tab creates its page at once.
            assertTrue(page(screen, 9) != null);
            // The screen is destroyed while the test holds the store's lock, so any request
            // handler that locks the store can answer only after the screen is gone.
            controller.pause().stop().destroy();
        }
        // Delivers the late answer to the destroyed screen; the test passes only if nothing throws
        // while it is delivered.
        TestSupport.settle();
    }
}
