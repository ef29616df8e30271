/*
 * The launcher: a signed-in user goes straight on to the home screen; anyone else gets the log-in
 * form (email or mobile, and password), with a link to sign-up.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Parsers.UserDataParser;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    EditText usernameET, pswdET;
    Button submitBTN;
    TextView registerTV;
    ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored login skips the form; the return keeps init and setListeners from running on an
        // activity that is already finishing.
        if (new LoginPreferences(this).isLogin()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        init();
        setListeners();
    }

    private void init() {
        usernameET = (EditText) findViewById(R.id.login_username_et);
        pswdET = (EditText) findViewById(R.id.login_pswd_et);
        submitBTN = (Button) findViewById(R.id.login_submit_btn);
        registerTV = (TextView) findViewById(R.id.login_register_tv);

        Fonts fonts = new Fonts();
        fonts.setRegularFonts(this, usernameET, pswdET, submitBTN, registerTV,
                findViewById(R.id.login_username_til),
                findViewById(R.id.login_pswd_til));
        fonts.setBoldFonts(this, findViewById(R.id.login_heading_tv));
    }

    private void setListeners() {
        submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is not, so leading or trailing spaces
                // in a password are sent as typed.
                String username = usernameET.getText().toString().trim();
                String password = pswdET.getText().toString();

                // The checks run in order: empty username, then empty password, then connectivity;
                // only the first failing check shows its message, and it focuses the empty field.
                if (username.length() == 0) {
                    usernameET.requestFocus();
                    Toast.makeText(LoginActivity.this, "Enter Email Or Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (password.length() == 0) {
                    pswdET.requestFocus();
                    Toast.makeText(LoginActivity.this, "Enter Password", Toast.LENGTH_SHORT).show();
                } else if (new NetworkConnection().checkInternetConnection(LoginActivity.this)) {
                    // The dialog is shown before the request is queued, and both callbacks dismiss
                    // it.
                    dialog = ProgressDialog.show(LoginActivity.this, "", "Please Wait...");
                    requestLogin(username, password);
                } else {
                    Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        registerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegisterActivity's back button opens this screen again.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });
    }

    /**
     * Posts the credentials under the form field names LoginForm[username] and
     * LoginForm[password]; UserDataParser turns the reply into a result string.
     */
    private void requestLogin(final String username, final String password) {
        String apiSignIn = new API(this).getAPI_SIGN_IN();
        Log.d("Login URL", apiSignIn);

        StringRequest request = new StringRequest(Request.Method.POST, apiSignIn, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Login Response", response);

                // The parser's string decides the outcome: "success", in any letter case, opens
                // the home screen and closes this one; any other value is shown as the error text.
                String check = new UserDataParser(LoginActivity.this, response).parseUserData();
                dialog.dismiss();
                if (check.equalsIgnoreCase("success")) {
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, check, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, including timeouts, show the generic network-error text
                // rather than a server message.
                Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<>();
                myData.put("LoginForm[username]", username);
                myData.put("LoginForm[password]", password);
                return myData;
            }
        };

        ApplicationInfinite.getInstance().addToRequestQueue(request, apiSignIn);
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so returning from another screen counts as a new view.
        ApplicationInfinite.getInstance().trackScreenView("Login Screen");
    }
}
