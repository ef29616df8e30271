/*
 * Lists the local services in a grid. onCreate checks connectivity, then requestServices queues a
 * GET on the services endpoint, and ServiceParser turns the response into ServiceModel items for a
 * ServiceAdapter. A progress dialog covers the wait, and both request listeners dismiss it.
 * Without a connection no request is made and only a toast appears.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.ServiceAdapter;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.ServiceModel;
import com.ralvelia.dahisarconnect.Parsers.ServiceParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Home tile 3: the local services, fetched from the services endpoint and shown in a grid.
 */
public class ServicesActivity extends AppCompatActivity {
    GridView servicesGV;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Services");
        setSupportActionBar(toolbar);

        servicesGV = (GridView) findViewById(R.id.services_gv);

        NetworkConnection networkCheck = new NetworkConnection();
        // Without connectivity the dialog is never created, and nothing reads it because no
        // request was queued.
        if (networkCheck.checkInternetConnection(this)) {
            requestServices();
            // The dialog is assigned after the request is queued. The listeners dismiss it, so
            // they rely on this field being set before a response is delivered.
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    private void requestServices() {
        String API_URL = new API(this).getAPI_GET_SERVICE();
        Log.e("services API_URL", API_URL);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                ArrayList<ServiceModel> services = new ServiceParser(ServicesActivity.this, response).parseResponse();
                // An empty parse result leaves the grid without an adapter and shows "No Services"
                // instead.
                if (services.size() > 0) {
                    servicesGV.setAdapter(new ServiceAdapter(ServicesActivity.this, services));
                } else {
                    Toast.makeText(ServicesActivity.this, "No Services", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ServicesActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // The URL doubles as the request's tag on the application-wide queue.
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to this screen is counted again.
        ApplicationInfinite.getInstance().trackScreenView("Services Screen");
    }
}
