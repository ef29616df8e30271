/*
 * Shows the signed-in user's notifications, fetched from the server, and opens the news or video
 * screen for a tapped item. onCreate sets up the toolbar and drawer, finds the views, attaches the
 * tap listener and then starts the fetch. The response is parsed into notificationList, which is
 * shared by the grid adapter, the recycler adapter and the tap listener. Back navigation, drawer
 * items and menu actions all leave this screen for other screens.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.NotificationAdapter;
import com.ralvelia.dahisarconnect.Adapters.NotificationRecyclerAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Helper.NotificationPreferences;
import com.ralvelia.dahisarconnect.Model.NotificationModel;
import com.ralvelia.dahisarconnect.Parsers.NotificationParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    GridView notificationGV;
    RecyclerView notificationRV;
    /**
     * Stays null until the first successful response, so the grid is given no adapter, and so
     * cannot be tapped, before then.
     */
    ArrayList<NotificationModel> notificationList;
    /**
     * Created only when a request is sent; both Volley callbacks dismiss it.
     */
    ProgressDialog dialog;
    Tracker mTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        setToolbar();
        // Must run before setListeners, because the listener is attached to the grid that init
        // looks up.
        init();
        setListeners();
        // Passes false on every open, before any data loads, whether or not the fetch later
        // succeeds.
        new NotificationPreferences(this).setNotifications(false);
        getData();
    }

    private void getData() {
        // When offline, no request is sent and no dialog is shown, so the screen stays empty with
        // only a toast.
        boolean isConnected = new NetworkConnection().checkInternetConnection(this);
        if(isConnected) {
            requestNotifications();
            // The dialog is assigned right after the request is queued, and before either Volley
            // callback can run on the main thread.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        }
        else
            Toast.makeText(this,R.string.network_error,Toast.LENGTH_SHORT).show();
    }

    private void showData() {
        // An empty parsed list shows a toast and leaves through the overridden onBackPressed,
        // which starts HomeActivity rather than finishing this screen.
        if(notificationList.size() > 0) {
            // Both the grid and the recycler view get an adapter over the same list instance.
            notificationGV.setAdapter(new NotificationAdapter(this, notificationList));
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            notificationRV.setLayoutManager(mLinearLayoutManager);
            notificationRV.setAdapter(new NotificationRecyclerAdapter(this, notificationList));
        }
        else {
            Toast.makeText(this, "No Notifications To Show", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    private void setListeners() {
        notificationGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used as an index into notificationList, so the grid
                // adapter's order must match the list's order.
                NotificationModel model = notificationList.get(position);
                // Types are compared without regard to case; a type other than Tips, News or Video
                // does nothing on tap.
                if(model.getType().equalsIgnoreCase("Tips")||model.getType().equalsIgnoreCase("News")) {
                    Intent intent = new Intent(NotificationActivity.this, NewsDetailActivity.class);
                    intent.putExtra("news_id", model.getDataId());
                    startActivity(intent);
                }
                else if(model.getType().equalsIgnoreCase("Video")) {
                    Intent intent = new Intent(NotificationActivity.this, YoutubeActivity.class);
                    String url = model.getDataId();
                    // Keeps only the text after the last '=', so a value ending in "watch?v=abc"
                    // becomes "abc". With no '=' present, lastIndexOf gives -1, the start index
                    // becomes 0, and the whole value is passed.
                    url = url.substring(url.lastIndexOf("=")+1,url.length());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    private void requestNotifications() {
        // The user id from LoginPreferences is appended directly after the base notifications
        // endpoint string.
        String API_URL = new API(this).getAPI_GET_NOTIFICATIONS()+"user_id="+new LoginPreferences(this).getEntityId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("API_URL",API_URL);
                Log.e("Response",response.toString());
                // Replaces any earlier list with the freshly parsed one before showData reads it.
                notificationList = new NotificationParser(response.toString()).parse();
                showData();
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(NotificationActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // The URL doubles as the request's tag in the shared application request queue.
        ApplicationInfinite.getInstance().addToRequestQueue(jsonObjectRequest, API_URL);
    }

    private void init() {
        notificationGV = (GridView) findViewById(R.id.notification_gv);
        notificationRV = (RecyclerView) findViewById(R.id.notification_rv);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Notifications");
        // The custom font covers the whole title, from index 0 to its length.
        title.setSpan (new CustomTypefaceSpan("" , myCustomFont), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Turning off the built-in drawer indicator makes the toggle show the custom menu
        // drawable. Taps then go to the listener below instead of the toggle's own handling.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer when closed and closes it when visible, so repeated taps
                // alternate.
                if(drawer.isDrawerVisible(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list shows the drawer item icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        new HelperMethods().onHeaderViewClicks(this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(this, item.getItemId());
        // Returning false leaves the tapped drawer item unhighlighted; HelperMethods does the
        // navigation.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Runs after inflating R.menu.main, so the badge is applied to items that already exist.
        new HelperMethods().setNotificationBadge(this,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this, item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NotificationActivity.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK starts HomeActivity as the root of a fresh task. Back
        // therefore never returns to this screen, and super is deliberately not called.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view on every resume, so returning from a detail screen counts again.
        ApplicationInfinite.getInstance().trackScreenView("Notification Activity");
    }
}
