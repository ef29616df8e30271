/*
 * Exercises the business directory: the category grid, subcategory grids, a category's business
 * list, search and the business details screen, each against a new backend. Names are read from
 * grid cells that the adapter builds on request, and from RecyclerView rows built by binding a new
 * view holder with the list's own adapter, so any position can be read without scrolling. Tests
 * that change data edit the server's store before building the activity, because each screen
 * fetches on setup. Waits poll for adapters, row counts, visibility or toasts, since every load
 * answers on a background request.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One cell is built per adapter position, and its bd_grid_tv text is read, in grid order.
     */
    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.bd_grid_tv)).getText().toString());
        }
        return names;
    }

    /** The row the list's own adapter builds for position i. */
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is passed, the same type for every row, and holder creation and binding run
        // as RecyclerView would run them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The null check returns an empty list before the first load, so waits on rows(...) can
        // poll without throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.bd_grid_tv)).getText().toString());
        }
        return names;
    }

    private static GridView loadedGrid(android.app.Activity activity) {
        final GridView grid = activity.findViewById(R.id.businessdirectory_gv);
        // The grid gets its adapter only when the category request answers.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    private static void toast(String text) {
        // Toasts appear after background answers, so this polls until the latest toast reads the
        // given text.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browseCategoriesSubcategoriesAndBusinessPages() {
        DirectoryCategoryActivity top = Robolectric.buildActivity(DirectoryCategoryActivity.class).setup().get();
        GridView grid = loadedGrid(top);
        // The first page holds all four categories, so the next load-more click finds nothing.
        assertEquals(Arrays.asList("Grocery Stores", "Health Care", "Restaurants", "Education"), cells(grid));
        top.findViewById(R.id.load_more_tv).performClick();
        toast("No Categories");
        // An empty page both toasts and hides load-more.
        assertEquals(View.GONE, top.findViewById(R.id.load_more_tv).getVisibility());

        // Position 1 is Health Care, and the started intent carries its title to the subcategory
        // screen.
        grid.performItemClick(null, 1, 1);
        DirectorySubcategoryActivity sub = Robolectric.buildActivity(DirectorySubcategoryActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        assertEquals("Health Care", ((TextView) sub.findViewById(R.id.business_directory_title_tv)).getText().toString());
        GridView subGrid = loadedGrid(sub);
        assertEquals(Arrays.asList("Clinics", "Chemists"), cells(subGrid));

        subGrid.performItemClick(null, 0, 0);
        DirectoryListActivity list = Robolectric.buildActivity(DirectoryListActivity.class,
                shadowOf(sub).getNextStartedActivity()).setup().get();
        assertEquals("Clinics", ((TextView) list.findViewById(R.id.tv_cat)).getText().toString());
        final RecyclerView rv = list.findViewById(R.id.business_info_rv);
        // The first page of Clinics holds 5 businesses; one load-more adds the sixth, and a
        // further click finds no more.
        TestSupport.waitUntil(() -> rows(rv).size() == 5);
        list.findViewById(R.id.load_more_tv).performClick();
        TestSupport.waitUntil(() -> rows(rv).size() == 6);
        assertEquals("Om Homeopathy Clinic", rows(rv).get(5));
        list.findViewById(R.id.load_more_tv).performClick();
        toast("No directories found");
        assertEquals(View.GONE, list.findViewById(R.id.load_more_tv).getVisibility());
    }

    @Test
    public void categoryWithoutSubcategoriesOpensItsNamedList() {
        DirectoryCategoryActivity top = Robolectric.buildActivity(DirectoryCategoryActivity.class).setup().get();
        // Position 0 is Grocery Stores, which has no subcategories.
        loadedGrid(top).performItemClick(null, 0, 0);
        final DirectorySubcategoryActivity sub = Robolectric.buildActivity(DirectorySubcategoryActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        // With nothing to show, the subcategory screen starts the list for its own category and
        // finishes itself.
        TestSupport.waitUntil(sub::isFinishing);
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(DirectoryListActivity.class.getName(), next.getComponent().getClassName());
        DirectoryListActivity list = Robolectric.buildActivity(DirectoryListActivity.class, next).setup().get();
        assertEquals("Grocery Stores", ((TextView) list.findViewById(R.id.tv_cat)).getText().toString());
        final RecyclerView rv = list.findViewById(R.id.business_info_rv);
        TestSupport.waitUntil(() -> rv.getAdapter() != null);
        assertEquals(Arrays.asList("Patil Kirana Stores", "Fresh Mart Supermarket", "Gokul Dairy Farm"), rows(rv));
    }

    @Test
    public void searchShowsOnlyMatchesOrNoResults() {
        DirectoryCategoryActivity top = Robolectric.buildActivity(DirectoryCategoryActivity.class).setup().get();
        loadedGrid(top);
        SearchView search = top.findViewById(R.id.search_sv);
        final RecyclerView results = top.findViewById(R.id.business_lv);
        // An upper-case query matches names written in mixed case, so matching ignores case; the
        // expected results include a business whose name lacks the word, so matching is not on the
        // name alone.
        search.setQuery("CLINIC", true);
        TestSupport.waitUntil(() -> results.getVisibility() == View.VISIBLE);
        // Results replace the grid: the grid is hidden while the result list shows.
        assertEquals(View.GONE, top.findViewById(R.id.businessdirectory_gv).getVisibility());
        assertEquals(Arrays.asList("Sai Dental Clinic", "Shree Eye Clinic", "Dahisar Child Care Clinic",
                "Anand Skin Clinic", "Lifeline Physiotherapy Centre"), rows(results));
        // On the search screen, load-more pages the search results, taking them from 5 to 6 rows.
        top.findViewById(R.id.load_more_tv).performClick();
        TestSupport.waitUntil(() -> rows(results).size() == 6);
        search.setQuery("pizza", true);
        toast("No Results");

        // Inside a top-level category the search covers its subcategories' businesses only.
        DirectorySubcategoryActivity sub = Robolectric.buildActivity(DirectorySubcategoryActivity.class,
                new Intent(top, DirectorySubcategoryActivity.class).putExtra("categoryid", "2").putExtra("title", "Health Care")
                        .putExtra("image", server.baseUrl() + "/media/directory/health.png")).setup().get();
        loadedGrid(sub);
        ((SearchView) sub.findViewById(R.id.search_sv)).setQuery("stores", true);
        final RecyclerView subResults = sub.findViewById(R.id.business_lv);
        TestSupport.waitUntil(() -> subResults.getVisibility() == View.VISIBLE);
        // "stores" matches only the medical store under Health Care and not the grocery stores of
        // another category, which shows the scope limit.
        assertEquals(Arrays.asList("Navjeevan Medical Stores"), rows(subResults));
        // A second query lists only its own matches, here and on a category's list screen.
        ((SearchView) sub.findViewById(R.id.search_sv)).setQuery("wellness", true);
        // Waiting for the new match, then checking the whole list, shows the second query replaced
        // the first one's rows instead of adding to them.
        TestSupport.waitUntil(() -> rows(subResults).contains("Wellness Chemist"));
        assertEquals(Arrays.asList("Wellness Chemist"), rows(subResults));

        DirectoryListActivity list = Robolectric.buildActivity(DirectoryListActivity.class,
                new Intent(top, DirectoryListActivity.class).putExtra("categoryid", "5").putExtra("categoryname", "Clinics")
                        .putExtra("image", server.baseUrl() + "/media/directory/clinics.png")).setup().get();
        final RecyclerView rv = list.findViewById(R.id.business_info_rv);
        TestSupport.waitUntil(() -> rows(rv).size() == 5);
        SearchView box = list.findViewById(R.id.search_sv);
        box.setQuery("homeopathy", true);
        TestSupport.waitUntil(() -> rows(rv).contains("Om Homeopathy Clinic"));
        assertEquals(Arrays.asList("Om Homeopathy Clinic"), rows(rv));
        // The emptied box starts the category again from its first page.
        box.setQuery("", false);
        TestSupport.waitUntil(() -> rows(rv).contains("Sai Dental Clinic"));
        assertEquals(Arrays.asList("Sai Dental Clinic", "Shree Eye Clinic", "Dahisar Child Care Clinic",
                "Anand Skin Clinic", "Lifeline Physiotherapy Centre"), rows(rv));
    }

    @Test
    public void aBusinessWithNoDescriptionShowsNoneInAReusedRow() throws Exception {
        // Editing the row returned by find changes what the server serves; business 2 is Shree Eye
        // Clinic, at position 1 in Clinics.
        server.store().find("directories", "id", 2).put("description", JSONObject.NULL);
        DirectoryListActivity list = Robolectric.buildActivity(DirectoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity.class).putExtra("categoryid", "5")
                        .putExtra("categoryname", "Clinics").putExtra("image", server.baseUrl() + "/media/directory/clinics.png")).setup().get();
        final RecyclerView rv = list.findViewById(R.id.business_info_rv);
        TestSupport.waitUntil(() -> rows(rv).size() == 5);
        // One holder is bound to row 0 and then to row 1, as a recycled row would be, so a
        // description left over from row 0 or a printed JSON null would fail the empty-text check.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals("Shree Eye Clinic", ((TextView) holder.itemView.findViewById(R.id.bd_grid_tv)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.desc_tv)).getText().toString());
    }

    @Test
    public void gridsKeepTheirOwnPageAndLoadMoreAcrossSearches() throws Exception {
        // Eleven top-level categories and eleven under Health Care: pages of 5, 5 and 1.
        JSONObject grocery = server.store().find("directory_categories", "id", 1);
        for (int i = 0; i < 7; i++) {
            // Each new row is a copy made through toString, so the seeded grocery row in the store
            // is not changed; 4 seeded plus 7 gives 11.
            server.store().insert("directory_categories", new JSONObject(grocery.toString()).put("id", 100 + i).put("name", "Category " + i));
        }
        for (int i = 0; i < 9; i++) {
            // parent_id 2 files these under Health Care: its 2 seeded subcategories plus 9 gives
            // 11.
            server.store().insert("directory_categories", new JSONObject(grocery.toString()).put("id", 200 + i).put("name", "Health " + i).put("parent_id", 2));
        }
        DirectoryCategoryActivity top = Robolectric.buildActivity(DirectoryCategoryActivity.class).setup().get();
        DirectorySubcategoryActivity sub = Robolectric.buildActivity(DirectorySubcategoryActivity.class,
                new Intent(top, DirectorySubcategoryActivity.class).putExtra("categoryid", "2").putExtra("title", "Health Care")
                        .putExtra("image", server.baseUrl() + "/media/directory/health.png")).setup().get();
        // Both the top-level screen and a subcategory screen must keep the same paging rules.
        for (android.app.Activity screen : Arrays.asList(top, sub)) {
            final GridView grid = loadedGrid(screen);
            final View more = screen.findViewById(R.id.load_more_tv);
            more.performClick();
            // One load-more takes the grid from its first page of 5 to 10.
            TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 10);
            // After a search without results, the emptied box gives the grid back its load-more.
            SearchView search = screen.findViewById(R.id.search_sv);
            search.setQuery("pizza", true);
            TestSupport.waitUntil(() -> more.getVisibility() == View.GONE);
            search.setQuery("", false);
            // Checked without waiting, so the empty box must restore load-more at once.
            assertEquals(View.VISIBLE, more.getVisibility());
            // Paging a search leaves the grid's page where it was.
            search.setQuery("clinic", true);
            final RecyclerView results = screen.findViewById(R.id.business_lv);
            TestSupport.waitUntil(() -> results.getVisibility() == View.VISIBLE);
            search.setQuery("", false);
            // The grid goes on from its own page after a search and its paging, so this click
            // brings only the last page of 1.
            more.performClick();
            TestSupport.waitUntil(() -> grid.getAdapter().getCount() > 10);
            assertEquals(11, grid.getAdapter().getCount());
            // The final cell is the last row inserted, which shows new rows come after the seeded
            // ones.
            assertEquals(screen == top ? "Category 6" : "Health 8", cells(grid).get(10));
        }
    }

    @Test
    public void businessDetailsDialAndShare() throws Exception {
        // The text holds a '#' and a '%', which must reach the WebView unescaped.
        String description = "<p style=\"color:#0a7\">Braces at 20% off.</p>";
        server.store().find("directories", "id", 1).put("description", description);
        DirectoryListActivity list = Robolectric.buildActivity(DirectoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectoryListActivity.class).putExtra("categoryid", "5")
                        .putExtra("categoryname", "Clinics").putExtra("image", server.baseUrl() + "/media/directory/clinics.png")).setup().get();
        final RecyclerView rv = list.findViewById(R.id.business_info_rv);
        TestSupport.waitUntil(() -> rv.getAdapter() != null);
        row(rv, 0).performClick();
        DirectoryDetailsActivity details = Robolectric.buildActivity(DirectoryDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Sai Dental Clinic", ((TextView) details.findViewById(R.id.name_tv)).getText().toString());
        // The rating is compared as a float within 0.01.
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.rate_rb)).getRating(), 0.01);
        // A colour and a percent sign reach the page as written.
        assertEquals(description, shadowOf((WebView) details.findViewById(R.id.business_wv)).getLastLoadDataWithBaseURL().data);
        ListView contacts = details.findViewById(R.id.contact_lv);
        // Two contact rows; the second is the phone number used by the dial check.
        assertEquals(2, contacts.getAdapter().getCount());

        contacts.performItemClick(null, 1, 1);
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Dialing opens the dialer with a tel: Uri instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820012345", dial.getDataString());

        // The share buttons are shown only after the show button is tapped.
        details.findViewById(R.id.show_fab).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.fb_fab).getVisibility());
        // The shared link is built from the server's base URL and the business id, 1 for the first
        // row.
        String link = server.baseUrl() + "/directory/1";
        details.findViewById(R.id.fb_fab).performClick();
        Intent facebook = shadowOf(details).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        // One share only needs the link somewhere in its text, while the other must send exactly
        // the link.
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        details.findViewById(R.id.whatsapp_fab).performClick();
        Intent whatsapp = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(link, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }
}
