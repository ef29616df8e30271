/*
 * Shows a paged grid of business directory categories loaded from the server, plus a search mode
 * that lists matching businesses in place of the grid. Both flows send a Volley JSON GET through
 * the application's request queue, parse the reply, append it to their list and rebuild the
 * adapter, with a progress dialog open while a request is pending. The one load-more image fetches
 * the next page for whichever view is visible, and each flow keeps its own page counter. Tapping a
 * category opens the subcategory screen, and the drawer, options menu and back button handle
 * navigation.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.BusinessDirectoryAdapter;
import com.ralvelia.dahisarconnect.Adapters.BusinessDirectoryCategoryAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryCategory;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.ralvelia.dahisarconnect.Parsers.BusinessDirectoryCategoryParser;
import com.ralvelia.dahisarconnect.Parsers.BusinessDirectoryParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONObject;

public class DirectoryCategoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    GridView businessDirectoryGV;
    RecyclerView businessLV;
    SearchView searchSV;
    ArrayList<BusinessDirectoryCategory> directoryCategoryList;
    ArrayList<BusinessDirectoryModel> businessList;
    ProgressDialog dialog;
    ImageView loadMoreTV;
    /**
     * Next page number to request, starting at 1: page for the categories and searchPage for the
     * search results; each advances only after a non-empty response.
     */
    int page=1, searchPage=1;
    /**
     * False once the categories came to an empty page, so the grid has no more to load.
     */
    boolean moreCategories = true;
    Tracker mTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_category);
        setToolbar();
        init();

        businessDirectoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is always built from directoryCategoryList itself, so a grid
                // position indexes the same list.
                BusinessDirectoryCategory category = directoryCategoryList.get(position);
                Intent intent = new Intent(DirectoryCategoryActivity.this, DirectorySubcategoryActivity.class);
                intent.putExtra("categoryid", category.getCategoryId());
                intent.putExtra("image", category.getImageUrl());
                intent.putExtra("parent_id", category.getParent_id());
                intent.putExtra("title", category.getCategoryName());

                startActivity(intent);
            }
        });

        searchSV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchDirectory(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text only switches back to the grid, with the grid's own load-more,
                // and keeps the loaded results and search page; any non-empty edit resets both so
                // the next submit starts at page 1.
                if(newText.length() == 0) {
                    businessLV.setVisibility(View.GONE);
                    businessDirectoryGV.setVisibility(View.VISIBLE);
                    showMore(moreCategories);

                }else {
                    // a changed query starts a new search from the first page
                    searchPage=1;
                    businessList.clear();
                }

                return true;
            }
        });

        loadMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible view decides which flow to page: with search results shown, the
                // current query text is sent again with the advanced page.
                if(businessLV.getVisibility() == View.VISIBLE)
                    searchDirectory(searchSV.getQuery().toString());
                else
                    getData();
            }
        });

    }

    private void init() {
        businessDirectoryGV = (GridView) findViewById(R.id.businessdirectory_gv);
        businessLV = (RecyclerView) findViewById(R.id.business_lv);
        searchSV = (SearchView) findViewById(R.id.search_sv);
        loadMoreTV = (ImageView) findViewById(R.id.load_more_tv);

        // Both lists must exist before getData, because the response callbacks append to them.
        businessList = new ArrayList<>();
        directoryCategoryList = new ArrayList<>();

        setFonts();
        getData();
    }

    private void getData() {
        NetworkConnection networkCheck = new NetworkConnection();
        // With no connection nothing is queued and no dialog is opened, so the screen stays as it
        // was.
        if (networkCheck.checkInternetConnection(this)) {
            requestCategories();
            // The dialog is assigned after the request is queued; Volley delivers responses on the
            // main thread, so the callback that dismisses it runs after this method returns.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    private void searchDirectory(String query) {
        NetworkConnection networkCheck = new NetworkConnection();
        if (networkCheck.checkInternetConnection(this)) {
            requestSearch(query);
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    private void requestCategories() {
        // The page is sent as a query parameter appended to the categories endpoint.
        String API_URL = new API(this).getAPI_GET_BUSINESSCATEGORIES()+"?page_number="+page;
        Log.e("category API_URL", API_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.e("Response", response.toString());
                // Size before appending is the index of the first new item: with 20 categories
                // loaded and page 2 returning 20 more, the grid scrolls to position 20.
                int scroll_position=directoryCategoryList.size();
                ArrayList<BusinessDirectoryCategory> categories = new BusinessDirectoryCategoryParser(DirectoryCategoryActivity.this, response.toString()).parse();
                // An empty page hides load-more and leaves page unchanged, so no further pages are
                // offered.
                if (categories.size() > 0) {
                    directoryCategoryList.addAll(categories);
                    // A new adapter over the whole list replaces the old one on every page, so the
                    // grid shows all pages loaded so far.
                    businessDirectoryGV.setAdapter(new BusinessDirectoryCategoryAdapter(DirectoryCategoryActivity.this, directoryCategoryList));
                    page++;
                    businessDirectoryGV.setVisibility(View.VISIBLE);
                    businessLV.setVisibility(View.GONE);

                    businessDirectoryGV.smoothScrollToPosition(scroll_position);
                    showMore(true);
                } else {
                    moreCategories = false;
                    showMore(false);
                    Toast.makeText(DirectoryCategoryActivity.this, "No Categories", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                // On failure page is not advanced, so pressing load-more again requests the same
                // page.
                dialog.dismiss();
                Toast.makeText(DirectoryCategoryActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // The URL doubles as the request's tag in the queue.
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    private void showMore(boolean showMore) {
        if(showMore)
            loadMoreTV.setVisibility(View.VISIBLE);
        else
            loadMoreTV.setVisibility(View.GONE);

    }

    private void requestSearch(String search) {
        // The query is percent-encoded, so "tea shop" is sent as "tea%20shop"; no "?" is added
        // here, unlike requestCategories, so the separator comes from the string the API object
        // returns.
        String API_URL = new API(this).getAPI_GET_BUSINESS_DIRECTORIES()+ "search="+Uri.encode(search)+"&page_number="+searchPage;
        Log.e("Search API_URL",API_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.e("Response", response.toString());
                // As with categories, the pre-append size marks where the new results start, so
                // the list scrolls to the first result of the new page.
                int scroll_position=businessList.size();
                ArrayList<BusinessDirectoryModel> results = new BusinessDirectoryParser(DirectoryCategoryActivity.this, response.toString()).parse();
                if (results.size() > 0) {
                    businessList.addAll(results);
                    // Receiving results switches the screen from the category grid to the result
                    // list and shows load-more for the next page.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(DirectoryCategoryActivity.this);
                    businessLV.setLayoutManager(mLayoutManager);
                    businessDirectoryGV.setVisibility(View.GONE);
                    businessLV.setVisibility(View.VISIBLE);
                    showMore(true);
                    searchPage++;
                    businessLV.setAdapter(new BusinessDirectoryAdapter(DirectoryCategoryActivity.this, businessList));
                    businessLV.scrollToPosition(scroll_position);

                } else {
                    // Zero results hides load-more and keeps whatever list is currently visible.
                    showMore(false);
                    Toast.makeText(DirectoryCategoryActivity.this, "No Results", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(DirectoryCategoryActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //setting title font
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder spannableString = new SpannableStringBuilder("Local Directories");
        // The span covers the whole title, from 0 to its length, so every character uses the
        // Roboto face.
        spannableString.setSpan(new CustomTypefaceSpan("", font), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.business_directory_drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The toggle's own indicator is turned off and the menu drawable is used as the up icon,
        // so the click listener below does the opening and closing instead of the toggle.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon opens the start-side drawer, or closes it when it is already
                // visible.
                if (drawer.isDrawerVisible(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        new HelperMethods().onHeaderViewClicks(this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(this, item.getItemId());
        // Returning false means the tapped item is not shown as selected in the drawer.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The badge is applied after inflation because it needs the inflated menu.
        new HelperMethods().setNotificationBadge(this, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this, item.getItemId());
        // The helper handles the item first, then the default handling runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode: the grid reappears and the query is emptied without
        // submitting.
        if(businessLV.getVisibility() == View.VISIBLE) {
            businessLV.setVisibility(View.GONE);
            businessDirectoryGV.setVisibility(View.VISIBLE);
            // Passing false sets the text without triggering a search.
            searchSV.setQuery("", false);
            searchSV.clearFocus();
        } else {
            // From the grid, back goes to HomeActivity with these flags rather than calling super,
            // so this method never finishes the activity itself.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void setFonts() {
        // Only the search box gets the regular font here; the title font is set in setToolbar.
        new Fonts().setRegularFonts(this, searchSV);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is recorded on every resume, not only on first creation, so returning
        // from a subcategory counts again.
        ApplicationInfinite.getInstance().trackScreenView("Directory Category Screen");
    }

    @Override
    protected void onDestroy() {
        // A request still pending answers after the screen is gone; its dialog is closed here,
        // while the window still exists, so the answer's own dismiss then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
