/*
 * The user's bookmarks (drawer item Bookmarks): fetches them from the server, lets BookmarkParser
 * rebuild the local bookmark table, then lists every local row with BookmarksAdapter.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.BookmarksAdapter;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.db.BookmarkModel;
import com.ralvelia.dahisarconnect.Parsers.BookmarkParser;

import java.util.List;

import org.json.JSONObject;

public class BookmarksActivity extends AppCompatActivity {

    ListView bookmarksLV;
    TextView emptyTV;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bookmarks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bookmarksLV = (ListView) findViewById(R.id.bookmarks_lv);
        emptyTV = (TextView) findViewById(R.id.bookmarks_empty_tv);

        if (new NetworkConnection().checkInternetConnection(this)) {
            requestBookmarks();
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void requestBookmarks() {
        String url = new API(this).getAPI_GET_BOOKMARK() + new LoginPreferences(this).getEntityId();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        // True means the local table now mirrors the server list; otherwise it is
                        // left as it was.
                        Boolean rebuilt = new BookmarkParser(response).parse();
                        if (rebuilt == null || !rebuilt) {
                            Toast.makeText(BookmarksActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                        showBookmarks();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(BookmarksActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    private void showBookmarks() {
        List<BookmarkModel> bookmarks = new Select().from(BookmarkModel.class).execute();
        bookmarksLV.setAdapter(new BookmarksAdapter(this, bookmarks));
        emptyTV.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Bookmarks Screen");
    }
}
