/*
 * Shows one offer in detail: its image in a pager, and its description and terms as styled HTML in
 * a web view, with a navigation drawer and options menu handled through HelperMethods. The offer
 * comes from a serialized list and an index passed in the intent. When no list is passed, the
 * offer is fetched by the "id" extra and shown once the parsed response arrives. setData renders
 * whichever offer sits at position in offerList, and both button handlers read that same index.
 * The "from" extra decides whether the scan button is shown; it opens a capture screen for the
 * current offer's id.
 */
package com.ralvelia.dahisarconnect;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.ImagePagerAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.Parsers.OfferParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own drawer item listener; the fields hold the offer list, the index into it and the
 * intent extras read in init.
 */
public class OfferDetailsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.image_vp)
    ViewPager imageVP;
    @BindView(R.id.coupon_detail_wv)
    WebView detailsWV;
    /**
     * Offers in display order, either deserialized from the intent or parsed from the server
     * response.
     */
    List<OfferModel> offerList;
    List<OfferCategoryModel> categoryList;
    /**
     * Index into offerList of the offer shown, read from the "position" extra with 0 as default;
     * setData and both click handlers use it.
     */
    int position = 0;
    /**
     * Holds exactly one image name, so the pager shows a single page for the current offer.
     */
    String[] images = new String[1];
    /**
     * Not bound by ButterKnife; init looks it up by id and leaves it hidden in both visibility
     * branches.
     */
    Button redeemBTN;
    @BindView(R.id.scan_btn)
    Button scanBTN;
    LoginPreferences loginPreferences;
    String isMerchant;
    String from;
    String catId = "", id;
    boolean isRedeem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerdetails);
        // Fills imageVP, detailsWV and scanBTN from the inflated layout, so it must follow
        // setContentView and precede init, which sets scanBTN's visibility and click listener.
        ButterKnife.bind(this);
        setToolbar();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this screen name to the application singleton's screen tracking on every resume.
        ApplicationInfinite.getInstance().trackScreenView("Offer Details");
    }

    /**
     * Reads the intent, then renders or fetches the offer, sets button visibility from the "from"
     * extra and wires both buttons.
     */
    private void init() {
        imageVP = (ViewPager) findViewById(R.id.image_vp);
        detailsWV = (WebView) findViewById(R.id.coupon_detail_wv);
        redeemBTN = (Button) findViewById(R.id.cust_btn);
        redeemBTN.setVisibility(View.GONE);

        Intent intent = getIntent();
        // A list absent under "offerlist" yields null here, which selects the fetch-by-id path
        // below.
        offerList = (List<OfferModel>) intent.getExtras().getSerializable("offerlist");
        position = intent.getIntExtra("position", 0);

        if (offerList == null) {
            id = getIntent().getStringExtra("id");
            // Example: with id "42" the URL is the GET_OFFERS() address followed by "?id=42".
            String url = new API(this).GET_OFFERS()+"?id="+id;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response", response.toString());
                    // A null parse result is reported as a server error and an empty one as no
                    // offers; only a non-empty list is rendered, at the index taken from the
                    // intent.
                    offerList = new OfferParser(OfferDetailsActivity.this, response.toString()).parse();
                    if (offerList != null) {
                        if (offerList.size() > 0) {
                            setData();
                        } else {
                            offerList = new ArrayList<>();
                            Toast.makeText(OfferDetailsActivity.this, "No Offers Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(OfferDetailsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(OfferDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
            // Volley delivers the answer on the main thread after init has returned, so in this
            // path setData runs after the button setup below.
            ApplicationInfinite.getInstance().addToRequestQueue(request, url);
        } else {
            // A passed list is rendered at once, before the button setup below.
            setData();
        }

        loginPreferences = new LoginPreferences(OfferDetailsActivity.this);
        isMerchant = loginPreferences.getIS_MERCHANT();
        from = intent.getStringExtra("from");
        // Only callers passing "profile" get the scan button; the redeem button stays hidden in
        // both branches.
        if (from.equalsIgnoreCase("profile")) {
            scanBTN.setVisibility(View.VISIBLE);
            redeemBTN.setVisibility(View.GONE);
        } else {
            scanBTN.setVisibility(View.GONE);
            redeemBTN.setVisibility(View.GONE);
        }

        scanBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfferDetailsActivity.this, ContinuousCapturesActivity.class);
                // Hands the capture screen the id of the offer at position under "offerid".
                intent.putExtra("offerid", offerList.get(position).getId());
                startActivity(intent);
            }
        });


        redeemBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the current offer's id and title under "offerid" and "offername".
                Intent intent = new Intent(OfferDetailsActivity.this, MyCustomerActivity.class);
                intent.putExtra("offerid", offerList.get(position).getId());
                intent.putExtra("offername", offerList.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * Renders offerList.get(position): its image goes into the pager, and its description and
     * terms into the web view.
     */
    private void setData() {
        OfferModel model = offerList.get(position);

        images[0] = model.getImage();

        // The pager gets the one-image array and GlobalData's BASE_URL; the last two arguments are
        // empty strings.
        ImagePagerAdapter adapter = new ImagePagerAdapter(OfferDetailsActivity.this, images,
                new GlobalData(OfferDetailsActivity.this).BASE_URL, "", "");

        imageVP.setAdapter(adapter);


        /*WebView Settings*/
        detailsWV.setWebChromeClient(new WebChromeClient());
        detailsWV.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        detailsWV.getSettings().setJavaScriptEnabled(true);

        // Below, the page is built as one string: a style block declaring a roboto font loaded
        // from the app's asset folder and justified medium body text, then the description and
        // terms inserted as HTML under red headings, loaded with a null base URL as UTF-8
        // text/html.
        Log.d("FONT",getResources().getAssets().getLocales().toString());
        /*Display Html Contents in Webview*/

        detailsWV.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">\n" +
                "@font-face {\n" +
                "     background: radial-gradient(circle, black, white);\n" +
                "    font-family: roboto;\n" +
                "    src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\")\n" +
                "}\n" +
                "body {\n" +
                "    font-family: roboto;\n" +
                "    font-size: medium;\n" +
                "    text-align: justify;\n" +
                "}\n" +
                "</style></head>"
                + "<body><b><font color='#ff0045'>Description: </font></b><br>" + offerList.get(position).getDescription() + "<br><br><b><font color='#ff0045'> Terms & Conditions: </font></b><br>"
                + offerList.get(position).getTerms() + "</body></html>", "text/html", "UTF-8", null);
    }


    /**
     * Makes the toolbar the action bar with an "Offers" title in the Roboto asset font, swaps the
     * toggle icon for a menu drawable, and opens or closes the left drawer on each navigation tap.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Offers");
        // The span runs from index 0 to the title's length, so the whole title uses the font.
        title.setSpan(new CustomTypefaceSpan("", myFont), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Aligns the toggle with the drawer's current state before its indicator is turned off
        // below.
        toggle.syncState();

        // With the drawer indicator off, the toggle no longer opens the drawer itself and instead
        // calls the navigation click listener set below.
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
        // A null tint list keeps the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view clicks are delegated to HelperMethods along with the drawer.
        new HelperMethods().onHeaderViewClicks(this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        new HelperMethods().onNavigationItemClick(OfferDetailsActivity.this, id);
        // Returning false leaves the tapped item unselected in the drawer; the navigation itself
        // is done by HelperMethods.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The badge is set on the freshly inflated menu, and returning true makes the menu show.
        new HelperMethods().setNotificationBadge(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        new HelperMethods().onOptionsMenuClick(OfferDetailsActivity.this, id);
        // HelperMethods handles the item, and the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }
}
