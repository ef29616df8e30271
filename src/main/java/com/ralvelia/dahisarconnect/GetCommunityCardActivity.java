/*
 * Lets a user without a member id ask the server for one: the screen shows the stored name, email
 * and mobile, and a button tap posts the stored entity id to the community-card endpoint. A reply
 * with success true stores its "data" string as the member id and replaces this screen with the
 * card screen; any other reply toasts its message. The dialog field is shared between the click
 * handler and both Volley callbacks, and each callback dismisses it.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Card sign-up for a user without a member id (Home tile 6): shows the stored name, email and
 * mobile and asks the server for a member id; on success the id is stored and the card is shown.
 */
public class GetCommunityCardActivity extends AppCompatActivity {
    TextView nameTV, emailTV, mobileTV;
    Button getCardBTN;
    ProgressDialog dialog;
    /**
     * Source of the displayed profile and of the user_id sent; it also receives the new member id.
     */
    LoginPreferences loginPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Community Member Card");

        loginPreferences = new LoginPreferences(this);
        nameTV = (TextView) findViewById(R.id.getcard_name_tv);
        emailTV = (TextView) findViewById(R.id.getcard_email_tv);
        mobileTV = (TextView) findViewById(R.id.getcard_mobile_tv);
        getCardBTN = (Button) findViewById(R.id.getcard_btn);

        nameTV.setText(loginPreferences.getFName());
        emailTV.setText(loginPreferences.getEmail());
        mobileTV.setText(loginPreferences.getMobile());

        getCardBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (new NetworkConnection().checkInternetConnection(GetCommunityCardActivity.this)) {
                    // Volley delivers callbacks on the main thread, so the response cannot arrive
                    // before the dialog on the next line is assigned, even though the request is
                    // queued first.
                    requestCard();
                    dialog = ProgressDialog.show(GetCommunityCardActivity.this, "", "Please Wait...");
                } else {
                    Toast.makeText(GetCommunityCardActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestCard() {
        String url = new API(this).GENERATE_COMMUNITY();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed reply does not leave the dialog open.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // Once a member id is stored, tapping the drawer header opens the card
                        // screen instead of this one.
                        loginPreferences.setMemberId(jsonObject.getString("data"));
                        startActivity(new Intent(GetCommunityCardActivity.this, CommunityMemberCardActivity.class));
                        // Finishing keeps the back button from returning to the sign-up screen
                        // after the card is issued.
                        finish();
                    } else {
                        Toast.makeText(GetCommunityCardActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GetCommunityCardActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(GetCommunityCardActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<>();
                // The server identifies the user by the stored entity id, not by the email or
                // mobile shown on screen.
                myData.put("user_id", loginPreferences.getEntityId());
                return myData;
            }
        };
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen counts as a new view.
        ApplicationInfinite.getInstance().trackScreenView("Get Community Card Screen");
    }
}
