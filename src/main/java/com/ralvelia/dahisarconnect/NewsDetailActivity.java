/*
 * Shows one news item (its title and HTML body in a WebView) with floating buttons to share, like
 * and bookmark it. The item either arrives serialized in the launching intent under "news" or is
 * fetched by its "news_id" extra with a GET request and parsed by NewsParser. Both paths end in
 * showData, which also sets the like and bookmark icons. Like and bookmark toggles POST to the
 * server through Volley and change local state (the model's liked flag, or the local BookmarkModel
 * table) only after the JSON reply reports success. One shared ProgressDialog field is shown
 * around each request and dismissed by that request's callbacks.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Helper.CustomTypefaceSpan;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.HelperMethods;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.NewsModel;
import com.ralvelia.dahisarconnect.Model.db.BookmarkModel;
import com.ralvelia.dahisarconnect.Parsers.NewsParser;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    WebView newsWV;
    TextView likeCountTV, newsTitleTV;

    FloatingActionButton fbFAB, whatsappFAB, otherFAB, likeFAB, bookmarkFAB, showFAB;
    ImageView bookmarkSuccessIV;

    Tracker mTracker;
    /**
     * The item on screen. It stays null until it comes from the intent or the server; the screen
     * closes when it can come from neither, so the share and like handlers read it without a null
     * check.
     */
    NewsModel newsModel;
    /**
     * Comes from the "news_id" extra even when the model came from the intent; it is the key for
     * local bookmark lookups and the id sent in every like and bookmark request.
     */
    String newsId;

    /**
     * One dialog reference is shared by all requests; each new show overwrites it, and each
     * request's callbacks dismiss whatever it holds at that moment.
     */
    ProgressDialog dialog;

    /**
     * The toolbar is set up first, then views are bound and data is loaded, and listeners are
     * attached last because they reference the bound view fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setToolbar();
        init();
        setListeners();
    }

    private void setListeners() {
        showFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Facebook button's visibility serves as the open or closed state of the whole
                // share group, so all three share buttons and the toggle icon always flip
                // together.
                boolean isOpen = fbFAB.getVisibility() == View.VISIBLE;
                if (isOpen) {
                    fbFAB.setVisibility(View.GONE);
                    whatsappFAB.setVisibility(View.GONE);
                    otherFAB.setVisibility(View.GONE);
                    showFAB.setImageResource(R.drawable.ic_share);
                } else {
                    fbFAB.setVisibility(View.VISIBLE);
                    whatsappFAB.setVisibility(View.VISIBLE);
                    otherFAB.setVisibility(View.VISIBLE);
                    showFAB.setImageResource(R.drawable.ic_close_white);
                }
            }
        });

        likeFAB.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Shows the count cached in the model, which likeNews refreshes from each server
                // reply, and hides it again after 1.5 seconds.
                likeCountTV.setText(newsModel.getNewsLikes());
                likeCountTV.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        likeCountTV.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
                // Returning true consumes the long press, so it does not also fire the click
                // listener that toggles the like.
                return true;
            }
        });

        //FBFAB
        fbFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or showing the Facebook share content becomes a
                // toast instead of reaching the caller.
                try {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(newsModel.getNewsWeblinks()))
                            .setQuote(newsModel.getNewsTitle())
                            .build();
                    new ShareDialog(NewsDetailActivity.this).show(content, ShareDialog.Mode.AUTOMATIC);
                } catch (Exception e) {
                    Toast.makeText(NewsDetailActivity.this, "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //OtherFAB
        otherFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A plain ACTION_SEND wrapped in a chooser, so the user picks the target app;
                    // the shared text is the news web link.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share to..."));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsDetailActivity.this, "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //WhatsappFAB
        whatsappFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                    sendIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                    // Restricting the intent to this package makes startActivity throw
                    // ActivityNotFoundException when that app is absent, which the catch below
                    // turns into a toast.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsDetailActivity.this, "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bookmarkFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkConnection().checkInternetConnection(NewsDetailActivity.this)) {
                    // Asks for the opposite of the local bookmark state: a row in the local table
                    // means remove, no row means save. The dialog is assigned after the request is
                    // queued; Volley delivers responses on the main thread, so the callback that
                    // dismisses it runs after this handler returns.
                    saveBookmark(!isBookmarked());
                    dialog = ProgressDialog.show(NewsDetailActivity.this, "", "Please Wait...");
                } else
                    Toast.makeText(NewsDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });

        likeFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkConnection().checkInternetConnection(NewsDetailActivity.this)) {
                    dialog = ProgressDialog.show(NewsDetailActivity.this, "", "Please Wait...");
                    // Toggles against the model's liked flag, so a failed request leaves the flag
                    // unchanged and the next tap retries the same operation.
                    likeNews(!newsModel.isLiked());
                } else {
                    String networkErrorMessage = getString(R.string.network_error);
                    Toast.makeText(NewsDetailActivity.this, networkErrorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors a server bookmark result into the local table and the UI. On save it inserts a row
     * holding the news id, title and image, with empty strings for the other columns; on remove it
     * deletes rows by news id. On failure only a toast is shown and the local state is left alone.
     */
    private void onBookmarkOperationSuccess(boolean isSave, boolean isSuccess) {
        if (isSuccess) {
            if (isSave) {
                BookmarkModel bookmarkModel = new BookmarkModel();
                bookmarkModel.news_id = newsModel.getNewsId();
                bookmarkModel.created_at = "";
                bookmarkModel.updated_at = "";
                bookmarkModel.id = "";
                bookmarkModel.title = newsModel.getNewsTitle();
                bookmarkModel.featured_image = newsModel.getMedia();
                bookmarkModel.save();
                bookmarkFAB.setImageResource(R.drawable.ic_bookmarked);
                bookmarkSuccessIV.setImageResource(R.drawable.ic_added);
                Toast.makeText(NewsDetailActivity.this, "Bookmark Added", Toast.LENGTH_SHORT).show();
            } else {
                // Deletes every row with this news id, so duplicate rows from repeated saves are
                // removed together.
                new Delete().from(BookmarkModel.class).where("news_id = ?", newsModel.getNewsId()).execute();
                bookmarkFAB.setImageResource(R.drawable.ic_bookmark);
                bookmarkSuccessIV.setImageResource(R.drawable.ic_removed);
                Toast.makeText(NewsDetailActivity.this, "Bookmark Removed", Toast.LENGTH_SHORT).show();
            }
            // The overlay icon was set to added or removed above and is shown for one second.
            bookmarkSuccessIV.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bookmarkSuccessIV.setVisibility(View.INVISIBLE);

                }
            }, 1000);

        } else
            Toast.makeText(NewsDetailActivity.this, "Failed, Please Try Again", Toast.LENGTH_SHORT).show();
    }

    // Saves or removes the bookmark for this news on the server.
    private void saveBookmark(final boolean isSave) {
        // The save and remove endpoints differ only in URL; both receive the same form parameters.
        String API_BOOKMARK;
        if (isSave) {
            API_BOOKMARK = new API(NewsDetailActivity.this).getAPI_SAVE_BOOKMARK();
        } else {
            API_BOOKMARK = new API(NewsDetailActivity.this).getAPI_REMOVE_BOOKMARK();
        }
        StringRequest bookmarkRequest = new StringRequest(Request.Method.POST, API_BOOKMARK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("BookMark Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // and that falls into the catch below, so local state is then not changed.
                    boolean success = jsonObject.getBoolean("success");
                    onBookmarkOperationSuccess(isSave, success);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsDetailActivity.this, "Error In Saving Bookmark", Toast.LENGTH_SHORT).show();
                }
                // Reached after both a parsed reply and a parse error, so the dialog closes in
                // either case.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewsDetailActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields use the NewsBookmark[...] naming; the user id comes from the stored
                // login and the news id from the intent extra.
                Map<String, String> params = new HashMap<String, String>();
                LoginPreferences loginPreferences = new LoginPreferences(NewsDetailActivity.this);
                params.put("NewsBookmark[user_id]", loginPreferences.getEntityId());
                params.put("NewsBookmark[news_id]", newsId);
                Log.e("Bookmark", "params : " + params);
                return params;
            }
        };

        // The URL is passed as the request tag.
        ApplicationInfinite.getInstance().addToRequestQueue(bookmarkRequest, API_BOOKMARK);
    }

    /**
     * Changes the liked flag and icon only when the server reported success; otherwise both stay
     * as they were.
     */
    private void onNewsOperationSuccess(boolean isLike, boolean isSuccess) {
        if (isSuccess) {
            if (isLike) {
                newsModel.setLiked(true);
                likeFAB.setImageResource(R.drawable.ic_liked);
            } else {
                newsModel.setLiked(false);
                likeFAB.setImageResource(R.drawable.ic_like);
            }
        }

    }

    // Performing Business Logic If User Liked News Or Unliked News Here.
    private void likeNews(final boolean isLikeAPI) {

        String API_LIKENEWS;

        if (isLikeAPI)
            API_LIKENEWS = new API(NewsDetailActivity.this).getAPI_POST_LIKE_NEWS();
        else
            API_LIKENEWS = new API(NewsDetailActivity.this).getAPI_POST_UNLIKE_NEWS();

        StringRequest likeNewsReq = new StringRequest(Request.Method.POST, API_LIKENEWS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Like News Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // "data" carries the new like count as a string. It is stored and flashed for
                    // 1.5 seconds before "success" is read, so a reply with success false still
                    // updates the shown count.
                    String likeCount = jsonObject.getString("data");
                    newsModel.setNewsLikes(likeCount);
                    likeCountTV.setText(likeCount);
                    likeCountTV.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeCountTV.setVisibility(View.INVISIBLE);
                        }
                    }, 1500);
                    // If "message" or "data" is missing, JSONException is thrown before this line,
                    // so the liked state is not touched.
                    boolean success = jsonObject.getBoolean("success");
                    onNewsOperationSuccess(isLikeAPI, success);
                    Toast.makeText(NewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewsDetailActivity.this, "Error In Liking News", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including an error status from the server, is reported
                // with the network error text.
                Toast.makeText(NewsDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                LoginPreferences loginPreferences = new LoginPreferences(NewsDetailActivity.this);
                params.put("NewsLikes[user_id]", loginPreferences.getEntityId());
                params.put("NewsLikes[news_id]", newsId);
                return params;
            }
        };

        ApplicationInfinite.getInstance().addToRequestQueue(likeNewsReq, API_LIKENEWS);
    }

    private void requestItems(String id) {
        // The id is appended straight to the base URL with no separator added here, so for id "42"
        // the request goes to the base followed by "news_id=42".
        final String API_NEWS = new API(this).getAPI_GET_NEWS() + "news_id=" + id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, API_NEWS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                Log.e("API_URL", API_NEWS);
                ArrayList<NewsModel> newsModels = new NewsParser(NewsDetailActivity.this, response.toString()).parse();
                // Only the first parsed item is used; any others in the reply are ignored.
                if (newsModels.size() > 0) {
                    newsModel = newsModels.get(0);
                    showData();
                    dialog.dismiss();
                } else {
                    Toast.makeText(NewsDetailActivity.this, "No News Data Found", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // An empty result closes the screen, since onBackPressed here just finishes
                    // the activity.
                    onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(NewsDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                // On failure the screen closes too, as its buttons need the item.
                dialog.dismiss();
                onBackPressed();
            }
        });

        ApplicationInfinite.getInstance().addToRequestQueue(jsonObjectRequest, API_NEWS);
    }

    /**
     * Fills the views from newsModel, which must be non-null when this is called.
     */
    private void showData() {
        Log.e("News Details", "getNewsLikes : " + newsModel.getNewsLikes());
        Log.e("News Details", "newsModel.isLiked() : " + newsModel.isLiked());
        newsTitleTV.setText(newsModel.getNewsTitle());

        // The body is loaded as HTML, base64-encoded so that a '#' or '%' in it does not end or
        // garble the data URL; with no base URL, relative links and images in it have nothing to
        // resolve against.
        newsWV.loadData(Base64.encodeToString(newsModel.getNewsContent().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=UTF-8", "base64");
        Log.e("News Web Content", newsModel.getNewsContent());

        // The bookmark icon reflects the local table keyed by newsId, while the like icon reflects
        // the model's flag from the server or intent.
        if (isBookmarked())
            bookmarkFAB.setImageResource(R.drawable.ic_bookmarked);
        else
            bookmarkFAB.setImageResource(R.drawable.ic_bookmark);

        if (newsModel.isLiked())
            likeFAB.setImageResource(R.drawable.ic_liked);
        else
            likeFAB.setImageResource(R.drawable.ic_like);

    }

    /**
     * Binds views, configures the WebView, and then picks the data source: the intent's model if
     * present, otherwise a network fetch by id.
     */
    private void init() {
        newsWV = (WebView) findViewById(R.id.news_wv);
        WebSettings settings = newsWV.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        likeCountTV = (TextView) findViewById(R.id.like_count_tv);
        newsTitleTV = (TextView) findViewById(R.id.news_title_tv);

        fbFAB = (FloatingActionButton) findViewById(R.id.fb_fab);
        whatsappFAB = (FloatingActionButton) findViewById(R.id.whatsapp_fab);
        otherFAB = (FloatingActionButton) findViewById(R.id.other_fab);
        likeFAB = (FloatingActionButton) findViewById(R.id.like_fab);
        bookmarkFAB = (FloatingActionButton) findViewById(R.id.bookmark_fab);
        showFAB = (FloatingActionButton) findViewById(R.id.show_fab);
        bookmarkSuccessIV = (ImageView) findViewById(R.id.bookmark_success_iv);

        setFonts();

        newsId = getIntent().getStringExtra("news_id");
        newsModel = (NewsModel) getIntent().getSerializableExtra("news");
        // With a model in the intent, nothing is fetched and the screen fills at once.
        if (newsModel != null) {
            showData();
        } else {

            // Without a connection only a toast is shown and the screen closes, as nothing is
            // loaded for its buttons to act on.
            if (new NetworkConnection().checkInternetConnection(NewsDetailActivity.this)) {
                dialog = ProgressDialog.show(NewsDetailActivity.this, "", "Please Wait...");
                requestItems(newsId);
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        // The long press is consumed and long-click is turned off, so pressing and holding the
        // article raises no text selection menu and no haptic feedback.
        newsWV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        newsWV.setLongClickable(false);
        newsWV.setHapticFeedbackEnabled(false);

    }

    /**
     * Looks for any local row with this news id; finding one means bookmarked. The server is not
     * consulted.
     */
    private boolean isBookmarked() {
        BookmarkModel model = new Select().from(BookmarkModel.class).where("news_id = ?", newsId).executeSingle();
        Log.e("News Details", "model : " + model);
        return model != null;
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title span covers the whole string, from zero to its length, so every character uses
        // the asset font.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        SpannableStringBuilder title = new SpannableStringBuilder("News & Updates");
        title.setSpan(new CustomTypefaceSpan("", myTypeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        toggle.syncState();

        // Turning off the drawer indicator lets the custom menu drawable below be shown. The
        // toggle then no longer opens the drawer on its own, which is why a navigation click
        // listener is set.
        toggle.setDrawerIndicatorEnabled(false);

        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the start-side drawer based on whether it is currently visible.
                if (drawer.isDrawerVisible(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view clicks are wired by the shared helper, which receives the drawer and the
        // navigation view.
        new HelperMethods().onHeaderViewClicks(NewsDetailActivity.this, drawer, navigationView);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        new HelperMethods().onNavigationItemClick(NewsDetailActivity.this, id);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Fills the notification badge on the menu that was just inflated.
        new HelperMethods().setNotificationBadge(NewsDetailActivity.this, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The helper acts first, and the superclass still receives the item afterward.
        new HelperMethods().onOptionsMenuClick(NewsDetailActivity.this, id);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    private void setFonts() {
        new Fonts().setRegularFonts(NewsDetailActivity.this, newsTitleTV);
        new Fonts().setBoldFonts(NewsDetailActivity.this, likeCountTV);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on the first creation.
        ApplicationInfinite.getInstance().trackScreenView("News Details Screen");
    }

    /**
     * Keeps navigation inside the same WebView by loading each requested URL in it and reporting
     * the load as handled.
     */
    class Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Handles full-screen video by placing the WebView's custom view directly on the window's
     * decor view, then restoring the saved UI visibility and orientation when it is hidden.
     */
    public class MyWebClient extends WebChromeClient {

        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * Relies on state saved by onShowCustomView; it removes the view, restores visibility and
         * orientation, tells the callback the view is hidden, and clears the saved references.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) NewsDetailActivity.this.getWindow().getDecorView())
                    .removeView(this.mCustomView);
            this.mCustomView = null;
            NewsDetailActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            NewsDetailActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a custom view is already up hides the current one
            // instead of stacking another.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Visibility and orientation are saved before being changed so onHideCustomView can
            // put them back.
            this.mOriginalSystemUiVisibility = NewsDetailActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = NewsDetailActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) NewsDetailActivity.this.getWindow().getDecorView())
                    .addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            NewsDetailActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }


        /**
         * Supplies the poster bitmap shown before a video plays, decoded from an application
         * resource by its numeric id.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (NewsDetailActivity.this == null) {
                return null;
            }
            return BitmapFactory.decodeResource(NewsDetailActivity.this.getApplicationContext().getResources(), 2130837573);
        }

    }

}
