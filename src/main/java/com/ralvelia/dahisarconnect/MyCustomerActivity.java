/*
 * Shows the customers tied to one offer, whose id and name arrive as intent extras. On creation it
 * builds a toolbar with a navigation drawer and, when a connection is available, fetches the offer
 * categories. The category answer fills a one-row grid and then starts the customer request, whose
 * answer reaches the list through showData(). Each request opens a ProgressDialog kept in the
 * shared dialog field, which the answer, the error path or onDestroy() closes. init() hides the
 * redeem tab, so tapping the offer name is the visible way to reload the same customer list.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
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
import com.ralvelia.dahisarconnect.Adapters.CustomerAdapter;
import com.ralvelia.dahisarconnect.Adapters.OfferCatAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.CustomerModel;
import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.Parsers.CustomerParser;
import com.ralvelia.dahisarconnect.Parsers.OfferCategoryParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCustomerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    CardView cv;
    ListView offerLV;
    TextView offerTV, redeemTV;
    Button addBTN;
    GridView catGV;
    String catId = "";
    boolean isRedeem = false;
    /**
     * Only the latest progress dialog is kept; each new request overwrites this field, so
     * onDestroy() and the listeners close whichever dialog was opened last.
     */
    ProgressDialog dialog;
    List<CustomerModel> customerList;
    List<OfferCategoryModel> categoryList;
    /**
     * offerId is sent as the offer_id query parameter of the customer request; offername becomes
     * the label of the offer tab.
     */
    String offerId = "", offername;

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
        ApplicationInfinite.getInstance().trackScreenView("My Customers Screen");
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
        cv = (CardView) findViewById(R.id.cv);
        offerLV = (ListView) findViewById(R.id.complain_rv);
        addBTN = (Button) findViewById(R.id.add_complain_btn);
        catGV = (GridView) findViewById(R.id.cat_gv);
        offerLV = (ListView) findViewById(R.id.offer_rv);
        offerTV = (TextView) findViewById(R.id.offer_tv);
        redeemTV = (TextView) findViewById(R.id.redeem_tv);

        offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));

        // A missing extra gives null; string concatenation then writes the word null into the URL,
        // as in offer_id=null.
        offerId = getIntent().getStringExtra("offerid");
        offername = getIntent().getStringExtra("offername");
        offerTV.setText(offername);
        redeemTV.setVisibility(View.GONE);
        // With the redeem tab and the card hidden, the offer name is the only tab left on screen.
        cv.setVisibility(View.GONE);


        if (new NetworkConnection().checkInternetConnection(MyCustomerActivity.this)) {
            // Volley delivers answers on the main thread, so the listener cannot run before the
            // next line stores the dialog, even though the request is queued first.
            requestCat();
            dialog = ProgressDialog.show(MyCustomerActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(MyCustomerActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }

        offerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = false;
                offerTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                redeemTV.setTextColor(getResources().getColor(R.color.login_hint));
                // Reloads the whole customer list. isRedeem is set but never read by
                // requestCustomers() in this class.
                getData();
            }
        });

        redeemTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRedeem = true;
                offerTV.setTextColor(getResources().getColor(R.color.login_hint));
                redeemTV.setTextColor(getResources().getColor(R.color.colorPrimary));
                getData();
            }
        });
    }

    private void getData() {
        // Without a connection nothing is queued and no dialog opens, so the list keeps the rows
        // it already shows.
        if (new NetworkConnection().checkInternetConnection(MyCustomerActivity.this)) {
            requestCustomers();
            dialog = ProgressDialog.show(MyCustomerActivity.this, "", "Please Wait...");
        } else {
            Toast.makeText(MyCustomerActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null list is treated as a server error. An empty list clears the rows and shows a toast.
     */
    private void showData() {
        if (customerList != null) {
            if (customerList.size() > 0) {
                offerLV.setAdapter(new CustomerAdapter(MyCustomerActivity.this, customerList));
            } else {
                offerLV.setAdapter(new CustomerAdapter(MyCustomerActivity.this, customerList));
                Toast.makeText(MyCustomerActivity.this, "No Customers Found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(MyCustomerActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestCustomers() {
        // For offerId "12" the request goes to the customers endpoint with ?offer_id=12 appended,
        // the value added as it is.
        String url = new API(MyCustomerActivity.this).MY_CUSTOMERS() + "?" + "offer_id=" + offerId;
        Log.e("URL", "Offers : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        // The parser works on the text form of the body; its result, which may be
                        // null, goes to showData() before the dialog is closed.
                        customerList = new CustomerParser(MyCustomerActivity.this, response.toString()).parse();
                        showData();
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with
                // the network message and leaves the list as it was.
                Toast.makeText(MyCustomerActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface myTypeface = Typeface.createFromAsset(MyCustomerActivity.this.getAssets(),
                "fonts/roboto_regular.ttf");
        // The title is a span over the whole string so the custom typeface applies to every
        // character; the exclusive-inclusive flag extends it to text added at the end.
        Spannable customTitle = new SpannableStringBuilder("My Customers");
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
        new HelperMethods().onHeaderViewClicks(MyCustomerActivity.this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(MyCustomerActivity.this, item.getItemId());
        // Returning false leaves the tapped item unhighlighted in the drawer.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        new HelperMethods().setNotificationBadge(MyCustomerActivity.this, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(MyCustomerActivity.this, item.getItemId());
        // The helper acts on the item first, and the superclass still sees it afterwards.
        return super.onOptionsItemSelected(item);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(this, addBTN);
    }

    /**
     * Loads the offer categories into a horizontally scrolling grid, then requests the customers,
     * which do not depend on them.
     */
    private void requestCat() {
        String url = new API(MyCustomerActivity.this).GET_OFFER_CAT();
        Log.e("Check API Cat", url);

        categoryList = new ArrayList<>();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // This dismisses the dialog from init(). getData() then opens a new one, unless the
                // screen is already closed.
                dialog.dismiss();
                if (isDestroyed()) {
                    return;
                }
                Log.d("Response", response.toString());
                categoryList = new OfferCategoryParser(MyCustomerActivity.this, response).parseResponse();
                if (categoryList != null && categoryList.size() > 0) {

                    OfferCatAdapter adapter = new OfferCatAdapter(MyCustomerActivity.this, categoryList, catGV);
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

                    catGV.setAdapter(adapter);

                    // The first category is shown checked on load; in this class that choice does
                    // not change which customers are requested.
                    catGV.setItemChecked(0, true);
                    catGV.setSelected(true);

                    catGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Only the id is recorded here; no reload follows a tap.
                            catId = categoryList.get(i).getId();
                        }
                    });
                }
                // Reached after every successful category answer, even an empty or unparsable one,
                // so the customers load whatever the category list holds.
                getData();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(MyCustomerActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                // The null check covers an error that arrives when no dialog was ever stored.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);

        request.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
