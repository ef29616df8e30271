/*
 * Home screen: a grid of feature tiles, a video shortcut, the shared navigation drawer and options
 * menu, and a back button that must be pressed twice to exit. Each grid position opens one fixed
 * activity, so the switch order has to match the tile order from HomeAdapter. Drawer items, header
 * views, menu badges and menu clicks are passed on to HelperMethods. On destroy, drawable
 * callbacks are detached and child views are removed from the video layout (the grid, an
 * AdapterView, only has its background callback cleared).
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvelia.dahisarconnect.Adapters.HomeAdapter;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.google.android.gms.analytics.Tracker;

public class HomeActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    GridView homeGV;
    LinearLayout videoLL;
    ProgressDialog dialog;
    /**
     * True for 1500 ms after a first back press; a second press in that window exits.
     */
    boolean isExit = false;
    Tracker mTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setToolbar();
        init();
        setListeners();
    }

    private void init() {
        homeGV = (GridView) findViewById(R.id.home_gv);
        videoLL = (LinearLayout) findViewById(R.id.video_ll);
        // Opens the same screen as grid tile 4.
        videoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, VideoActivity.class);
                startActivity(intent);
            }
        });
        homeGV.setAdapter(new HomeAdapter(HomeActivity.this));
    }

    private void setListeners(){
        homeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no case, such as 8 or higher, do nothing.
                switch (position){
                    case 0 :
                        Intent intent = new Intent(HomeActivity.this,DirectoryCategoryActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(HomeActivity.this,NewsActivity.class);
                        startActivity(intent);
                        break;
                    case 2 :
                        intent = new Intent(HomeActivity.this,ComplainListActivity.class);
                        startActivity(intent);
                        break;
                    case 3 :
                        intent = new Intent(HomeActivity.this,ServicesActivity.class);
                        startActivity(intent);
                        break;
                    case 4 :
                        intent = new Intent(HomeActivity.this,VideoActivity.class);
                        startActivity(intent);
                        break;
                    case 5 :
                        intent = new Intent(HomeActivity.this,JobsActivity.class);
                        startActivity(intent);
                        break;
                    case 6 :
                        // A member id that is empty or the literal text "null" counts as not
                        // signed up and leads to the card sign-up screen.
                        if(new LoginPreferences(HomeActivity.this).getMEMBER_ID().equalsIgnoreCase("") || new LoginPreferences(HomeActivity.this).getMEMBER_ID().equalsIgnoreCase("null") ||
                                new LoginPreferences(HomeActivity.this).getMEMBER_ID()==null){
                            intent = new Intent(HomeActivity.this,GetCommunityCardActivity.class);
                            startActivity(intent);
                        }else {
                            // The dialog is closed by a timer 3000 ms later, not by the card
                            // screen finishing its loading.
                            dialog = ProgressDialog.show(HomeActivity.this , "" , "Please Wait...");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 3000 );
                            intent = new Intent(HomeActivity.this,CommunityMemberCardActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 7 :
                        intent = new Intent(HomeActivity.this,VaidyakiySevaActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("Home");
        title.setSpan(new CustomTypefaceSpan("", font), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Disabling the drawer indicator hands navigation clicks to the listener below, which
        // toggles the drawer from the start edge.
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
        // Returning true is needed for the inflated menu to be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this , item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag and shows the toast, and a press at 1000 ms
        // exits. A press at 2000 ms finds the flag already reset, so it only arms it again.
        if (isExit) {
            super.onBackPressed();
        } else {
            isExit = true;
            Toast.makeText(this, "Press Again To Exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Home Screen");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(homeGV);
        unbindDrawables(videoLL);
    }

    /**
     * Recursively clears background drawable callbacks and empties view groups, so drawables no
     * longer hold references back to the views.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as GridView throw on removeAllViews, so for homeGV only its
        // background callback is cleared.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
