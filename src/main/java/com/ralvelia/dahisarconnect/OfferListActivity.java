/*
 * Lists offers by category with paging, switching between all offers and the user's redeemed
 * offers. On start it fetches the categories and builds a single-row grid sized for them. It then
 * picks the first category, unless one is already chosen, and loads its offers. Tapping a
 * category, either tab or the load-more image calls getData, which checks connectivity, queues the
 * request and shows a progress dialog. The fields page, catId and isRedeem are shared by these
 * handlers and read when the URL is built, and each response either restarts or extends offerList.
 * Back goes to the home screen in a fresh task.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.OfferAdapter;
import com.ralvelia.dahisarconnect.Adapters.OfferCatAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.Parsers.MyOfferParser;
import com.ralvelia.dahisarconnect.Parsers.OfferCategoryParser;
import com.ralvelia.dahisarconnect.Parsers.OfferParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfferListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    ListView offerLV;
    /**
     * Offers currently shown; a page 1 response replaces it, and later pages are appended to it.
     */
    List<OfferModel> offerList;
    Button addBTN;
    /**
     * The latest progress dialog; each request shows a new one, and the listeners dismiss
     * whichever dialog this field holds when the answer arrives.
     */
    ProgressDialog dialog;
    GridView catGV;
    List<OfferCategoryModel> categoryList;
    TextView offerTV,redeemTV;
    /**
     * Made visible after a page that returns offers, and hidden after an empty page.
     */
    ImageView loadmoreIV;
    /**
     * Page number sent as page_number, starting at 1; reset to 1 on every tab or category change
     * and raised by load more.
     */
    int page = 1;
    /**
     * Empty until the categories load, then the chosen category id; an empty value sends the
     * offers request with an empty category filter.
     */
    String catId = "";
    /**
     * Selects the redeemed-offer endpoint and parser instead of the general ones.
     */
    boolean isRedeem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerlist);
        setToolbar();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Offers Screen");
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

    /**
     * Looks up the views, starts the category load and wires the two tabs and the load-more image.
     */
    private void init() {
        offerLV = (ListView) findViewById(R.id.complain_rv);
        addBTN = (Button) findViewById(R.id.add_complain_btn);
        catGV = (GridView) findViewById(R.id.cat_gv);
        // offerLV is assigned twice; this second lookup, by offer_rv, is the one kept.
        offerLV = (ListView) findViewById(R.id.offer_rv);
        offerTV = (TextView) findViewById(R.id.offer_tv);
        redeemTV = (TextView) findViewById(R.id.redeem_tv);
        loadmoreIV = (ImageView) findViewById(R.id.load_more_iv);
        loadmoreIV.setVisibility(View.GONE);
        // The offers tab starts highlighted, matching isRedeem being false.
        offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));

        // requestCat is queued before the dialog is created; Volley answers on the main thread
        // only after this method returns, so dialog is set by the time the listener dismisses it.
        if (new NetworkConnection().checkInternetConnection(OfferListActivity.this)) {
            requestCat();
            dialog = ProgressDialog.show(OfferListActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(OfferListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        // Each tab swaps the two tab colors, resets to page 1 and reloads the current category in
        // its own mode.
        offerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = false;
                offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                redeemTV.setTextColor(getResources().getColor(R.color.login_hint));
                page = 1;
                getData(catId);
            }
        });

        redeemTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = true;
                offerTV.setTextColor(getResources().getColor(R.color.login_hint));
                redeemTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                page = 1;
                getData(catId);
            }
        });

        loadmoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the next page of the same category and mode; the response handler
                // appends its results.
                page++;
                getData(catId);
            }
        });

    }

    /**
     * Requests offers for categoryId only when checkInternetConnection reports a connection,
     * otherwise just toasts. Like init, it queues first and then shows the dialog that the
     * listeners dismiss.
     */
    private void getData(String categoryId) {

        if (new NetworkConnection().checkInternetConnection(OfferListActivity.this)) {
            requestOffers(categoryId);
            dialog = ProgressDialog.show(OfferListActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(OfferListActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list adapter for a non-empty offerList; otherwise it toasts that no offers were
     * found, or a server error when the list is null.
     */
    private void showData() {
        if (offerList != null) {
            if (offerList.size() > 0) {
                offerLV.setAdapter(new OfferAdapter(OfferListActivity.this, offerList));
            } else {
                Toast.makeText(OfferListActivity.this, "No Offers Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(OfferListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one of four URLs from categoryId and isRedeem, each with the current page. Example:
     * category "5", page 2, offers tab gives GET_OFFERS() plus "?category_id=5&page_number=2". The
     * redeem tab uses GET_MYOFFERS() with category_id, the stored entity id as user_id, and
     * page_number.
     */
    private void requestOffers(String categoryId) {

        String url;
        if (categoryId.equals("")) {
            if (isRedeem) {
                url = new API(this).GET_MYOFFERS() + "?user_id=" + new LoginPreferences(this).getEntityId() + "&page_number=" + page;
            } else {
                // With no category, category_id is sent with an empty value.
                url = new API(this).GET_OFFERS() + "?page_number=" + page + "&category_id=";
            }

        } else {
            if (isRedeem) {
                url = new API(this).GET_MYOFFERS() + "?category_id=" + categoryId + "&user_id=" + new LoginPreferences(this).getEntityId() + "&page_number=" + page;
            } else {
                url = new API(this).GET_OFFERS() + "?category_id=" + categoryId + "&page_number=" + page;
            }
        }

        Log.e("URL", "Offers : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                // Page 1 starts a new list; a later page adds to the offers already shown.
                List<OfferModel> shown = page > 1 ? offerList : new ArrayList<OfferModel>();

                // Each mode has its own parser; the fresh lists assigned first are replaced at
                // once by the parse result.
                if (!isRedeem) {
                    offerList = new ArrayList<>();
                    offerList = new OfferParser(OfferListActivity.this, response.toString()).parse();
                } else {
                    offerList = new ArrayList<>();
                    offerList = new MyOfferParser(OfferListActivity.this, response.toString()).parse();
                }


                // Example: page 1 gives 10 offers, so shown holds 10; load more then brings 10
                // more, making 20; an empty third page hides load more and keeps the 20 on screen.
                if (offerList != null) {
                    if (offerList.size() > 0) {
                        loadmoreIV.setVisibility(View.VISIBLE);
                        shown.addAll(offerList);
                        offerList = shown;
                        // A new adapter is set on each page, so the list is rebuilt with all
                        // offers so far.
                        offerLV.setAdapter(new OfferAdapter(OfferListActivity.this, offerList));
                    } else {
                        loadmoreIV.setVisibility(View.GONE);
                        offerList = shown;
                        offerLV.setAdapter(new OfferAdapter(OfferListActivity.this, offerList));
                        Toast.makeText(OfferListActivity.this, "No Offers Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a null parse result offerList is left null and the list view keeps its
                    // previous adapter.
                    Toast.makeText(OfferListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }

                // Runs after every branch of the response handler, closing the dialog that is
                // current when the answer arrives.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(OfferListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Offers");
        title.setSpan(new CustomTypefaceSpan("", myFont), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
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

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(OfferListActivity.this);
        new HelperMethods().onHeaderViewClicks(OfferListActivity.this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        new HelperMethods().onNavigationItemClick(OfferListActivity.this, id);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        new HelperMethods().setNotificationBadge(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        new HelperMethods().onOptionsMenuClick(OfferListActivity.this, id);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call super; it opens HomeActivity instead. CLEAR_TASK with NEW_TASK empties the
     * current task first, so this screen and any below it are removed and home becomes the root.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OfferListActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(OfferListActivity.this, addBTN);
    }

    /**
     * Loads the categories, lays them out in the grid and starts the first offers load, so offers
     * are not requested until a category id can be chosen.
     */
    private void requestCat() {

        String url = new API(this).GET_OFFER_CAT();
        Log.e("Check API Cat", url);
        // Starts empty and is replaced by the parsed list when the answer arrives.
        categoryList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                dialog.dismiss();
                // A screen already closed starts no further request or dialog.
                if (isDestroyed()) {
                    return;
                }
                Log.d("Response", response.toString());
                categoryList = new OfferCategoryParser(OfferListActivity.this, response).parseResponse();


                // A null or empty category list leaves the grid empty, and no offers are
                // requested.
                if (categoryList != null && categoryList.size() > 0) {
                    OfferCatAdapter adapter = new OfferCatAdapter(OfferListActivity.this, categoryList, catGV);

                    int categoryCount = categoryList.size();

                    // Each category column is a quarter of the screen width, scaled by half the density
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float density = metrics.density;
                    float scale = density / 2;

                    // Example: widthPixels 1080 and density 3 give a scale of 1.5; 1080 / 4 is 270
                    // in integer division, so each column is 405 px and four categories make the
                    // grid 1620 px wide. Each product is truncated by the int cast.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((metrics.widthPixels / 4) * categoryCount * scale), LinearLayout.LayoutParams.MATCH_PARENT);
                    catGV.setLayoutParams(params);
                    catGV.setColumnWidth((int) ((metrics.widthPixels / 4) * scale));
                    catGV.setStretchMode(GridView.STRETCH_SPACING);
                    // One column per category keeps all categories in a single row.
                    catGV.setNumColumns(categoryCount);
                    catGV.setAdapter(adapter);
                    // The first category is marked checked to match the default choice made below.
                    catGV.setItemChecked(0, true);
                    catGV.setSelected(true);
                    catGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Picking a category restarts at page 1 in the current tab's mode.
                            catId = categoryList.get(i).getId();
                            page = 1;
                            getData(catId);
                        }
                    });
                    // A catId kept from an earlier choice is reused; otherwise the first category
                    // is taken.
                    if (catId.equals("")) {
                        catId = categoryList.get(0).getId();
                    }
                    // getData creates a new dialog here, after the category dialog was dismissed
                    // above.
                    getData(catId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Category failures show a fixed text rather than the network error string used
                // for offers.
                Toast.makeText(OfferListActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
        // Zero is the initial timeout in milliseconds, with Volley's default retry count and
        // backoff multiplier; it is set on the request object after it has been queued.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
