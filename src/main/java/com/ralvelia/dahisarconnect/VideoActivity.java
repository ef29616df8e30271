/*
 * Shows one tab per video category in a ViewPager, in the same way NewsActivity does for news.
 * onCreate sets up the toolbar and drawer, then init queues the category request; its response
 * is parsed by VideoCatParser and handed to setTabs, whose pages are VideoFragments.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.VideoCategoryAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.VideoCatModel;
import com.ralvelia.dahisarconnect.Parsers.VideoCatParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Implementing the drawer listener routes taps on navigation menu items back to
 * onNavigationItemSelected.
 */
public class VideoActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    ViewPager pager;
    TabLayout tabs;
    /**
     * Holds the last parsed categories; it is set only in the response listener.
     */
    List<VideoCatModel> categoryList;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setToolbar();
        init();
    }

    private void init() {
        // The pager and tabs are looked up before the network check, so setTabs can use them
        // whenever the response arrives.
        pager = (ViewPager) findViewById(R.id.video_pager);
        tabs = (TabLayout) findViewById(R.id.video_tabs);
        if (new NetworkConnection().checkInternetConnection(this)) {
            requestCategories();
            // The listeners null-check this field before dismissing, so they do not depend on the
            // dialog having been shown.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void setTabs(List<VideoCatModel> categoryList) {
        // With no categories the pager stays without an adapter and the tab strip is not made
        // visible.
        if (categoryList.size() > 0) {
            // There is one page per category; the count is passed alongside the list and here
            // equals its size.
            VideoCategoryAdapter adapter = new VideoCategoryAdapter(getSupportFragmentManager(), categoryList, categoryList.size());
            pager.setAdapter(adapter);
            // Scrollable mode lets many category titles run sideways instead of being squeezed
            // into the screen width.
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Once linked, the tabs take their titles from the pager adapter.
            tabs.setupWithViewPager(pager);
            // Unselected tabs are black and the selected tab is #CB212E.
            tabs.setTabTextColors(Color.parseColor("#000000"), Color.parseColor("#CB212E"));
            tabs.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "No Categories", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestCategories() {
        String url = new API(this).getAPI_GET_VIDEO_CATEGORIES();
        Log.e("Video Categories", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // VideoCatParser takes a string, so the JSON object is serialized back to
                        // text before parsing.
                        categoryList = new VideoCatParser(response.toString(), VideoActivity.this).parse();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // This runs after the dialog is dismissed, so an empty result shows "No
                        // Categories" with the dialog already gone.
                        setTabs(categoryList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(VideoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Videos");
        // The custom typeface span covers the whole "Videos" title, from 0 to its length.
        title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator turned off, the toolbar shows the menu drawable set next. Taps
        // on it go to the navigation click listener below instead of the toggle.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the drawer on the start edge: it closes the drawer when it is
                // visible (even partly, mid-slide) and otherwise opens it.
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colors instead of the default tint.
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
        new HelperMethods().setNotificationBadge(this, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this, item.getItemId());
        // The helper acts on the item first, and the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeActivity. CLEAR_TASK with NEW_TASK empties the current task so
        // the new home screen is alone in it. super.onBackPressed is not called, so back never
        // simply pops this screen.
        Intent i = new Intent(VideoActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counted on every resume, not only on first creation.
        ApplicationInfinite.getInstance().trackScreenView("Video Screen");
    }
}
