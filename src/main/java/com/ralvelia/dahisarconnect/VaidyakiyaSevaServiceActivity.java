/*
 * Second step of the medical request. onCreate reads the seven details from the starting intent
 * and, if online, fetches the medical service list. That list and those details go to a
 * SevaAdapter on the ListView. ServiceParser reads this endpoint's response the same way it reads
 * the local services list. A progress dialog covers the fetch, and both listeners dismiss it.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.SevaAdapter;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.ServiceModel;
import com.ralvelia.dahisarconnect.Parsers.ServiceParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Second step of the medical service request: lists the medical services as checkable rows.
 * SevaAdapter wires submitBTN and posts the request with the requester and patient details
 * passed in by VaidyakiySevaActivity.
 */
public class VaidyakiyaSevaServiceActivity extends AppCompatActivity {
    ListView servicesLV;
    /**
     * The button is public rather than package-private, so code outside this activity can reach
     * it.
     */
    public Button submitBTN;
    ProgressDialog dialog;
    /**
     * These are copies of the previous screen's form, kept only to pass into SevaAdapter once the
     * list arrives.
     */
    String reqname, reqemail, reqmob, patname, patemail, patmobile, pataddr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seva_services);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Select Services");
        setSupportActionBar(toolbar);

        servicesLV = (ListView) findViewById(R.id.seva_services_lv);
        submitBTN = (Button) findViewById(R.id.seva_submit_btn);

        // getStringExtra returns null for a missing key, so starting this screen without the first
        // step leaves these fields null.
        reqname = getIntent().getStringExtra("reqname");
        reqemail = getIntent().getStringExtra("reqemail");
        reqmob = getIntent().getStringExtra("reqmob");
        patname = getIntent().getStringExtra("patname");
        patemail = getIntent().getStringExtra("patemail");
        patmobile = getIntent().getStringExtra("patmobile");
        pataddr = getIntent().getStringExtra("pataddr");

        NetworkConnection networkCheck = new NetworkConnection();
        if (networkCheck.checkInternetConnection(this)) {
            requestServices();
            // The dialog is assigned after the request is queued. The listeners dismiss it, so
            // they depend on it being set before the response is delivered.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    private void requestServices() {
        String API_URL = new API(this).getAPI_GET_VIDYAKIYASEVA();
        Log.e("seva API_URL", API_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                ArrayList<ServiceModel> services = new ServiceParser(VaidyakiyaSevaServiceActivity.this, response).parseResponse();
                // An empty list gets no adapter and a "No Services" toast.
                if (services.size() > 0) {
                    servicesLV.setAdapter(new SevaAdapter(VaidyakiyaSevaServiceActivity.this, services,
                            reqname, reqemail, reqmob, patname, patemail, patmobile, pataddr));
                } else {
                    Toast.makeText(VaidyakiyaSevaServiceActivity.this, "No Services", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(VaidyakiyaSevaServiceActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // The URL serves as the request's tag on the shared queue.
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Vaidyakiya Seva Services Screen");
    }
}
