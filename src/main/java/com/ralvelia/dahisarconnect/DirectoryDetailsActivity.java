/*
 * Shows one business directory entry passed in through the intent under "business": the featured
 * image, name, rating, an HTML description and a tappable list of contact numbers, plus share
 * buttons. onCreate runs setToolbar, init and setListeners in that order. init finds every view
 * before showData fills them and before setListeners attaches handlers, so both depend on init
 * running first. The model field is the shared state: showData reads it once, and the share and
 * dial handlers read it again at click time. ContactAdapter turns the comma-separated contact
 * string into rows, and calculateHeight sizes the list so all of them fit.
 */
package com.ralvelia.dahisarconnect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

public class DirectoryDetailsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Deserialized from the intent extra in init; it stays null when the extra is missing, and
     * then the activity leaves through onBackPressed.
     */
    BusinessDirectoryModel model;

    ListView contactLV;
    TextView nameTV;
    ImageView imageIV;
    WebView descriptionWV;
    RatingBar rateRB;

    /**
     * showFAB opens and closes the other three, which share the model's URL through Facebook,
     * WhatsApp or the system chooser.
     */
    FloatingActionButton fbFAB,whatsappFAB,otherFAB,showFAB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_detail);
        setToolbar();
        init();
        setListeners();
    }

    private void setListeners() {
        showFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Facebook button's visibility stands for the whole menu's state, so the three
                // buttons always switch together while the icon flips between share and close.
                boolean isVisible = fbFAB.getVisibility()==View.VISIBLE;
                if(isVisible){
                    fbFAB.setVisibility(View.GONE);
                    whatsappFAB.setVisibility(View.GONE);
                    otherFAB.setVisibility(View.GONE);
                    showFAB.setImageResource(R.drawable.ic_share);
                }else{
                    fbFAB.setVisibility(View.VISIBLE);
                    whatsappFAB.setVisibility(View.VISIBLE);
                    otherFAB.setVisibility(View.VISIBLE);
                    showFAB.setImageResource(R.drawable.ic_close_white);
                }
            }
        });
        fbFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Facebook link share from the model's share URL; any exception from
                // building or showing the dialog ends in a toast instead of a crash.
                try{
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(model.getShareURL()))
                            .setQuote("Dahisar")
                            .build();
                    new ShareDialog(DirectoryDetailsActivity.this).show(content, ShareDialog.Mode.AUTOMATIC);
                }catch(Exception e){
                    Toast.makeText(DirectoryDetailsActivity.this,"Unexpected Error. Please Try Again.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        otherFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // With no package set, the intent goes through a chooser, so the user can pick
                    // any app that accepts plain text.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, model.getShareURL());
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, model.getLogo_path());
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Dahisar");
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share to..."));
                }catch(ActivityNotFoundException e){
                    e.printStackTrace();
                    Toast.makeText(DirectoryDetailsActivity.this,"Please Install Whatsapp To Share",Toast.LENGTH_SHORT).show();
                }
            }
        });

        whatsappFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, model.getShareURL());
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, model.getLogo_path());
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Dahisar");
                    // Pinning the package sends the share straight to WhatsApp; if that app is
                    // missing, startActivity throws ActivityNotFoundException and the catch shows
                    // a toast.
                    intent.setPackage("com.whatsapp");
                    intent.setType("text/plain");
                    startActivity(intent);
                }catch(ActivityNotFoundException e){
                    e.printStackTrace();
                    Toast.makeText(DirectoryDetailsActivity.this,"Please Install Whatsapp To Share",Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateRB.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });

        contactLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same comma split that fed ContactAdapter, so the tapped
                // row maps to the number it shows, and trimming drops the spaces: "111, 222"
                // tapped at row 1 dials "tel:222". ACTION_DIAL only opens the dialer with the
                // number filled in.
                String number = "tel:"+model.getContact().split(",")[position].trim();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(number));
                startActivity(intent);
            }
        });
    }

    private void showData() {
        // Each comma-separated piece becomes one row, and the rows show the pieces untrimmed.
        contactLV.setAdapter(new ContactAdapter(model.getContact().split(",")));
        // Must follow setAdapter, because calculateHeight measures the rows through the list's
        // current adapter.
        calculateHeight(contactLV);

        try{
            Log.e("Image URL","url : "+model.getFeatured_path());
            imageIV.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso loads the image asynchronously and shows the error drawable if the download
            // fails. The catch only covers exceptions thrown while setting up the request, and
            // then falls back to the default image, centred.
            Picasso.with(this).load(model.getFeatured_path()).error(R.drawable.girgaon_new_icon).into(imageIV);
        }catch(Exception e){
            e.printStackTrace();
            imageIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageIV.setImageResource(R.drawable.default_image);
        }

        nameTV.setText(model.getName());
        String ratings = model.getRating();
        try{
            // A rating that does not parse as a float is logged, and the bar keeps its existing
            // value.
            float rating = Float.parseFloat(ratings);
            Log.e("rating","Rating : "+rating);
            rateRB.setRating(rating);
        }catch(Exception e){
            e.printStackTrace();
        }

        // A description equal to the text "null", in any case, hides the WebView; any other text
        // is rendered as HTML.
        if(model.getDescription().equalsIgnoreCase("null")){
            descriptionWV.setVisibility(View.GONE);
        }else{
            descriptionWV.setVisibility(View.VISIBLE);
            descriptionWV.loadDataWithBaseURL(null, model.getDescription(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows and dividers, so it shows every
     * contact without scrolling inside its parent.
     */
    private void calculateHeight(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < myListAdapter.getCount(); i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            // Each row is measured with no size limit, so getMeasuredHeight returns its natural
            // height; three rows of 48px give a total of 144px.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1);
        // LinearLayout params with zero width and weight 3 let the parent LinearLayout share out
        // the width by weight, while the height stays fixed at the summed total.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, totalHeight, 3.0f);
        myListView.setLayoutParams(params);
    }

    private void init() {
        contactLV = (ListView)findViewById(R.id.contact_lv);

        nameTV = (TextView) findViewById(R.id.name_tv);
        imageIV = (ImageView) findViewById(R.id.image_iv);
        descriptionWV = (WebView) findViewById(R.id.business_wv);
        rateRB = (RatingBar) findViewById(R.id.rate_rb);

        fbFAB = (FloatingActionButton)findViewById(R.id.fb_fab);
        whatsappFAB = (FloatingActionButton)findViewById(R.id.whatsapp_fab);
        otherFAB = (FloatingActionButton)findViewById(R.id.other_fab);
        showFAB = (FloatingActionButton)findViewById(R.id.show_fab);
        // Fonts are applied here, after nameTV is found, because setRegularFonts receives that
        // view directly.
        setFonts();

        // The model is read only after all views are found, so showData can fill them at once.
        model = (BusinessDirectoryModel) getIntent().getSerializableExtra("business");
        if(model!=null){
            showData();
        }else{
            Toast.makeText(this,"Error In Fetching Business Details",Toast.LENGTH_SHORT).show();
            // onBackPressed leaves the screen, but onCreate still goes on to setListeners; those
            // handlers read model only when clicked.
            onBackPressed();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.BusinessDirectoryActivity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.business_info_detail_drawer_layout);
        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        toggle.syncState();
        // With the drawer indicator off, the toggle shows the custom menu drawable, and the click
        // listener below opens or closes the drawer from the start edge itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Passing null keeps each menu icon's own colours instead of one shared tint.
        navigationView.setItemIconTintList(null);//To set default colors of drawer items
        navigationView.setNavigationItemSelectedListener(this);

        new HelperMethods().onHeaderViewClicks(this,drawer,navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new HelperMethods().onNavigationItemClick(this,item.getItemId());
        // Returning false leaves the tapped item unhighlighted in the drawer, while HelperMethods
        // handles the navigation.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        new HelperMethods().setNotificationBadge(this,menu);
        // Returning true shows the inflated menu, after HelperMethods has added the notification
        // badge to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new HelperMethods().onOptionsMenuClick(this,item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(this, nameTV,findViewById(R.id.rating_label),findViewById(R.id.contact_label));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Directory Details Screen");
    }

    /**
     * Adapts the array of contact strings to rows of the adapter_contact layout, one row per
     * element, using the position itself as the item id.
     */
    private class ContactAdapter extends BaseAdapter{
        String[] contacts;

        public ContactAdapter(String[] contact) {
            this.contacts = contact;
            Log.e("ContactAdapter","contacts : "+contact.length);
        }

        @Override
        public int getCount() {
            return contacts.length;
        }

        @Override
        public Object getItem(int position) {
            return contacts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row and its holder are reused from the tag when one is passed in, so
            // findViewById runs only once per inflated row. calculateHeight passes null, so it
            // always inflates fresh rows.
            ContactAdapter.ContactHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(DirectoryDetailsActivity.this).inflate(R.layout.adapter_contact,parent,false);
                holder = new ContactAdapter.ContactHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ContactAdapter.ContactHolder) convertView.getTag();
            }

            holder.contactTV.setText(contacts[position]);
            return convertView;
        }

        /**
         * Caches the row's TextView, so rebinding a recycled row only sets its text.
         */
        private class ContactHolder{
            TextView contactTV;
            public ContactHolder(View itemView) {
                contactTV = (TextView) itemView.findViewById(R.id.contact_tv);
            }
        }
    }
}
