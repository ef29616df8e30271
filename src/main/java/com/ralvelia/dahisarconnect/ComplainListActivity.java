package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.ComplainListAdapter;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.ComplainModel;
import com.ralvelia.dahisarconnect.Parsers.ComplainParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's complaints; a row opens its thread (ComplainListAdapter does that), the
 * button files a new one. The list is fetched again every time the screen comes back.
 */
public class ComplainListActivity extends AppCompatActivity {

    ListView complainLV;
    Button addBTN;
    TextView emptyTV;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complaints");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        complainLV = (ListView) findViewById(R.id.complain_rv);
        addBTN = (Button) findViewById(R.id.add_complain_btn);
        emptyTV = (TextView) findViewById(R.id.complain_empty_tv);

        addBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ComplainListActivity.this, ComplainAddActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Complaints Screen");
        if (new NetworkConnection().checkInternetConnection(this)) {
            requestComplains();
            dialog = ProgressDialog.show(this, "", "Please Wait...");
        } else
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    private void requestComplains() {
        final String API_URL = new API(this).getAPI_GET_FEEDBACK() + "user_id=" + new LoginPreferences(this).getEntityId();
        JsonObjectRequest request = new JsonObjectRequest(API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                dialog.dismiss();
                ArrayList<ComplainModel> list = new ComplainParser(ComplainListActivity.this, response).parseComplainResponse();
                complainLV.setAdapter(new ComplainListAdapter(ComplainListActivity.this, list));
                emptyTV.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ComplainListActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
