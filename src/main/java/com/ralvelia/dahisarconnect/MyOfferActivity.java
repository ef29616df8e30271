/*
 * Shows the market-place offers for the logged-in user, either all of them or only those already
 * redeemed, optionally narrowed to one category. On creation it sets up a toolbar with a
 * navigation drawer and, when online, fetches the offer categories; that answer fills a one-row
 * category grid and starts the first offer request with no category. Tab taps and category taps
 * call getData(), which queues the offer request and opens a ProgressDialog kept in the shared
 * dialog field. When the offers arrive, the isRedeem field at that moment decides whether the list
 * is filtered, and showData() hands the result and the flag to the adapter. Back always returns to
 * the home screen as a fresh task.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.ralvelia.dahisarconnect.Adapters.MyOfferAdapter;
import com.ralvelia.dahisarconnect.Adapters.MyOfferCategoryAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.Parsers.OfferCategoryParser;
import com.ralvelia.dahisarconnect.Parsers.OfferParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyOfferActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ListView offerLV;
    TextView offerTV, redeemTV;
    Button addBTN;
    GridView catGV;
    String catId = "";
    /**
     * Read when an offers answer arrives, not when the request is made, so a tab tap before an
     * earlier answer lands also changes how that earlier answer is shown.
     */
    boolean isRedeem = false;
    /**
     * Only the latest progress dialog is kept; each new request overwrites this field, so
     * onDestroy() and the listeners close whichever dialog was opened last.
     */
    ProgressDialog dialog;
    /**
     * Holds the list last given to the adapter: either the full parse or the same parse with
     * unused offers removed.
     */
    List<OfferModel> offerList;
    List<OfferCategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setToolbar() and init() look up views in this layout, so it has to be set before
        // either runs.
        setContentView(R.layout.activity_offerlist);
        setToolbar();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from another one is tracked again.
        ApplicationInfinite.getInstance().trackScreenView("Market Place Screen");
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

    private void init() {
        offerLV = (ListView) findViewById(R.id.complain_rv);
        addBTN = (Button) findViewById(R.id.add_complain_btn);
        catGV = (GridView) findViewById(R.id.cat_gv);
        offerLV = (ListView) findViewById(R.id.offer_rv);
        offerTV = (TextView) findViewById(R.id.offer_tv);
        redeemTV = (TextView) findViewById(R.id.redeem_tv);

        // The offer tab starts highlighted because isRedeem starts false.
        offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));


        if (new NetworkConnection().checkInternetConnection(MyOfferActivity.this)) {
            requestCat();
            // Volley delivers answers on the main thread, so the listener cannot run before this
            // line stores the dialog, even though the request is queued first.
            dialog = ProgressDialog.show(MyOfferActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(MyOfferActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        offerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = false;
                offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                redeemTV.setTextColor(getResources().getColor(R.color.login_hint));
                // The second argument reaches requestOffers() as which, but the URL is built from
                // the category and user id alone; the normal-or-redeem choice comes from isRedeem,
                // set just above.
                getData(catId, "normal");
            }
        });

        redeemTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = true;
                offerTV.setTextColor(getResources().getColor(R.color.login_hint));
                redeemTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                getData(catId, "redeem");
            }
        });
    }

    private void getData(String categoryId, String whichOne) {
        // Without a connection nothing is queued and no dialog opens, so the list keeps the rows
        // it already shows.
        if (new NetworkConnection().checkInternetConnection(MyOfferActivity.this)) {
            requestOffers(categoryId, whichOne);
            dialog = ProgressDialog.show(MyOfferActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(MyOfferActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter hides the field of the same name; the adapter gets the value passed in, which
     * requestOffers() reads from the field.
     */
    private void showData(boolean isRedeem) {
        if (offerList != null) {
            if (offerList.size() > 0) {
                offerLV.setAdapter(new MyOfferAdapter(MyOfferActivity.this, offerList, isRedeem));
            } else {
                offerLV.setAdapter(new MyOfferAdapter(MyOfferActivity.this, offerList, isRedeem));
                Toast.makeText(MyOfferActivity.this, "No Offers Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyOfferActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestOffers(String categoryId, String which) {
        String url = "";
        // An empty catId, the starting value, asks for every category: user id 7 gives ?user_id=7,
        // while category 3 gives ?category_id=3&user_id=7.
        if (categoryId.equals("")) {
            url = new API(MyOfferActivity.this).GET_OFFERS() + "?"+"user_id=" + new LoginPreferences(MyOfferActivity.this).getEntityId();
        } else {
            url = new API(MyOfferActivity.this).GET_OFFERS() +"?" + "category_id=" + categoryId + "&"+"user_id=" + new LoginPreferences(MyOfferActivity.this).getEntityId();
        }

        Log.e("URL", "Offers : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        // The same request serves both tabs; the filter is applied here, on the
                        // client.
                        if (!isRedeem) {
                            offerList = new OfferParser(MyOfferActivity.this, response.toString()).parse();
                        } else {
                            List<OfferModel> offerModelList = new OfferParser(MyOfferActivity.this, response.toString()).parse();

                            // Redeem view only shows offers that have been used at least once
                            for (int i = 0; i < offerModelList.size(); i++) {
                                // Only the exact string "0" is dropped. For counts "0","0","3":
                                // i=0 removes the first entry and steps back to -1, the loop
                                // raises it to 0 again and removes the next "0", then "3" at index
                                // 0 stays.
                                if (offerModelList.get(i).getCount().equals("0")) {
                                    offerModelList.remove(i);
                                    i--;
                                }
                            }

                            // offerList points to the filtered list.
                            offerList = offerModelList;
                        }
                        // showData() runs before the dialog closes, so its toasts appear as the
                        // spinner goes away.
                        showData(isRedeem);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with
                // the network message and leaves the list as it was.
                Toast.makeText(MyOfferActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface myTypeface = Typeface.createFromAsset(MyOfferActivity.this.getAssets(),
                "fonts/roboto_regular.ttf");
        // The title is a span over the whole string so the custom typeface applies to every
        // character; the exclusive-inclusive flag extends it to text added at the end.
        Spannable customTitle = new SpannableStringBuilder("Market Place");
        customTitle.setSpan(new CustomTypefaceSpan("", myTypeface), 0, customTitle.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(customTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Once the drawer indicator is off the toolbar shows the custom menu drawable, and the
        // toggle no longer opens the drawer itself, so the navigation listener below does it.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDrawerVisible is also true while the drawer is only partly open, so a tap
                // during a slide closes it.
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps each drawer icon in its own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        new HelperMethods().onHeaderViewClicks(MyOfferActivity.this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(MyOfferActivity.this, item.getItemId());
        // Returning false leaves the tapped item unhighlighted in the drawer.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        new HelperMethods().setNotificationBadge(MyOfferActivity.this, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(MyOfferActivity.this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish this screen: NEW_TASK with CLEAR_TASK empties the current
        // task and starts the home screen in it, so nothing from before is left behind it.
        Intent intent = new Intent(MyOfferActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK
                |Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(this, addBTN);
    }

    /**
     * Loads the category strip, then triggers the first offer load with catId "", which means all
     * categories.
     */
    private void requestCat() {
        String url = new API(MyOfferActivity.this).GET_OFFER_CAT();
        Log.e("Check API Cat", url);

        categoryList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // This closes the dialog shown in init(). getData() opens a fresh one for the
                // offers request, unless the screen is already closed.
                dialog.dismiss();
                if (isDestroyed()) {
                    return;
                }
                Log.d("Response", response.toString());
                categoryList = new OfferCategoryParser(MyOfferActivity.this, response).parseResponse();
                if (categoryList != null && categoryList.size() > 0) {

                    MyOfferCategoryAdapter myOfferCategoryAdapter = new MyOfferCategoryAdapter(MyOfferActivity.this, categoryList, catGV);
                    int size = categoryList.size();
                    DisplayMetrics displayMetrics = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    // Worked case: density 3.0 and widthPixels 1080 give scale 1.5 and
                    // quarterWidth 270, so each column is 405 px and five categories make the grid
                    // 2025 px wide, wider than the screen.
                    float scale = displayMetrics.density / 2;
                    int widthPixels = displayMetrics.widthPixels;

                    int quarterWidth = widthPixels / 4;

                    float width = size * quarterWidth * scale;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                            ((int) width, ViewGroup.LayoutParams.MATCH_PARENT);

                    catGV.setLayoutParams(params);

                    catGV.setColumnWidth((int) (quarterWidth * scale));
                    catGV.setStretchMode(GridView.STRETCH_SPACING);
                    // One column per category keeps every category in a single row.
                    catGV.setNumColumns(size);

                    catGV.setAdapter(myOfferCategoryAdapter);

                    // The first category is shown checked, yet the first load below uses catId "",
                    // so the list starts with every category, not just that one.
                    catGV.setItemChecked(0, true);
                    catGV.setSelected(true);

                    catGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // A tap reloads the offers for that category and keeps the current
                            // tab, because isRedeem is left unchanged.
                            catId = categoryList.get(i).getId();
                            getData(catId, "");
                        }
                    });
                }
                // Reached after every successful category answer, even an empty or unparsable one,
                // so the offers load whatever the category list holds.
                getData(catId, "");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MyOfferActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    // The null check covers an error that arrives when no dialog was ever stored.
                    dialog.dismiss();
                }
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);

        request.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
