/*
 * Job listings (home tile 5): one tab per job category, each tab a NewsFragment that CategoryAdapter
 * creates with a type other than "news", so the fragment fetches the jobs endpoint.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.CategoryAdapter;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.CategoryModel;
import com.ralvelia.dahisarconnect.Parsers.CategoryParser;

import java.util.List;

import org.json.JSONObject;

public class JobsActivity extends AppCompatActivity {

    ViewPager pager;
    TabLayout tabs;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Jobs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pager = (ViewPager) findViewById(R.id.category_pager);
        tabs = (TabLayout) findViewById(R.id.category_tabs);

        // Connectivity is checked only here; if it fails, the tabs stay empty until the activity
        // is recreated.
        if (new NetworkConnection().checkInternetConnection(this)) {
            requestCategories();
            // Safe to show after queueing, because Volley posts the callbacks to the main thread
            // only after onCreate returns.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen and returns to whichever screen opened it, rather than navigating to
        // a declared parent.
        finish();
        return true;
    }

    private void requestCategories() {
        String url = new API(this).getAPI_GET_JOBS_CATEGORIES();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        // The response object is turned back into text for CategoryParser, which
                        // builds one model per category.
                        List<CategoryModel> categoryList = new CategoryParser(response.toString(), JobsActivity.this).parse();
                        // An empty list leaves the pager without an adapter and shows a toast
                        // instead.
                        if (categoryList.size() > 0) {
                            // Any type other than "news" makes each NewsFragment fetch the jobs endpoint.
                            pager.setAdapter(new CategoryAdapter(getSupportFragmentManager(), categoryList, categoryList.size(), "jobs"));
                            // Scrollable mode lets any number of category tabs fit, rather than
                            // squeezing them into the screen width.
                            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                            // Called after setAdapter so the tabs are built from the adapter's
                            // pages.
                            tabs.setupWithViewPager(pager);
                        } else {
                            Toast.makeText(JobsActivity.this, "No Categories", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on failure as well, so the screen is not blocked by the dialog.
                dialog.dismiss();
                Toast.makeText(JobsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen counts as a new view.
        ApplicationInfinite.getInstance().trackScreenView("Jobs Screen");
    }
}
