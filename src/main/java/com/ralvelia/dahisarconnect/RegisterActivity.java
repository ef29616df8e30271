/*
 * Runs a two-step phone registration screen. The generate button records the typed mobile number
 * in serverMobile and POSTs it to the OTP endpoint; on success the code returned in the response
 * is kept in serverOTP. The submit button joins the four one-character OTP fields and checks name,
 * mobile, email, password and OTP in that order. Only if all pass and a network is available does
 * it POST the sign-up form and open HomeActivity on success. The OTP request must therefore finish
 * before submitting can pass. dialog is shared by both requests and dismissed in their callbacks.
 */
package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Parsers.UserDataParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity{
    /**
     * The submitted code is read only from otp1ET to otp4ET; otpET is looked up and given a font
     * but never read.
     */
    EditText usernameET,mobilenoET, emailET, pswdET ,repswdET,otpET,otp1ET,otp2ET,otp3ET,otp4ET;
    Button submitBTN,genotpBTN;
    TextView resendTV;
    Tracker mTracker;
    ProgressDialog dialog;
    /**
     * Both start empty, so validations rejects any submit until an OTP response has stored a code.
     */
    String serverOTP = "",serverMobile = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // init must run first because every listener set up next dereferences the view fields it
        // assigns.
        init();
        setListeners();
    }



    private void setListeners() {
        submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailET.getText().toString();
                String password = pswdET.getText().toString();
                String repassword = repswdET.getText().toString();
                String name = usernameET.getText().toString();
                String mobile = mobilenoET.getText().toString();
                // Each box holds one character, e.g. "4","8","2","1" gives "4821"; an empty box
                // makes the string shorter, so it cannot match a four-digit code.
                String userotp = otp1ET.getText().toString() + otp2ET.getText().toString() +otp3ET.getText().toString() + otp4ET.getText().toString();

                if (validations(email,password,repassword,name,mobile,userotp)) {

                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.checkInternetConnection(RegisterActivity.this)) {
                        // The request is only queued here and its callbacks run later on the main
                        // thread, so dialog is assigned before either callback dismisses it.
                        requestSignUp(email,password,name,mobile);
                        dialog = ProgressDialog.show(RegisterActivity.this, "","Please Wait...");
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        genotpBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile_number = mobilenoET.getText().toString();
                // The number is recorded before the length check and before any reply. Editing the
                // mobile field afterwards makes the OTP check in validations fail.
                serverMobile = mobile_number;
                // Only the length is checked, so any ten characters are sent.
                if (mobile_number.length() == 10) {

                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.checkInternetConnection(RegisterActivity.this)) {
                        dialog = ProgressDialog.show(RegisterActivity.this, "", "Please Wait...");
                        requestOTP(mobile_number);
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "Enter A Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    mobilenoET.requestFocus();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure focuses its field, shows one toast and
     * returns false. For example, an empty name with a bad email reports only the name.
     */
    private boolean validations (String email, String password, String repassword, String name, String mobile, String otp) {
        if (name.length() == 0) {
            usernameET.requestFocus();
            Toast.makeText(this,"Enter Name",Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (mobile.length() != 10) {
            mobilenoET.requestFocus();
            Toast.makeText(this,"Enter A Valid Mobile Number",Toast.LENGTH_SHORT).show();
            return false;
        } else if (!emailValidations(email)) {
            return false;
        } else if (!pswdValidations(password,repassword)) {
            return false;
        } else if (serverOTP == null || serverOTP.length() == 0 || !mobile.equals(serverMobile) || !otp.equals(serverOTP)) {
            otp1ET.requestFocus();
            Toast.makeText(this,"Enter A Valid OTP",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    /**
     * Reports the first problem only: an empty password, then fewer than 6 characters, then a
     * confirmation that is not an exact, case-sensitive match.
     */
    private boolean pswdValidations(String password, String repassword) {
        if (password.length() != 0) {
            if (password.length() >= 6) {
                if (repassword.equals(password)) {
                    return true;
                } else {
                    repswdET.requestFocus();
                    Toast.makeText(this,"Password & Confirm Password Must Be Same",Toast.LENGTH_SHORT).show();
                }
            } else {
                pswdET.requestFocus();
                Toast.makeText(this,"Password Must Have At Least 6 Characters",Toast.LENGTH_SHORT).show();
            }
        } else {
            pswdET.requestFocus();
            Toast.makeText(this,"Enter Password",Toast.LENGTH_SHORT).show();
        }


        return false;
    }

    private boolean emailValidations(String email) {
        Pattern pattern;
        Matcher matcher;

        final String EMAIL_PATTERN = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";

        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

        matcher = pattern.matcher(email);

        // matches() must cover the whole string, so trailing spaces make the address fail.
        if (!matcher.matches()) {
            Toast.makeText(this,"Enter A Valid Email Address",Toast.LENGTH_SHORT).show();
            emailET.requestFocus();
            return false;
        }

        return true;
    }


    private void init() {
        usernameET = (EditText)findViewById(R.id.register_username_et);
        mobilenoET = (EditText)findViewById(R.id.register_mobileno_et);
        emailET = (EditText)findViewById(R.id.register_email_et);
        pswdET = (EditText)findViewById(R.id.register_pswd_et);
        repswdET = (EditText)findViewById(R.id.register_repswd_et);
        otpET = (EditText)findViewById(R.id.register_otp_et);
        genotpBTN = (Button)findViewById(R.id.register_genotp_btn);
        submitBTN = (Button)findViewById(R.id.register_submit_btn);
        resendTV = (TextView)findViewById(R.id.register_resend_tv);

        otp1ET = (EditText)findViewById(R.id.otp1_et);
        otp2ET = (EditText)findViewById(R.id.otp2_et);
        otp3ET = (EditText)findViewById(R.id.otp3_et);
        otp4ET = (EditText)findViewById(R.id.otp4_et);

        // Fonts are applied after every view is found, since setFonts reads the fields and looks
        // up further views.
        setFonts();


        // Each watcher receives its own field so afterTextChanged can tell which box changed.
        otp1ET.addTextChangedListener(new GenericTextWatcher(otp1ET));
        otp2ET.addTextChangedListener(new GenericTextWatcher(otp2ET));
        otp3ET.addTextChangedListener(new GenericTextWatcher(otp3ET));
        otp4ET.addTextChangedListener(new GenericTextWatcher(otp4ET));
    }

    /**
     * POSTs the registration form; the response is handled by UserDataParser, and the dialog shown
     * by the submit handler is closed on both success and error.
     */
    private void requestSignUp(final String email, final String password, final String name, final String contact) {
        String apiSignUp = new API(this).getAPI_SIGN_UP();
        Log.d("Sign Up URL",apiSignUp);

        StringRequest request = new StringRequest(Request.Method.POST, apiSignUp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Sign Up Response",response);

                UserDataParser userDataParser = new UserDataParser(RegisterActivity.this,response);
                // A result of "success", in any case, means registration went through; any other
                // string is shown to the user as the error text.
                String check = userDataParser.parseUserData();
                if (check.equalsIgnoreCase("success")) {
                    Intent intent = new Intent(RegisterActivity.this,HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so Back from HomeActivity does not return to
                    // the form.
                    finish();

                    Toast.makeText(RegisterActivity.this,"Registration Successful",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, check, Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the body, so the values are form-encoded POST
                // fields using the server's SignupForm[...] keys.
                HashMap<String, String> myData = new HashMap<String, String>();

                myData.put("name",name);
                myData.put("SignupForm[email]",email);
                myData.put("SignupForm[password]",password);
                myData.put("SignupForm[mobile]",contact);
                // Send an empty id while no token is available yet
                String token = FirebaseInstanceId.getInstance().getToken();
                // A missing token, or the literal text "null", is sent as an empty fcm_id.
                if(token == null || token.equalsIgnoreCase("null")){
                    token = "";
                }
                myData.put("fcm_id", token);
                Log.e("params", "params : " + myData.keySet());
                return myData;
            }
        };

        ApplicationInfinite.getInstance().addToRequestQueue(request,apiSignUp);
        // The arguments are the initial timeout in milliseconds (0), and Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Asks the server to send an OTP for the number, and stores the code from a successful reply
     * in serverOTP for validations to compare against.
     */
    private void requestOTP(final String contact) {
        String apiGetOtp = new API(this).getAPI_GET_OTP();
        Log.e("Sign Up URL",apiGetOtp);

        StringRequest request = new StringRequest(Request.Method.POST, apiGetOtp, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Sign Up Response",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects a JSON object with a boolean "success", plus "data" on success or
                    // "message" otherwise. A missing key or a body that is not JSON throws
                    // JSONException and shows the server error.
                    if (jsonObject.getBoolean("success")) {
                        serverOTP = jsonObject.getString("data");
                        Toast.makeText(RegisterActivity.this,"Please Check Messages For OTP",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, R.string.server_error,Toast.LENGTH_SHORT).show();
                }


                // Reached after both the success and the JSONException paths, so the dialog closes
                // either way.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterActivity.this, R.string.server_error,Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<String, String>();

                // Only the mobile number is sent; serverMobile already holds the same value for
                // the later check.
                myData.put("mobile_no",contact);
                return myData;
            }
        };

        ApplicationInfinite.getInstance().addToRequestQueue(request,apiGetOtp);
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void setFonts() {
        Fonts fonts = new Fonts();
        fonts.setRegularFonts(this,
                usernameET, mobilenoET,emailET, pswdET, repswdET, otpET,
                genotpBTN, submitBTN, resendTV,
                findViewById(R.id.register_username_til),
                findViewById(R.id.register_mobileno_til),
                findViewById(R.id.register_email_til),
                findViewById(R.id.register_pswd_til),
                findViewById(R.id.register_repswd_til)
        );
        fonts.setBoldFonts(this,
                findViewById(R.id.register_heading_tv));
    }

    /**
     * Back opens LoginActivity and closes this screen, so the two do not stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view on every resume, including returns from other apps.
        ApplicationInfinite.getInstance().trackScreenView("Register Screen");
    }


    /**
     * Moves focus forward through the OTP boxes. Once box 1, 2 or 3 holds exactly one character,
     * focus goes to the next box. Box 4 has no case, so focus stays there, and clearing a box does
     * not move focus back.
     */
    public class GenericTextWatcher implements TextWatcher{

        private View view;
        private GenericTextWatcher(View view) {
            this.view = view;
        }
        public void afterTextChanged(Editable editable) {
            // Move focus to the next OTP field once a digit is entered
            String text = editable.toString();



            switch(view.getId()){
                case R.id.otp1_et:
                    if(text.length() == 1) {
                        otp2ET.requestFocus();
                    }
                    break;
                case R.id.otp2_et:
                    if(text.length()==1) {
                        otp3ET.requestFocus();
                    }
                    break;
                case R.id.otp3_et:
                    if(text.length() == 1) {
                        otp4ET.requestFocus();
                    }
                    break;
            }

        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
