/*
 * Runs a camera scan that decodes only QR codes and, for each new text it reads, posts that text
 * as the member id, together with the offer id from the launching intent, to the offer-consuming
 * endpoint, then shows the server's reply in a toast. onCreate configures the decoder and starts
 * continuous decoding. onResume and onPause start and stop the camera. The callback filters
 * repeats through lastText and checks connectivity before calling consumeOffer, so each accepted
 * scan costs one POST.
 */
package com.ralvelia.dahisarconnect;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The merchant's scanner (extra "offerid"): keeps reading QR codes; each text read is a member id
 * from a member card, and redeems the offer for that member. A code read again in a row is not
 * sent again.
 */
public class ContinuousCapturesActivity extends AppCompatActivity {
    DecoratedBarcodeView barcodeView;
    String offerId;
    /**
     * The last text accepted by the callback; only an exact repeat of it is skipped, so the reads
     * A, A, B, A send A, B, A.
     */
    String lastText;
    /**
     * Keeps the permission dialog from reopening on every resume after the user refuses; it starts
     * false again whenever the activity is recreated.
     */
    boolean cameraAsked = false;

    BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null || result.getText().equals(lastText)) {
                return;
            }
            // Recorded before the connectivity check, so a code scanned while offline counts as
            // seen and is not retried until a different code has been read.
            lastText = result.getText();
            barcodeView.setStatusText(lastText);
            if (new NetworkConnection().checkInternetConnection(ContinuousCapturesActivity.this)) {
                consumeOffer(lastText);
            } else {
                Toast.makeText(ContinuousCapturesActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuous_captures);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Scan Member Card");

        offerId = getIntent().getStringExtra("offerid");
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.captures_barcode_view);
        // With only QR_CODE in the decoder list, other barcode formats never reach the callback.
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText("Place the member card's QR code inside the frame");
        // Continuous mode keeps delivering results after the first one, which is why the callback
        // does its own duplicate filtering.
        barcodeView.decodeContinuous(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // The camera is resumed only once the permission is held; without it the view stays
            // paused.
            barcodeView.resume();
        } else if (!cameraAsked) {
            // Asked once; onResume runs again when the permission dialog closes.
            cameraAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume reopens it.
        barcodeView.pause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key, and the default handling runs only
        // when it returns false.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Sends offer_id and member_id as POST form fields and toasts the reply's "message" field
     * whether the redemption succeeded or not; a reply that is not JSON, or has no message, shows
     * the server-error text.
     */
    private void consumeOffer(final String memberId) {
        String url = new API(this).CONSUME_OFFER();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(ContinuousCapturesActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContinuousCapturesActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ContinuousCapturesActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<>();
                myData.put("offer_id", offerId);
                myData.put("member_id", memberId);
                return myData;
            }
        };
        // The URL doubles as the request's tag in the shared queue.
        ApplicationInfinite.getInstance().addToRequestQueue(request, url);
    }
}
