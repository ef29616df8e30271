package com.ralvelia.dahisarconnect.Helper;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.BookmarksActivity;
import com.ralvelia.dahisarconnect.CommunityMemberCardActivity;
import com.ralvelia.dahisarconnect.GetCommunityCardActivity;
import com.ralvelia.dahisarconnect.HomeActivity;
import com.ralvelia.dahisarconnect.LoginActivity;
import com.ralvelia.dahisarconnect.MyOfferActivity;
import com.ralvelia.dahisarconnect.NotificationActivity;
import com.ralvelia.dahisarconnect.OfferListActivity;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

/**
 * The drawer, drawer header and options menu shared by every screen that has them: each screen
 * hands its header, drawer item clicks, menu and menu clicks to a fresh instance.
 */
public class HelperMethods {

    /**
     * Fills the header with the signed-in user's name, email and photo; tapping it closes the
     * drawer and opens the member card, by the same rule as the home screen's card tile.
     */
    public void onHeaderViewClicks(final Activity activity, final DrawerLayout drawer, NavigationView navigationView) {
        View headerView = navigationView.getHeaderView(0);
        LoginPreferences preferences = new LoginPreferences(activity);
        ((TextView) headerView.findViewById(R.id.nav_header_name_tv)).setText(preferences.getFName());
        ((TextView) headerView.findViewById(R.id.nav_header_email_tv)).setText(preferences.getEmail());
        ImageView imageIV = (ImageView) headerView.findViewById(R.id.nav_header_iv);
        // Picasso refuses an empty path, which a signed-out session has.
        if (preferences.getIMAGE().length() > 0) {
            Picasso.with(activity).load(preferences.getIMAGE()).placeholder(R.drawable.ic_person_black)
                    .error(R.drawable.ic_person_black).into(imageIV);
        }

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                String memberId = new LoginPreferences(activity).getMEMBER_ID();
                Intent intent;
                if (memberId == null || memberId.equalsIgnoreCase("") || memberId.equalsIgnoreCase("null")) {
                    intent = new Intent(activity, GetCommunityCardActivity.class);
                } else {
                    intent = new Intent(activity, CommunityMemberCardActivity.class);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Closes the drawer and opens the screen of the tapped drawer item.
     */
    public void onNavigationItemClick(Activity activity, int itemId) {
        // The drawer is the root of each screen's layout; its id differs from screen to screen.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof DrawerLayout) {
            ((DrawerLayout) root).closeDrawer(GravityCompat.START);
        }

        Intent intent = null;
        switch (itemId) {
            case R.id.nav_home:
                intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case R.id.nav_offers:
                intent = new Intent(activity, OfferListActivity.class);
                break;
            case R.id.nav_marketplace:
                intent = new Intent(activity, MyOfferActivity.class);
                break;
            case R.id.nav_bookmarks:
                intent = new Intent(activity, BookmarksActivity.class);
                break;
            case R.id.nav_notifications:
                intent = new Intent(activity, NotificationActivity.class);
                break;
            case R.id.nav_logout:
                new LoginPreferences(activity).logout();
                intent = new Intent(activity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the notifications item with its badge while a push has arrived and not been seen.
     */
    public void setNotificationBadge(Activity activity, Menu menu) {
        MenuItem item = menu.findItem(R.id.action_notification);
        if (item == null) {
            return;
        }
        if (new NotificationPreferences(activity).isNewNotification()) {
            item.setIcon(R.drawable.home_notification_new);
        } else {
            item.setIcon(R.drawable.home_notification);
        }
    }

    public void onOptionsMenuClick(Activity activity, int itemId) {
        if (itemId == R.id.action_notification) {
            activity.startActivity(new Intent(activity, NotificationActivity.class));
        }
    }
}
