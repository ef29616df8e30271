/*
 * Builds the news screen, which shows one tab per news category in a ViewPager. onCreate sets up
 * the toolbar and drawer, then init checks connectivity and queues a Volley request for the
 * categories. The response callback parses the categories, filters them and hands the result to
 * setTabs, which wires the pager to the tabs and starts a background task to download the tab
 * icons. When that task finishes it calls onSuccess on the main thread to set the icons. The
 * fields pager, tabs, categoryList and dialog are assigned in init or requestCategories and then
 * read by these later callbacks.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.CategoryAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.CategoryModel;
import com.ralvelia.dahisarconnect.Parsers.CategoryParser;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener{

    ViewPager pager;
    /**
     * categoryList holds every parsed category, while sortedList holds only those whose sort order
     * equals their 1-based position, and the tabs are built from sortedList.
     */
    List<CategoryModel> categoryList,sortedList;
    /**
     * Assigned only when the connectivity check passes, which is why the error paths check it for
     * null before dismissing.
     */
    ProgressDialog dialog;
    TabLayout tabs;
    Tracker mTracker;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // The toolbar and drawer are set up first, and init then assigns pager and tabs before its
        // request callback can use them.
        setToolbar();
        init();

    }
    /**
     * Has no effect beyond a toast when the list is empty, because the adapter, tab wiring and
     * icon download all depend on at least one category.
     */
    private void setTabs(final List<CategoryModel> categoryList) {

        if(categoryList.size() > 0) {
            int numOfTabs = categoryList.size();
            System.out.println("NumbOfTabs : "+numOfTabs);
            // The list size is passed as the page count, so the pager gets exactly one page per
            // category.
            CategoryAdapter adapter = new CategoryAdapter
                    (getSupportFragmentManager(), categoryList,numOfTabs, "news");
            pager.setAdapter(adapter);
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabs.setTabTextColors(getResources().getColorStateList(R.color.textColorPrimary));
            tabs.setupWithViewPager(pager);
            // The two listeners keep swiping and tab taps in step in both directions after
            // setupWithViewPager has created the tabs.
            pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

            tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
            //Change color of tabs:
            tabs.setVisibility(View.VISIBLE);
            // Sets the unselected text to black and the selected text to the red, replacing the
            // colour state list applied a few lines above.
            tabs.setTabTextColors(Color.parseColor("#000000"),
                    Color.parseColor("#CB212E"  ));
            String[] img = new String[categoryList.size()];
            // If reading one entry throws, its slot in img stays null and the loop moves on, so
            // every index still matches its tab.
            for(int i=0;i<categoryList.size();i++)
              {
                  try {
                      Log.e("Imagessss",categoryList.get(i).getImage());
                       img[i] = categoryList.get(i).getImage();
                  }
                  catch (Exception e){
                      e.printStackTrace();
                  }
              }
            // Load the tab icons in the background
            new NewsActivity.getDrawable(this,img).execute();

            // Only the presence of the extra is checked, never its value. The first category named
            // "job vacancies" or "career" (case ignored) is selected, and the break stops any
            // later match from overriding it.
            if(getIntent().hasExtra("tab")){
                for(int i=0; i<categoryList.size(); i++){
                    if(categoryList.get(i).getCategoryName()
                            .equalsIgnoreCase("job vacancies")
                            || categoryList.get(i).getCategoryName()
                            .equalsIgnoreCase("career")){
                        tabs.getTabAt(i).select();
                        break;
                    }
                }
            }

        }
        else {
            Toast.makeText(this, "No Subcategories Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the pager and tab views before the request is queued, because the response callback
     * uses them through setTabs.
     */
    private void init() {
        pager = (ViewPager)findViewById(R.id.category_pager);
        tabs = (TabLayout)findViewById(R.id.category_tabs);
        final NetworkConnection connection = new NetworkConnection();

        if(connection.checkInternetConnection(this)){
            requestCategories();
            // Volley delivers responses on the main thread after this method returns, so dialog is
            // already assigned when the listener runs.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        }
        else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title;
        title = new SpannableStringBuilder("News & Updates");
        // The span covers the whole title, from 0 to its length, so the asset font applies to
        // every character.
        title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator turned off, the toggle no longer opens the drawer itself. The
        // custom menu icon and the click listener below take over opening and closing it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(this.getResources(), R.drawable.menu, this.getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colours instead of a uniform tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        new HelperMethods().onHeaderViewClicks(this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(this, item.getItemId());
        // Returning false leaves the tapped item unhighlighted, while HelperMethods handles the
        // navigation.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        new HelperMethods().setNotificationBadge(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this, item.getItemId());
        // The app's handling runs first, then the default handling still runs for the item.
        return super.onOptionsItemSelected(item);
    }

    private void requestCategories() {
        String url = new API(this).getAPI_GET_CATEGORIES();
        Log.e("News Categories",url);
        // A new list is created on each request, so tabs never collect categories from an earlier
        // response.
        sortedList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response",response.toString());
                        CategoryParser parser = new CategoryParser(response.toString(),NewsActivity.this);
                        categoryList = parser.parse();

                        // Keep only categories whose sort order matches their position
                        for (int i = 0; i < categoryList.size(); i++) {
                            // Sort orders are strings parsed here. With orders "1","3","4",
                            // position 1 matches, but 2≠3 and 3≠4, so only the first entry is
                            // kept. A non-numeric value makes parseInt throw.
                            if( (i+1) ==Integer.parseInt(categoryList.get(i).getSortOrder())){
                                sortedList.add(categoryList.get(i));
                            }
                        }
                        // The emptiness test uses the full list. If every entry was filtered out,
                        // setTabs receives an empty list and shows its own "No Subcategories
                        // Found" toast.
                        if(categoryList.size() > 0) {
                            setTabs(sortedList);
                            dialog.dismiss();
                        }
                        else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Toast.makeText(NewsActivity.this, "No Categories", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(NewsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });

        // The URL doubles as the request tag in the application's shared queue.
        ApplicationInfinite.getInstance().addToRequestQueue(request,url);
    }

    /**
     * onBack Pressed
     */
    @Override
    public void onBackPressed() {
        // Back opens HomeActivity with the task cleared, instead of just finishing this screen.
        Intent i = new Intent(NewsActivity.this,HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen counts as another screen view.
        ApplicationInfinite.getInstance().trackScreenView("News Screen");
    }

    /**
     * Returns an ImageView immediately, while Picasso fills it in asynchronously once the image
     * loads.
     */
    private View createTabItemView(String image) {
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        imageView.setLayoutParams(layoutParams);
        Picasso.with(this).load(image).into(imageView);

        return imageView;
    }

    /**
     * Called from the task's onPostExecute on the main thread, with one drawable per tab. Any
     * exception is caught and printed, which stops the loop and leaves the later tabs without
     * icons.
     */
    public void onSuccess(Drawable[] drawables){
        try {
            for (int i = 0; i < drawables.length ; i++) {
                tabs.getTabAt(i).setIcon(drawables[i]);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Blocks while connecting and reading, so it must run off the main thread, which is why the
     * AsyncTask calls it. BitmapFactory.decodeStream returns null when the data cannot be decoded.
     */
    public Drawable drawableFromUrl(String url) throws IOException {
        Bitmap bitmap;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();

        bitmap = BitmapFactory.decodeStream(input);
        input.close();
        Drawable tabDrawable=new BitmapDrawable(bitmap);
        return tabDrawable;
    }

    /**
     * Downloads the tab icons in the background and returns them to the activity it was given.
     */
    public class getDrawable extends AsyncTask<Void,Void,Drawable[]> {

        String[] url;
        NewsActivity activity;

        public getDrawable(NewsActivity activity, String[] url){
            this.url = url;
            this.activity = activity;
        }
        @Override
        protected Drawable[] doInBackground(Void... params) {
            // The array has one slot per URL, and a failed download leaves null in its slot so the
            // indexes stay aligned with the tabs.
            Drawable[] drawables = new Drawable[url.length];
            for (int i = 0; i < url.length; i++) {
                try {
                   drawables[i] = drawableFromUrl(url[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return drawables;
        }

        @Override
        protected void onPostExecute(Drawable[] drawables) {
            super.onPostExecute(drawables);
            // onPostExecute runs on the main thread, which is what allows onSuccess to modify the
            // tab views.
            activity.onSuccess(drawables);
        }
    }


}
