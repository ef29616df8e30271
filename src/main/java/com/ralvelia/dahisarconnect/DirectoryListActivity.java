/*
 * Lists the businesses of one category, given through the intent as an id, a name and an image,
 * paging results from the directories API with an optional search term. getData checks
 * connectivity and shows a progress dialog. requestDirectories then builds the URL from
 * categoryId, the encoded search term and page, and sends a Volley GET whose callbacks dismiss
 * that dialog. Each non-empty page is appended to directoryList, page advances and the load-more
 * button stays shown; an empty page hides the button. The search box and the load-more button both
 * call getData, so they share the same page counter and accumulated list; a changed query empties
 * that list and starts again at page 1.
 */
package com.ralvelia.dahisarconnect;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.BusinessDirectoryAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.ralvelia.dahisarconnect.Parsers.BusinessDirectoryParser;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class DirectoryListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    ImageView catIV;
    TextView catTV;
    ImageView loadMoreTV;
    RecyclerView businessInfoRV;
    SearchView searchSV;
    String categoryId;
    Dialog dialog;
    /**
     * Next page number to request; it starts at 1 and advances only after a page that returned at
     * least one entry.
     */
    int page = 1;
    /**
     * Holds every entry loaded so far; each response appends to it, and the adapter is rebuilt
     * over the whole list.
     */
    ArrayList<BusinessDirectoryModel> directoryList;
    String categoryname,image="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_list);

        setToolbar();
        init();
        // Loads the first page with no search term as soon as the views exist.
        getData("");
        searchSV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getData(query);
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A changed query, or the emptied box, starts again from an empty list at page 1.
                // Clearing the box reloads with an empty search; typing sends no request until submit.
                page = 1;
                directoryList.clear();
                if(newText.length() == 0)
                    getData("");

                return false;
            }
        });

        loadMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next page for whatever text is currently in the search box.
                getData(searchSV.getQuery().toString());
            }
        });
    }

    private void init() {
        categoryId = getIntent().getStringExtra("categoryid");
        categoryname = getIntent().getStringExtra("categoryname");
        image = getIntent().getStringExtra("image");

        catIV = (ImageView) findViewById(R.id.iv_cat);
        catTV = (TextView) findViewById(R.id.tv_cat);

        // The category image from the intent loads asynchronously into the header next to the
        // category name.
        Picasso.with(DirectoryListActivity.this)
                .load(image)
                .into(catIV);

        catTV.setText(categoryname);
        businessInfoRV = (RecyclerView) findViewById(R.id.business_info_rv);
        searchSV = (SearchView) findViewById(R.id.search_sv);
        loadMoreTV = (ImageView) findViewById(R.id.load_more_tv);
        directoryList = new ArrayList<>();

        setFonts();
    }

    private void getData(String search) {
        if(new NetworkConnection().checkInternetConnection(this)) {
            // The dialog is kept in a field because the Volley callbacks dismiss it; when offline,
            // neither a request nor a dialog is created, only a toast.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
            requestDirectories(search);
        } else
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    private void showMore(boolean isVisible) {
        if(isVisible)
            loadMoreTV.setVisibility(View.VISIBLE);
        else
            loadMoreTV.setVisibility(View.GONE);
    }

    private void requestDirectories(String search) {
        String encodedSearch;
        try {
            // Encodes the term for a query string, so "tea shop" becomes "tea+shop"; UTF-8 is
            // always supported in Java, and the fallback keeps the raw text.
            encodedSearch = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedSearch = search;
        }
        // The parameters are appended directly to the base string from API: category 5, search
        // "tea shop" and page 2 add "category_id=5&search=tea+shop&page_number=2".
        String API_URL = new API(this).getAPI_GET_BUSINESS_DIRECTORIES()+"category_id="+categoryId+"&search="+encodedSearch+"&page_number="+page;
        Log.e("API URL Firectories",API_URL);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API_URL, null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("URL",API_URL);
                Log.e("Response", response.toString());
                dialog.dismiss();
                // Taken before appending, so with 10 entries already loaded and 10 new ones, the
                // list scrolls to index 10, the first new entry.
                int lastPosition = directoryList.size();
                ArrayList<BusinessDirectoryModel> list = new BusinessDirectoryParser(DirectoryListActivity.this,response.toString()).parse();
                if(list.size() > 0) {
                    directoryList.addAll(list);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(DirectoryListActivity.this);
                    businessInfoRV.setLayoutManager(layoutManager);
                    businessInfoRV.setAdapter(new BusinessDirectoryAdapter(DirectoryListActivity.this,directoryList));
                    page++;
                    // Scrolling is needed because the freshly set adapter would otherwise start at
                    // the top.
                    businessInfoRV.scrollToPosition(lastPosition);
                    showMore(true);
                } else {
                    // An empty page hides load more and leaves page unchanged, so the next request
                    // asks for the same page again.
                    showMore(false);
                    Toast.makeText(DirectoryListActivity.this, "No directories found", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Errors also dismiss the dialog, so it never stays open after a failed request.
                dialog.dismiss();
                Toast.makeText(DirectoryListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Queued through the application singleton, with the URL passed as the second argument.
        ApplicationInfinite.getInstance().addToRequestQueue(jsonObjectRequest, API_URL);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Local Directories");
        // Spans the whole title with the Roboto font loaded from assets; CustomTypefaceSpan
        // receives an empty family name and the typeface.
        title.setSpan (new CustomTypefaceSpan("" , custom_font), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        toggle.syncState();
        // The drawer indicator is replaced by the menu drawable, and the click listener below
        // opens or closes the drawer from the start edge.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);//To set default colors of drawer items
        navigationView.setNavigationItemSelectedListener(this);

        new HelperMethods().onHeaderViewClicks(this,drawer,navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(this,item.getItemId());
        // Returning false keeps the tapped item unhighlighted, while HelperMethods handles the
        // navigation.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        new HelperMethods().setNotificationBadge(this,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this,item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(this, searchSV);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the application's tracker each time it comes to the front.
        ApplicationInfinite.getInstance().trackScreenView("Directory Listing Screen");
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
