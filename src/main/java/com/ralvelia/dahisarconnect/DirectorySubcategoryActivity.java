/*
 * Shows the subcategories of one directory category in a grid and lets the user search businesses
 * inside that category, with the results in a list that replaces the grid. The category id, image
 * and title arrive as intent extras, and init binds the views and requests the first page. The
 * grid and the search list page through the server each with its own page counter, which only
 * moves forward after a non-empty response. The load-more image repeats whichever request matches
 * the view on screen. Each request opens a progress dialog that its response or error handler then
 * dismisses.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.BusinessDirectoryAdapter;
import com.ralvelia.dahisarconnect.Adapters.BusinessDirectorySubAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.ralvelia.dahisarconnect.Model.BusinessDirectorySubModel;
import com.ralvelia.dahisarconnect.Parsers.BusinessDirectoryParser;
import com.ralvelia.dahisarconnect.Parsers.BusinessDirectorySubParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class DirectorySubcategoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    RecyclerView businessLV;
    GridView businessDirectoryGV;
    TextView titleTv;
    ImageView mainCatIV;
    /**
     * Subcategories from every page loaded so far, in order. The grid adapter is built over this
     * same list, so a grid position indexes straight into it.
     */
    ArrayList<BusinessDirectorySubModel> subcategoryList;
    String categoryId;
    ProgressDialog dialog;
    /**
     * Next page to request, starting at 1: page for the subcategories and searchPage for the
     * search; each goes up only when a response returns at least one item.
     */
    int page = 1, searchPage = 1;
    /**
     * False once the subcategories came to an empty page, so the grid has no more to load.
     */
    boolean moreSubcategories = true;
    ImageView loadMoreTV;
    /**
     * Search results of the current query from every page fetched so far, shown by the
     * RecyclerView adapter.
     */
    ArrayList<BusinessDirectoryModel> businessList;
    SearchView searchSV;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_subcategory);
        setToolbar();
        // init reads the extras and calls getData, so the grid listener below is attached while
        // that first request is still pending.
        init();
        businessDirectoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because the adapter was built over subcategoryList itself.
                BusinessDirectorySubModel model = subcategoryList.get(position);
                Intent intent = new Intent(DirectorySubcategoryActivity.this, DirectoryListActivity.class);
                intent.putExtra("categoryid" , model.getCategoryId());
                intent.putExtra("image" , model.getImageUrl());
                intent.putExtra("categoryname" , model.getCategoryName());
                startActivity(intent);
            }
        });

        searchSV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchDirectory(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query brings the subcategory grid back with its own load-more,
                // which calls getData again.
                if(newText.length()==0){
                    businessLV.setVisibility(View.GONE);
                    businessDirectoryGV.setVisibility(View.VISIBLE);
                    showMore(moreSubcategories);
                }else{
                    // A new query starts from an empty list at the first page, so the next submit
                    // asks for page_number=1 and lists only its own matches.
                    searchPage = 1;
                    businessList.clear();
                }
                return false;
            }
        });

        loadMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible view decides which paged request the next page belongs to.
                if(businessLV.getVisibility()==View.VISIBLE){
                    searchDirectory(searchSV.getQuery().toString());
                }else {
                    getData();
                }
            }
        });

    }

    private void init() {
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("categoryid");
        String image = intent.getStringExtra("image");
        String title = intent.getStringExtra("title");
        mainCatIV = (ImageView) findViewById(R.id.business_directory_logo_iv);
        titleTv = (TextView) findViewById(R.id.business_directory_title_tv);
        businessDirectoryGV = (GridView) findViewById(R.id.businessdirectory_gv);
        loadMoreTV = (ImageView) findViewById(R.id.load_more_tv);
        businessLV = (RecyclerView) findViewById(R.id.business_lv);
        searchSV = (SearchView) findViewById(R.id.search_sv);
        subcategoryList = new ArrayList<BusinessDirectorySubModel>();
        businessList = new ArrayList<BusinessDirectoryModel>();
        setFonts();
        // If the load call throws, the default image is set directly instead.
        try{
            Picasso.with(this)
                    .load(image)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(mainCatIV);
        }catch (Exception e){
            mainCatIV.setImageResource(R.drawable.default_image);
        }
        titleTv.setText(title);
        // Called last because the request handlers use the views and lists bound above.
        getData();
    }

    private void getData() {
        NetworkConnection connection = new NetworkConnection();
        // With no connection, no request is sent and no dialog opens; only a toast is shown.
        if(connection.checkInternetConnection(DirectorySubcategoryActivity.this)){
            requestSubCategories(categoryId);
            // Assigned after queueing, but Volley delivers responses on the main thread, so no
            // handler can run and dismiss it before this line completes.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        }else{
            Toast.makeText(DirectorySubcategoryActivity.this ,R.string.network_error, Toast.LENGTH_SHORT ).show();
        }
    }

    private void searchDirectory(String query) {
        NetworkConnection connection = new NetworkConnection();
        if(connection.checkInternetConnection(this)){
            requestSearch(query);
            dialog = ProgressDialog.show(DirectorySubcategoryActivity.this, "", "Please Wait...");
        }else{
            Toast.makeText(DirectorySubcategoryActivity.this ,R.string.network_error, Toast.LENGTH_SHORT ).show();
        }
    }

    private void requestSubCategories(final String categoryId) {
        // Example: with categoryId "12" and page 1, the endpoint gets
        // "?category_id=12&page_number=1"; after a non-empty reply the next call asks for page 2.
        String url = new API(this).getAPI_GET_BUSINESSCATEGORIES() + "?category_id=" + categoryId + "&page_number=" + page;
        Log.e("API" ,"subcategories" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response" , response.toString());
                        // Size before appending, so the scroll target is the first new item. For
                        // example, 20 items loaded plus 10 new scrolls to position 20.
                        int lastPosition = subcategoryList.size();
                        ArrayList<BusinessDirectorySubModel> list = new BusinessDirectorySubParser(DirectorySubcategoryActivity.this ,response.toString() ).parse(categoryId);
                        if(list.size()>0){
                            subcategoryList.addAll(list);
                            // A new adapter is set over the whole grown list each time, rather
                            // than notifying the old one.
                            businessDirectoryGV.setAdapter(new BusinessDirectorySubAdapter(DirectorySubcategoryActivity.this , subcategoryList));
                            businessDirectoryGV.smoothScrollToPosition(lastPosition);
                            page++;
                            showMore(true);
                        }else {
                            // An empty page after earlier pages means the listing is exhausted, so
                            // load-more is hidden.
                            if(subcategoryList.size()>0){
                                Toast.makeText(DirectorySubcategoryActivity.this, "No Categories To Show", Toast.LENGTH_SHORT).show();
                                moreSubcategories = false;
                                showMore(false);
                            }else {
                                // No subcategories at all: go straight to the listing of this category
                                Intent intent = new Intent(DirectorySubcategoryActivity.this , DirectoryListActivity.class);
                                intent.putExtra("categoryid" ,categoryId);
                                intent.putExtra("image" , DirectorySubcategoryActivity.this.getIntent().getStringExtra("image"));
                                intent.putExtra("categoryname" , DirectorySubcategoryActivity.this.getIntent().getStringExtra("title"));
                                startActivity(intent);
                                // finish removes this screen, so pressing back from the listing
                                // skips the empty subcategory view.
                                finish();
                            }
                        }

                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // page is not advanced on failure, so tapping load-more asks for the same page
                // again.
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(DirectorySubcategoryActivity.this ,R.string.network_error, Toast.LENGTH_SHORT ).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request ,url);
    }

    private void showMore(boolean state) {
        // GONE also frees the image's layout space, unlike INVISIBLE.
        if(state){
            loadMoreTV.setVisibility(View.VISIBLE);
        }else {
            loadMoreTV.setVisibility(View.GONE);
        }
    }

    private void requestSearch(String search) {
        // Uri.encode percent-escapes the query, so "tea shop" is sent as "tea%20shop". The search
        // stays limited to this categoryId.
        final String API_URL = new API(DirectorySubcategoryActivity.this).getAPI_GET_BUSINESS_DIRECTORIES() +"search="+ Uri.encode(search)+ "&category_id=" + categoryId + "&page_number=" + searchPage;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("URL" , API_URL);
                        Log.e("Response" , response.toString());
                        int lastPosition=businessList.size();
                        ArrayList<BusinessDirectoryModel> list = new BusinessDirectoryParser(DirectorySubcategoryActivity.this ,response.toString() ).parse();
                        if(list.size()>0){
                            businessList.addAll(list);
                            LinearLayoutManager llm = new LinearLayoutManager(DirectorySubcategoryActivity.this);
                            businessLV.setLayoutManager(llm);
                            // The first non-empty result swaps the grid out for the result list.
                            businessDirectoryGV.setVisibility(View.GONE);
                            businessLV.setVisibility(View.VISIBLE);
                            searchPage++;
                            businessLV.setAdapter(new BusinessDirectoryAdapter(DirectorySubcategoryActivity.this , businessList));
                            businessLV.scrollToPosition(lastPosition);
                            showMore(true);
                        }else {
                            Toast.makeText(DirectorySubcategoryActivity.this, "No Results", Toast.LENGTH_SHORT).show();
                            // Reached on any empty page, whether it is the first page of a query
                            // or a later one.
                            showMore(false);
                        }
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(DirectorySubcategoryActivity.this ,R.string.network_error, Toast.LENGTH_SHORT ).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request ,API_URL);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Local Directories");
        // The span covers the whole title string, so all of it is drawn in the asset font.
        title.setSpan(new CustomTypefaceSpan("", font), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.business_directory_drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator disabled the toggle no longer opens the drawer itself, so the
        // custom menu icon and the click listener below do that.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon in its own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        new HelperMethods().onHeaderViewClicks(this ,drawer, navigationView);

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
        new HelperMethods().setNotificationBadge(this ,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this , item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While search results are on screen, back only returns to the grid and clears the query;
        // it leaves the activity only from the grid.
        if(businessLV.getVisibility()==View.VISIBLE){
            businessLV.setVisibility(View.GONE);
            businessDirectoryGV.setVisibility(View.VISIBLE);
            // Passing false sets the text without submitting a search.
            searchSV.setQuery("" , false);
            searchSV.clearFocus();
        }else {
            super.onBackPressed();
        }
    }

    private void setFonts() {
        new Fonts().setRegularFonts(this ,titleTv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a view of this screen under a fixed name each time it comes to the foreground.
        ApplicationInfinite.getInstance().trackScreenView("Directory SubCategory Screen");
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
