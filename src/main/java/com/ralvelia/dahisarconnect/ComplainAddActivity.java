package com.ralvelia.dahisarconnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.SelectedFilesAdapter;
import com.ralvelia.dahisarconnect.Helper.FileUploadTask;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Parsers.AddComplainResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Files a complaint: subject, message and any picked files. The files are uploaded first
 * (FileUploadTask), then the complaint is posted naming the ids the upload answered.
 */
public class ComplainAddActivity extends AppCompatActivity {

    static final int PICK_FILE = 1;

    EditText subjectET, messageET;
    Button attachBTN, submitBTN;
    ListView filesLV;
    ArrayList<String> files = new ArrayList<>();
    SelectedFilesAdapter filesAdapter;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Complaint");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        subjectET = (EditText) findViewById(R.id.complain_subject_et);
        messageET = (EditText) findViewById(R.id.complain_message_et);
        attachBTN = (Button) findViewById(R.id.complain_attach_btn);
        submitBTN = (Button) findViewById(R.id.complain_submit_btn);
        filesLV = (ListView) findViewById(R.id.complain_files_lv);
        filesAdapter = new SelectedFilesAdapter(this, files);
        filesLV.setAdapter(filesAdapter);

        attachBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFile(ComplainAddActivity.this);
            }
        });

        submitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subjectET.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ComplainAddActivity.this, "Please enter the subject", Toast.LENGTH_SHORT).show();
                } else if (messageET.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ComplainAddActivity.this, "Please enter the message", Toast.LENGTH_SHORT).show();
                } else if (!new NetworkConnection().checkInternetConnection(ComplainAddActivity.this)) {
                    Toast.makeText(ComplainAddActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                } else if (files.size() > 0) {
                    new FileUploadTask(ComplainAddActivity.this, files).execute();
                } else {
                    postComplain("");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addPickedFile(this, requestCode, resultCode, data, files, filesAdapter);
    }

    public void removeFile(int position) {
        files.remove(position);
        filesAdapter.notifyDataSetChanged();
    }

    /**
     * Called by FileUploadTask with the upload's answer, or "-1" when the upload failed.
     */
    public void onUploadFinished(String result) {
        String ids = uploadedIds(result);
        if (ids == null) {
            Toast.makeText(this, "File upload failed. Please try again.", Toast.LENGTH_SHORT).show();
        } else {
            postComplain(ids);
        }
    }

    private void postComplain(final String attachmentIds) {
        final String subject = subjectET.getText().toString().trim();
        final String message = messageET.getText().toString().trim();
        final String userId = new LoginPreferences(this).getEntityId();
        String API_URL = new API(this).getAPI_POST_FEEDBACK();
        dialog = ProgressDialog.show(this, "", "Please Wait...");
        StringRequest request = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                dialog.dismiss();
                String result = new AddComplainResponseParser(ComplainAddActivity.this, response).parseComplainResponse();
                if (result.equals("success")) {
                    Toast.makeText(ComplainAddActivity.this, "Complaint submitted", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(ComplainAddActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ComplainAddActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> myData = new HashMap<>();
                myData.put("Feedback[user_id]", userId);
                myData.put("Feedback[subject]", subject);
                myData.put("Feedback[message]", message);
                myData.put("Feedback[attachments]", attachmentIds);
                return myData;
            }
        };
        ApplicationInfinite.getInstance().addToRequestQueue(request, API_URL);
    }

    /**
     * The comma-joined ids of the files an addattachements answer names, or null when the upload
     * failed ("-1", not JSON, or success false).
     */
    static String uploadedIds(String result) {
        if (result.equals("-1"))
            return null;
        try {
            JSONObject object = new JSONObject(result);
            if (!object.getBoolean("success"))
                return null;
            JSONArray data = object.getJSONArray("data");
            String ids = "";
            for (int i = 0; i < data.length(); i++) {
                ids += (i > 0 ? "," : "") + data.getJSONObject(i).getString("id");
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the system picker for any openable file; the choice comes back to onActivityResult.
     */
    static void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK_FILE);
    }

    /**
     * Adds the file that a picker result names to the list the adapter shows.
     */
    static void addPickedFile(Activity activity, int requestCode, int resultCode, Intent data, ArrayList<String> files, BaseAdapter adapter) {
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = toFilePath(activity, data.getData());
            if (path == null) {
                Toast.makeText(activity, "Could not read the chosen file", Toast.LENGTH_SHORT).show();
            } else {
                files.add(path);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The picked file as a path FileUploadTask can open: a file Uri as it is, a content Uri copied
     * into the cache folder under its display name. Null when it cannot be read.
     */
    static String toFilePath(android.content.Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                name = cursor.getString(0);
            cursor.close();
        }
        if (name == null)
            name = uri.getLastPathSegment();
        try {
            File dir = new File(context.getCacheDir(), "picked/" + System.currentTimeMillis());
            dir.mkdirs();
            File file = new File(dir, new File(name).getName());
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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
