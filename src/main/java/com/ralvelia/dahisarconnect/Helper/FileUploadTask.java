/*
 * Uploads a list of local files as one multipart POST on a background thread, for either
 * ComplainAddActivity or ComplainDetailsActivity. The constructor that is called decides which
 * screen is stored. onPreExecute shows a progress dialog on that screen. doInBackground posts to
 * the attachments URL from API and returns the response body, or "-1" on any exception.
 * onPostExecute then dismisses the dialog and passes the result to that screen's onUploadFinished.
 */
package com.ralvelia.dahisarconnect.Helper;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.ComplainAddActivity;
import com.ralvelia.dahisarconnect.ComplainDetailsActivity;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.util.ArrayList;

public class FileUploadTask extends AsyncTask<String, Integer, String> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it is null until execute has
     * started.
     */
    ProgressDialog dialog;
    ComplainAddActivity addActivity;
    ComplainDetailsActivity activity;
    /**
     * Paths of local files; each path becomes one attachment part, sent in list order.
     */
    ArrayList<String> fileList;

    public FileUploadTask(ComplainAddActivity activity, ArrayList<String> fileList) {
        this.addActivity = activity;
        this.fileList = fileList;
    }

    public FileUploadTask(ComplainDetailsActivity activity, ArrayList<String> fileList) {
        this.activity = activity;
        this.fileList = fileList;
    }

    @Override
    protected void onPreExecute() {
        // Exactly one of activity and addActivity is set, depending on which constructor was used;
        // a null activity means the add screen.
        if (activity == null) {
            dialog = ProgressDialog.show(addActivity, "", "Please wait...");
        } else {
            dialog = ProgressDialog.show(activity, "", "Please wait...");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            API api;
            if (activity == null) {
                api = new API(addActivity);
            } else {
                api = new API(activity);
            }
            String url = api.getAPI_FEEDBACK_ATTACHMENTS();
            HttpPost postRequest = new HttpPost(url);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Only the details screen sends feedback_id, read from the first execute argument, so
            // the add screen can call execute with no arguments.
            if (activity != null) {
                builder.addPart("feedback_id", new StringBody(params[0]));
            }

            // Part names are indexed from zero, so two paths give FeedbackAttachments[0] and
            // FeedbackAttachments[1]; an empty list adds no file parts.
            for (int i = 0; i < fileList.size(); i++) {
                FileBody uploadFilePart = new FileBody(new File(fileList.get(i)));
                builder.addPart("FeedbackAttachments[" + i + "]", uploadFilePart);
            }
            postRequest.setEntity(builder.build());
            HttpResponse response = httpClient.execute(postRequest);
            String output = EntityUtils.toString(response.getEntity());
            // The raw body is logged and returned unparsed; the receiving screen interprets it.
            Log.e("KYC Upload", "response : " + output);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return "-1";
        } finally {
            // Runs on success and on failure, so the client's connection manager is shut down
            // after every upload.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The callback is named onUploadFinished and also receives "-1" on failure, so it must
        // check the result.
        dialog.dismiss();
        // Uses the same null check as onPreExecute, so the result goes back to the screen that
        // showed the dialog.
        if (activity == null) {
            addActivity.onUploadFinished(result);
        } else {
            activity.onUploadFinished(result);
        }
    }
}
