/*
 * Lists services as checkable rows and turns the ticked ones into one comma-joined id string,
 * which is posted with the requester and patient details as a service request. Each getView fills
 * a row and attaches a checkbox listener that records that row's state in cbstatus and its id in
 * serviceIds by position. Each getView also re-attaches the activity's submit button handler. On
 * submit the handler joins the ticked ids, checks connectivity, calls sendSeva and shows a
 * progress dialog. The Volley callbacks in sendSeva dismiss that dialog and, when the reply's
 * success flag is true, open HomeActivity.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.ApplicationInfinite;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.HomeActivity;
import com.ralvelia.dahisarconnect.Model.ServiceModel;
import com.ralvelia.dahisarconnect.R;
import com.ralvelia.dahisarconnect.VaidyakiyaSevaServiceActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SevaAdapter extends BaseAdapter {

    private VaidyakiyaSevaServiceActivity mContext;
    ArrayList<ServiceModel> serviceList;
    /**
     * Parallel arrays indexed by list position. cbstatus holds "true", "false", or null for a row
     * never toggled. serviceIds holds the service id recorded when that row was last ticked; the id
     * stays after unticking, and only cbstatus decides whether it is sent.
     */
    public String cbstatus[], serviceIds[];
    /**
     * Comma-joined ids built by the submit handler and emptied at the start of each submit.
     */
    String selectedIds = "";
    int itemHeight;
    /**
     * Set once any box is ticked and never cleared; in getView it only gates a debug print.
     */
    boolean isSet;
    String checked;
    /**
     * Shown after a request is queued and dismissed by either Volley callback in sendSeva.
     */
    ProgressDialog dialog;
    /**
     * Requester and patient details taken from the constructor and forwarded unchanged as request
     * parameters.
     */
    String reqname = "", reqemail = "", reqmob = "", patname = "", patemail = "", patmobile = "", pataddr = "";

    public SevaAdapter(VaidyakiyaSevaServiceActivity context, ArrayList<ServiceModel> serviceList, String reqname, String reqemail, String reqmob,
                       String patname, String patemail, String patmobile, String pataddr) {
        this.mContext = context;
        this.serviceList = serviceList;
        cbstatus = new String[serviceList.size()];
        serviceIds = new String[serviceList.size()];
        this.reqname = reqname;
        this.reqemail = reqemail;
        this.reqmob = reqmob;
        this.patname = patname;
        this.patemail = patemail;
        this.patmobile = patmobile;
        this.pataddr = pataddr;

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int height = size.y;

        itemHeight = height / 4;
    }

    @Override
    public int getCount() {
        return serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ServiceHolder holder;
        // A row is inflated only when no recycled view is offered; the holder kept in the tag
        // avoids repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_seva, null);
            holder = new ServiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceHolder) convertView.getTag();
        }

        holder.checkBox.setText(serviceList.get(position).getName());
        String imgURL = serviceList.get(position).getUrl();
        // If Picasso throws, for example on an empty path, the row falls back to the same default
        // image used as placeholder and error drawable.
        try {
            Picasso.with(mContext)
                    .load(imgURL)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.businessCategoriesIV);
        } catch (Exception e) {
            holder.businessCategoriesIV.setImageResource(R.drawable.default_image);
        }

        // The listener is set again on each bind, so a recycled checkbox reports for its new
        // position, which is captured as a final value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d("Check checkbox", "true: " + position);

                // Ticking records this position's id. Unticking only marks the slot "false" and
                // leaves the id in serviceIds, where the submit loop ignores it.
                if (isChecked) {
                    isSet = true;
                    cbstatus[position] = "true";
                    serviceIds[position] = serviceList.get(position).getId();
                    System.out.println("Check " + serviceIds[position]);
                } else {
                    cbstatus[position] = "false";
                }
                System.out.println("fdfh" + cbstatus[position] + position);
            }
        });
        // A recycled checkbox shows the tick recorded for its new position.
        holder.checkBox.setChecked("true".equals(cbstatus[position]));

        // The button belongs to the activity, so every bound row replaces its click handler. Each
        // handler reads only adapter fields and not the row's position, so whichever one was set
        // last behaves the same.
        mContext.submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when at least one service is ticked; otherwise the user is
                // asked to select one.
                if (Arrays.asList(cbstatus).contains("true")) {
                    // rebuild the selection on every submit
                    selectedIds = "";
                    for (int i = 0; i < cbstatus.length; i++) {

                        // Null slots belong to rows never toggled and count as unticked.
                        if (cbstatus[i] != null && cbstatus[i].equals("true")) {

                            // Each ticked id is put in front followed by a comma, so ids come out
                            // in reverse position order. For example, ticking id "5" at position 0
                            // and id "9" at position 2 gives "5," and then "9,5,". A one-item list
                            // skips the comma and stores its id alone.
                            if (cbstatus.length > 1) {
                                selectedIds = serviceIds[i] + "," + selectedIds;
                            } else {
                                selectedIds = serviceIds[i];
                            }
                        }
                    }
                    Log.e("Selected array", selectedIds);
                    // Drops the single trailing comma left by the step above, turning "9,5," into
                    // "9,5". The length check keeps charAt from going out of range on an empty
                    // string.
                    if (selectedIds.length() > 0 && selectedIds.charAt(selectedIds.length() - 1) == ',') {
                        Log.e("girgaon seva", "true");
                        selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                    }


                    // The request is queued and the dialog shown only when a connection is
                    // reported; otherwise a toast appears and nothing is sent.
                    NetworkConnection network = new NetworkConnection();
                    if (network.checkInternetConnection(mContext)) {
                        sendSeva(selectedIds, reqname, reqemail, reqmob, patname, patemail, patmobile, pataddr);
                        // The dialog is created after sendSeva returns. Volley delivers its
                        // callbacks on the main thread, where this click handler is already
                        // running, so the dismiss in those callbacks cannot run before this line.
                        dialog = ProgressDialog.show(mContext, "", "Please Wait...");
                    } else {
                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mContext, "Please select the services", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isSet) {
            System.out.println("fdfh" + cbstatus[position] + position);
        }

        return convertView;
    }

    private void setFonts(ServiceHolder holder) {
        Fonts f = new Fonts();
        f.setRegularFonts(mContext, holder.checkBox, holder.businessCategoriesIV);
    }

    class ServiceHolder {
        ImageView businessCategoriesIV;
        CheckBox checkBox;

        public ServiceHolder(View itemView) {
            businessCategoriesIV = (ImageView) itemView.findViewById(R.id.bd_grid_iv);
            checkBox = (CheckBox) itemView.findViewById(R.id.bd_grid_cb);
        }
    }

    /**
     * Posts the request as form parameters and reads the boolean "success" field of the JSON
     * reply. True shows a toast and starts HomeActivity; false asks for valid services. A reply
     * that fails to parse is only printed; a network error shows the network error message. In
     * every case the progress dialog is dismissed.
     */
    private void sendSeva(final String list, final String reqname, final String reqemail, final String reqmobile,
                          final String patientname, final String patientemail, final String patientmobile, final String patientaddress) {

        API api = new API(mContext);
        final String URL = api.API_SEND_VIDYAKIYASEVA();
        Log.d(" URL", URL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response ::: ", response);
                JSONObject object;

                try {
                    object = new JSONObject(response);
                    boolean status = object.getBoolean("success");
                    if (status) {
                        Toast.makeText(mContext, "Request sent successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "Please select valid services", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form keys are bracketed names under "Patients"; services carries the joined id
                // string, such as "9,5".
                params.put("Patients[services]", list);
                params.put("Patients[requester_name]", reqname);
                params.put("Patients[requester_mobile]", reqmobile);
                params.put("Patients[requester_email]", reqemail);
                params.put("Patients[patient_name]", patientname);
                params.put("Patients[patient_mobile]", patientmobile);
                params.put("Patients[patient_email]", patientemail);
                params.put("Patients[patient_address]", patientaddress);
                System.out.println("Check params" + params.toString());
                return params;
            }
        };
        // The URL also serves as the request's tag in the application's queue.
        ApplicationInfinite.getInstance().addToRequestQueue(stringRequest, URL);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
