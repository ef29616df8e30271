package com.ralvelia.dahisarconnect;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.RepliesAdapter;
import com.ralvelia.dahisarconnect.Adapters.SelectedFilesAdapter;
import com.ralvelia.dahisarconnect.Helper.FileUploadTask;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.AttachmentModel;
import com.ralvelia.dahisarconnect.Model.ComplainModel;
import com.ralvelia.dahisarconnect.Parsers.AddComplainResponseParser;
import com.ralvelia.dahisarconnect.Parsers.ComplainParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One complaint with its attachments and reply thread, and a box to reply with files. It gets the
 * complaint in the "feedback" extra, or only its "complain_id" (from a push), and then fetches it.
 */
public class ComplainDetailsActivity extends AppCompatActivity {

    TextView subjectTV, timeTV, messageTV;
    LinearLayout linksLL;
    ListView repliesLV, filesLV;
    EditText replyET;
    Button attachBTN, sendBTN;
    ArrayList<String> files = new ArrayList<>();
    SelectedFilesAdapter filesAdapter;
    ProgressDialog dialog;
    String complainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        subjectTV = (TextView) findViewById(R.id.complain_subject_tv);
        timeTV = (TextView) findViewById(R.id.complain_time_tv);
        messageTV = (TextView) findViewById(R.id.complain_message_tv);
        linksLL = (LinearLayout) findViewById(R.id.complain_links_ll);
        repliesLV = (ListView) findViewById(R.id.complain_replies_lv);
        filesLV = (ListView) findViewById(R.id.complain_files_lv);
        replyET = (EditText) findViewById(R.id.complain_reply_et);
        attachBTN = (Button) findViewById(R.id.complain_attach_btn);
        sendBTN = (Button) findViewById(R.id.complain_send_btn);
        filesAdapter = new SelectedFilesAdapter(this, files);
        filesLV.setAdapter(filesAdapter);

        attachBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainAddActivity.pickFile(ComplainDetailsActivity.this);
            }
        });
        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyET.getText().toString().trim().isEmpty())
                    Toast.makeText(ComplainDetailsActivity.this, "Please enter the message", Toast.LENGTH_SHORT).show();
                else if (!new NetworkConnection().checkInternetConnection(ComplainDetailsActivity.this))
                    Toast.makeText(ComplainDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                else
                    postReply();
            }
        });

        complainId = getIntent().getStringExtra("complain_id");
        ComplainModel model = (ComplainModel) getIntent().getSerializableExtra("feedback");
        if (model != null) {
            complainId = model.getId();
            showComplain(model);
        } else
            loadComplain();
    }

    private void loadComplain() {
        if (!new NetworkConnection().checkInternetConnection(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final String API_URL = new API(this).getAPI_GET_FEEDBACK() + "user_id=" + new LoginPreferences(this).getEntityId() + "&id=" + complainId;
        dialog = ProgressDialog.show(this, "", "Please Wait...");
        JsonObjectRequest request = new JsonObjectRequest(API_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                dialog.dismiss();
                ArrayList<ComplainModel> list = new ComplainParser(ComplainDetailsActivity.this, response).parseComplainResponse();
                if (list.size() > 0)
                    showComplain(list.get(0));
                else
                    Toast.makeText(ComplainDetailsActivity.this, "Complaint not found", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ComplainDetailsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    private void showComplain(ComplainModel model) {
        subjectTV.setText(model.getSubject());
        timeTV.setText(model.getCreatedAt());
        messageTV.setText(model.getMessage());
        linksLL.removeAllViews();
        ArrayList<AttachmentModel> list = model.getAttachmentList();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_small_btn, null, false);
            TextView textView = (TextView) view.findViewById(R.id.button_btn);
            textView.setText("File " + (i + 1));
            final String url = list.get(i).getPath();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ComplainDetailsActivity.this, "No App Found To Open This File", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            linksLL.addView(view);
        }
        repliesLV.setAdapter(new RepliesAdapter(this, model.getReplies()));
    }

    private void postReply() {
        final String message = replyET.getText().toString().trim();
        final String userId = new LoginPreferences(this).getEntityId();
        String API_URL = new API(this).getAPI_REPLY_FEEDBACK();
        dialog = ProgressDialog.show(this, "", "Please Wait...");
        StringRequest request = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                dialog.dismiss();
                String result = new AddComplainResponseParser(ComplainDetailsActivity.this, response).parseComplainResponse();
                if (result.equals("success")) {
                    replyET.setText("");
                    if (files.size() > 0)
                        new FileUploadTask(ComplainDetailsActivity.this, files).execute(complainId);
                    else
                        loadComplain();
                } else
                    Toast.makeText(ComplainDetailsActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ComplainDetailsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<>();
                myData.put("FeedbackReply[feedback_id]", complainId);
                myData.put("FeedbackReply[user_id]", userId);
                myData.put("FeedbackReply[message]", message);
                return myData;
            }
        };
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ComplainAddActivity.addPickedFile(this, requestCode, resultCode, data, files, filesAdapter);
    }

    public void removeFile(int position) {
        files.remove(position);
        filesAdapter.notifyDataSetChanged();
    }

    /**
     * Called by FileUploadTask with the upload's answer, or "-1" when the upload failed. The reply
     * text is already stored either way, so the thread is reloaded.
     */
    public void onUploadFinished(String result) {
        if (ComplainAddActivity.uploadedIds(result) == null) {
            Toast.makeText(this, "File upload failed. Please try again.", Toast.LENGTH_SHORT).show();
        } else {
            files.clear();
            filesAdapter.notifyDataSetChanged();
        }
        loadComplain();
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
