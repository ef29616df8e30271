/*
 * Shows the logged-in member's card by reading name, member ID, photo URL, email and mobile from
 * LoginPreferences, loading the photo with Picasso and drawing the member ID as a QR bitmap.
 * setToolbar makes the toolbar button open or close the navigation drawer, and drawer items,
 * header clicks and the options menu are all handed to HelperMethods. setToolbar must run after
 * setContentView because it looks up views in the inflated layout.
 */
package com.ralvelia.dahisarconnect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.squareup.picasso.Picasso;

public class CommunityMemberCardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView imageIV, qrIV;
    TextView nameTV, emailTV, mobileTV, memberIDTV;
    /**
     * Read once in onCreate and used both for the label and as the QR payload.
     */
    String memberId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membercard);

        setToolbar();
        imageIV = (ImageView) findViewById(R.id.member_iv);
        emailTV = (TextView) findViewById(R.id.email_tv);
        mobileTV = (TextView) findViewById(R.id.mobile_tv);
        memberId = new LoginPreferences(this).getMEMBER_ID();
        qrIV = (ImageView) findViewById(R.id.qr_iv);
        nameTV = (TextView) findViewById(R.id.name_tv);
        memberIDTV = (TextView) findViewById(R.id.memberid_tv);

        nameTV.setText(new LoginPreferences(this).getFName());
        memberIDTV.setText("Member ID : " + memberId);


        Picasso.with(this).load(new LoginPreferences(this).getIMAGE()).fit().into(imageIV);
        // Encodes the same ID shown in memberIDTV, so scanning the code gives the text printed
        // beside it.
        Bitmap bitmap = QRCodeGenerator.encodeAsBitmap(memberId);
        qrIV.setImageBitmap(bitmap);

        emailTV.setText(" " + new LoginPreferences(this).getEmail());
        mobileTV.setText(" " + new LoginPreferences(this).getMobile());

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Community Member Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator off, the toolbar shows the custom menu drawable instead, and
        // the toggle no longer opens the drawer itself, so the listener below does that.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, this.getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDrawerVisible is true while the drawer is still sliding, so a tap mid-slide
                // closes it rather than reopening it.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else
                    drawer.openDrawer(Gravity.START);

            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the drawer icons in their own colours rather than the theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        HelperMethods helperMethods = new HelperMethods();
        helperMethods.onHeaderViewClicks(CommunityMemberCardActivity.this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        HelperMethods helperMethods = new HelperMethods();
        helperMethods.onNavigationItemClick(this, item.getItemId());
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        HelperMethods helperMethods = new HelperMethods();
        // Runs after inflation so the badge can reach the items of R.menu.main.
        helperMethods.setNotificationBadge(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HelperMethods helperMethods = new HelperMethods();
        helperMethods.onOptionsMenuClick(this, item.getItemId());

        // HelperMethods sees every item first, then the default handling still runs.
        return super.onOptionsItemSelected(item);
    }
}
