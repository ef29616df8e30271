/*
 * Collects requester and patient details for a medical service request and forwards them as seven
 * string extras once validations passes. validations checks the fields in a fixed order and stops
 * at the first failure, focusing that field and showing a toast. Both email checks share
 * emailValidations. The extra keys written in the click handler must match the ones
 * VaidyakiyaSevaServiceActivity reads.
 */
package com.ralvelia.dahisarconnect;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Home tile 7, first step of the medical service ("Vaidyakiya Seva") request: requester and
 * patient details, checked as RegisterActivity checks its form, then handed to
 * VaidyakiyaSevaServiceActivity, where the services are ticked and the request is sent.
 */
public class VaidyakiySevaActivity extends AppCompatActivity {
    EditText reqnameET, reqemailET, reqmobileET, patnameET, patemailET, patmobileET, pataddrET;
    Button nextBTN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seva);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Vaidyakiya Seva");
        setSupportActionBar(toolbar);

        reqnameET = (EditText) findViewById(R.id.seva_reqname_et);
        reqemailET = (EditText) findViewById(R.id.seva_reqemail_et);
        reqmobileET = (EditText) findViewById(R.id.seva_reqmobile_et);
        patnameET = (EditText) findViewById(R.id.seva_patname_et);
        patemailET = (EditText) findViewById(R.id.seva_patemail_et);
        patmobileET = (EditText) findViewById(R.id.seva_patmobile_et);
        pataddrET = (EditText) findViewById(R.id.seva_pataddr_et);
        nextBTN = (Button) findViewById(R.id.seva_next_btn);

        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is started unless every check passes, so the user stays on the form to
                // correct the focused field.
                if (validations()) {
                    Intent intent = new Intent(VaidyakiySevaActivity.this, VaidyakiyaSevaServiceActivity.class);
                    // The key spellings differ ("reqmob" but "patmobile"), and the next screen
                    // reads them exactly as written here.
                    intent.putExtra("reqname", reqnameET.getText().toString());
                    intent.putExtra("reqemail", reqemailET.getText().toString());
                    intent.putExtra("reqmob", reqmobileET.getText().toString());
                    intent.putExtra("patname", patnameET.getText().toString());
                    intent.putExtra("patemail", patemailET.getText().toString());
                    intent.putExtra("patmobile", patmobileET.getText().toString());
                    intent.putExtra("pataddr", pataddrET.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    private boolean validations() {
        // The order is requester name, email and mobile, then patient name, email and mobile. Only
        // the first failing field gets focus and a toast. The address is not checked, so an empty
        // address is passed on.
        if (reqnameET.getText().toString().length() == 0) {
            reqnameET.requestFocus();
            Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!emailValidations(reqemailET)) {
            return false;
        } else if (reqmobileET.getText().toString().length() != 10) {
            reqmobileET.requestFocus();
            Toast.makeText(this, "Enter A Valid Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (patnameET.getText().toString().length() == 0) {
            patnameET.requestFocus();
            Toast.makeText(this, "Enter Patient Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!emailValidations(patemailET)) {
            return false;
        } else if (patmobileET.getText().toString().length() != 10) {
            patmobileET.requestFocus();
            Toast.makeText(this, "Enter A Valid Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean emailValidations(EditText emailET) {
        final String EMAIL_PATTERN = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(emailET.getText().toString());
        // matches() requires the whole text to fit, so trailing spaces fail and an empty field
        // fails too.
        if (!matcher.matches()) {
            Toast.makeText(this, "Enter A Valid Email Address", Toast.LENGTH_SHORT).show();
            emailET.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Vaidyakiya Seva Screen");
    }
}
