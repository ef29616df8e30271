/*
 * Tests the news and jobs tab screens, the news detail screen's like and bookmark, the bookmarks
 * list and the share popup, against a new backend with user 1 signed in. Expected titles come
 * straight from the server's store: titles filters rows by section, category and type in stored
 * order, page polls the fragment manager for the NewsFragment of a category once its list has an
 * adapter, and shown reads the top card and then every row. Bookmarks are checked both in the
 * server store and in the local table read through ActiveAndroid queries, which tests empty or
 * inspect directly.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralvelia.dahisarconnect.Fragment.NewsFragment;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Model.db.BookmarkModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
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

    /** Titles of one category's items of one type, in stored order, as the stand-in holds them. */
    private List<String> titles(String section, int category, String type) {
        List<String> titles = new ArrayList<>();
        for (JSONObject row : server.store().where("news", "category_id", category)) {
            // optString returns an empty string for a missing key, so rows without a section or
            // type never match.
            if (row.optString("section").equals(section) && row.optString("type").equals(type)) {
                titles.add(row.optString("title"));
            }
        }
        return titles;
    }

    /** The tab page of one category, once its list is shown. */
    private View page(final FragmentActivity screen, final int category) {
        // A one-element array lets the lambda store its find; the last matching fragment wins, and
        // polling goes on until one has a view and an adapter.
        final View[] view = new View[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && f.getArguments().getInt("category_id") == category && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.news_fragment_rv)).getAdapter() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private RecyclerView.ViewHolder row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.news_fragment_rv);
        // Rows are built with view type 0 and bound to the position, as RecyclerView would build
        // them.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    /** Titles the page lists: its top card, then its rows. */
    private List<String> shown(View page) {
        List<String> shown = new ArrayList<>();
        // The top card's title comes first, so shown(page) lines up with titles, whose item 0 is
        // the top card.
        shown.add(((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = page.findViewById(R.id.news_fragment_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(page, i).itemView.findViewById(R.id.news_title_tv)).getText().toString());
        }
        return shown;
    }

    private void assertTabs(TabLayout tabs, String table) {
        // Tabs are added when the category request answers; after that their count and order must
        // match the table's rows.
        TestSupport.waitUntil(() -> tabs.getTabCount() > 0);
        List<JSONObject> categories = server.store().rows(table);
        assertEquals(categories.size(), tabs.getTabCount());
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).optString("name"), tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void newsTabsToggleAndOpenAnItem() {
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertTabs((TabLayout) screen.findViewById(R.id.category_tabs), "news_categories");
        View page = page(screen, 1);
        // The top card shows the category's first item; each toggle lists every other item of its type.
        List<String> news = titles("news", 1, "1");
        List<String> tips = titles("news", 1, "2");
        // Before any toggle the rows are news items 1 onward, so with the top card the list equals
        // every news title.
        assertEquals(news, shown(page));
        page.findViewById(R.id.tips_tab).performClick();
        // The top card keeps news item 0 after the toggle, so the expected list is that title
        // followed by every tip.
        List<String> expected = new ArrayList<>(news.subList(0, 1));
        expected.addAll(tips);
        assertEquals(expected, shown(page));

        // Row 0 now holds the first tip, which the detail screen must show.
        row(page, 0).itemView.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(tips.get(0), ((TextView) detail.findViewById(R.id.news_title_tv)).getText().toString());
    }

    @Test
    public void loadMoreAddsTheNextPage() throws Exception {
        // Category 1 grows to 55 items, which the stand-in serves in pages of 50.
        JSONObject item = server.store().find("news", "id", 1);
        for (int i = 0; i < 50; i++) {
            // Copies of item 1 with ids 100 to 149 and new titles, added to the same category and
            // type.
            server.store().insert("news", new JSONObject(item.toString()).put("id", 100 + i).put("title", "More news " + i));
        }
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View page = page(screen, 1);
        List<String> news = titles("news", 1, "1");
        // The first page stops at 50 titles, so the last 5 of the 55 are missing until load-more.
        assertEquals(news.subList(0, news.size() - 5), shown(page));
        page.findViewById(R.id.news_load_more_tv).performClick();
        // Waiting on size alone, then comparing the full list, checks that the next page is
        // appended in order.
        TestSupport.waitUntil(() -> shown(page).size() == news.size());
        assertEquals(news, shown(page));
    }

    @Test
    public void leavingBeforeAPageAnswersIsQuiet() {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity screen = controller.get();
        page(screen, 1);
        // The third tab's page asks for its list while the stand-in is held, and the screen is left before the answer.
        synchronized (server.store()) {
            ((TabLayout) screen.findViewById(R.id.category_tabs)).getTabAt(2).select();
            NewsFragment third = null;
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // isResumed picks the third tab's live fragment rather than an older one kept by
                // the manager.
                if (f instanceof NewsFragment && f.getArguments().getInt("category_id") == 3 && f.isResumed()) {
                    third = (NewsFragment) f;
                }
            }
            assertNotNull(third);
            controller.pause().stop().destroy();
        }
        // After the lock is released the late answer arrives at a destroyed screen; the test
        // passes if nothing throws during settle.
        TestSupport.settle();
    }

    private NewsDetailActivity detailById(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", id);
        // The screen gets only news_id as a string, so it must fetch the item itself.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        String title = server.store().find("news", "id", id).optString("title");
        // The wait compares against the stored title, so the detail is fully loaded before the
        // test acts.
        TestSupport.waitUntil(() -> title.equals(((TextView) detail.findViewById(R.id.news_title_tv)).getText().toString()));
        return detail;
    }

    @Test
    public void anItemOpenedOfflineClosesItsScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is reported as absent only while the activity is set up, then restored so
        // nothing else in the test sees it offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", "6");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertEquals(detail.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Left open, its like and share buttons would act on an item it never loaded.
        assertTrue(detail.isFinishing());
    }

    private int icon(NewsDetailActivity detail, int fab) {
        // Returns the resource id the FAB's drawable was created from, which is how the tests tell
        // like from liked and bookmark from bookmarked.
        return shadowOf(((FloatingActionButton) detail.findViewById(fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeThenUnlikeByIdAlone() {
        NewsDetailActivity detail = detailById("6");
        assertEquals(R.drawable.ic_like, icon(detail, R.id.like_fab));
        detail.findViewById(R.id.like_fab).performClick();
        TestSupport.waitUntil(() -> icon(detail, R.id.like_fab) == R.drawable.ic_liked);
        // One like row for news 6 on the server, and the count text goes from 0 to 1.
        assertEquals(1, server.store().where("news_likes", "news_id", 6).size());
        assertEquals("1", ((TextView) detail.findViewById(R.id.like_count_tv)).getText().toString());

        detail.findViewById(R.id.like_fab).performClick();
        TestSupport.waitUntil(() -> icon(detail, R.id.like_fab) == R.drawable.ic_like);
        // Unliking deletes the row and the count text returns to 0.
        assertEquals(0, server.store().where("news_likes", "news_id", 6).size());
        assertEquals("0", ((TextView) detail.findViewById(R.id.like_count_tv)).getText().toString());
    }

    private ListView bookmarksList() {
        BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.bookmarks_lv);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void bookmarkShowsInTheListAndUnbookmarkRemovesIt() {
        NewsDetailActivity detail = detailById("12");
        detail.findViewById(R.id.bookmark_fab).performClick();
        TestSupport.waitUntil(() -> icon(detail, R.id.bookmark_fab) == R.drawable.ic_bookmarked);
        // The bookmark is stored on the server for news 12 before the local table is wiped.
        assertEquals(1, server.store().where("bookmarks", "news_id", 12).size());
        new Delete().from(BookmarkModel.class).execute();

        // The list fetches the server's bookmarks into the emptied local table.
        ListView list = bookmarksList();
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(server.store().find("news", "id", 12).optString("title"),
                ((TextView) item.findViewById(R.id.news_tv)).getText().toString());

        // Reopening shows the item as bookmarked, now that the list has filled the local table
        // again.
        NewsDetailActivity again = detailById("12");
        assertEquals(R.drawable.ic_bookmarked, icon(again, R.id.bookmark_fab));
        again.findViewById(R.id.bookmark_fab).performClick();
        TestSupport.waitUntil(() -> icon(again, R.id.bookmark_fab) == R.drawable.ic_bookmark);
        // Unbookmarking removes the row both on the server and in the local table.
        assertNull(server.store().find("bookmarks", "news_id", 12));
        assertNull(new Select().from(BookmarkModel.class).where("news_id = ?", "12").executeSingle());
        list = bookmarksList();
        assertEquals(0, list.getAdapter().getCount());
        // An empty list shows the empty-state text, found in the list's parent layout.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.bookmarks_empty_tv).getVisibility());
    }

    @Test
    public void aLikedBookmarkRowReusedForAnotherShowsItUnliked() throws Exception {
        for (String newsId : new String[]{"12", "3"}) {
            // Two bookmarks for user 1 are seeded directly into the store, so the list has two
            // rows.
            server.store().insert("bookmarks", new JSONObject().put("user_id", "1").put("news_id", newsId)
                    .put("created_at", "2024-10-01 09:00:00").put("updated_at", "2024-10-01 09:00:00"));
        }
        ListView list = bookmarksList();
        View row = list.getAdapter().getView(0, null, list);
        ImageView like = row.findViewById(R.id.like_iv);
        like.performClick();
        TestSupport.waitUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like_red);
        // Position 1 is built into row 0's view, so the same like ImageView must be reset to gray
        // for the unliked item.
        list.getAdapter().getView(1, row, list);
        assertEquals(R.drawable.like_gray, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedBookmarkLeavesTheLocalTableAlone() {
        // Logging out makes the server refuse the bookmark request.
        new LoginPreferences(RuntimeEnvironment.getApplication()).logout();
        NewsDetailActivity detail = detailById("3");
        detail.findViewById(R.id.bookmark_fab).performClick();
        TestSupport.waitUntil(() -> "Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request must add nothing locally and leave the icon unbookmarked.
        assertNull(new Select().from(BookmarkModel.class).executeSingle());
        assertEquals(R.drawable.ic_bookmark, icon(detail, R.id.bookmark_fab));
    }

    @Test
    public void sharePopupRows() {
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        View page = page(screen, 1);
        String[] labels = {"Share App", "Facebook", "Whatsapp"};
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // The popup is opened again for each choice, and choice i picks the label at position
            // i.
            row(page, 0).itemView.findViewById(R.id.share_iv).performClick();
            ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.listselect);
            assertEquals(labels[i], rows.getAdapter().getItem(i));
            rows.performItemClick(null, i, i);
            started[i] = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent shared = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // Row 0 of the page holds news item 1, since item 0 is the top card, so the shared subject
        // is that title.
        assertEquals(titles("news", 1, "1").get(1), shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("com.facebook.katana", started[1].getPackage());
        assertEquals("com.whatsapp", started[2].getPackage());
        // The share text sent by the second share option equals the generic share's text.
        assertEquals(shared.getStringExtra(Intent.EXTRA_TEXT), started[2].getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void jobsTileShowsJobCategoriesAndTheirJobs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.home_gv)).performItemClick(null, 5, 5);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(JobsActivity.class.getName(), intent.getComponent().getClassName());
        JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class, intent).setup().get();
        // Job tabs follow job_categories the same way news tabs follow news_categories.
        assertTabs((TabLayout) jobs.findViewById(R.id.category_tabs), "job_categories");
        assertEquals(titles("job", 1, "1"), shown(page(jobs, 1)));
        // A category with a single tip lists it under Tips.
        View shop = page(jobs, 2);
        shop.findViewById(R.id.tips_tab).performClick();
        // As on the news page, the top card keeps the first type "1" item after the toggle,
        // followed by the category's tips.
        List<String> expected = new ArrayList<>(titles("job", 2, "1").subList(0, 1));
        expected.addAll(titles("job", 2, "2"));
        assertEquals(expected, shown(shop));
    }
}
