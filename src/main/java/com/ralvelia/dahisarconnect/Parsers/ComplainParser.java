/*
 * Builds the user's complaint threads from an already parsed JSON object. Each data element holds
 * a feedback object, its attachments and a replies array, and every reply has its own reply object
 * and attachments. The result has one ComplainModel per element, in server order, each carrying
 * its AttachmentModel list and one ComplainDetailsModel per reply. A false success flag gives an
 * empty list, and a JSONException returns the complaints fully built before it.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.AttachmentModel;
import com.ralvelia.dahisarconnect.Model.ComplainDetailsModel;
import com.ralvelia.dahisarconnect.Model.ComplainModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainParser {

    JSONObject complainData;
    Context mContext;

    public ComplainParser(Context mContext, JSONObject complainData) {
        this.mContext = mContext;
        this.complainData = complainData;
    }


    public ArrayList<ComplainModel> parseComplainResponse() {

        ArrayList<ComplainModel> complainModels = new ArrayList<>();
        try {
            boolean success = complainData.getBoolean("success");
            if (success) {

                JSONArray jsonArray = complainData.getJSONArray("data");

                // All three nested loops read with getString and getJSONArray, so any missing key
                // or wrong type aborts the whole parse through the catch.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    JSONObject feedback = object.getJSONObject("feedback");

                    String id = feedback.getString("id");
                    String subject = feedback.getString("subject");
                    String message = feedback.getString("message");
                    String created_at = feedback.getString("created_at");
                    String updated_at = feedback.getString("updated_at");
                    String type = feedback.getString("type");
                    String status = feedback.getString("status");

                    JSONArray feedback_attachments = object.getJSONArray("feedback_attachments");

                    ArrayList<AttachmentModel> cAttachment = new ArrayList<>();

                    for (int j = 0; j < feedback_attachments.length(); j++) {
                        JSONObject cObject = feedback_attachments.getJSONObject(j);

                        String cId = cObject.getString("id");
                        // The attachment URL is base + "/storage" + filepath + name, with no
                        // separator added. For example, filepath "/complaints/" and name "a.jpg"
                        // give base + "/storage/complaints/a.jpg", so filepath must carry its own
                        // slashes.
                        String cFilepath = new GlobalData(mContext).getBASE_URL() + "/storage" + cObject.getString("filepath") + cObject.getString("name");
                        cAttachment.add(new AttachmentModel(cId, cFilepath));
                    }

                    JSONArray replies = object.getJSONArray("replies");

                    ArrayList<ComplainDetailsModel> detailsModels = new ArrayList<>();
                    for (int r = 0; r < replies.length(); r++) {
                        JSONObject replyObject = replies.getJSONObject(r);

                        JSONObject reply = replyObject.getJSONObject("reply");

                        String rId = reply.getString("id");
                        String rMessage = reply.getString("message");
                        String rCreated_at = reply.getString("created_at");
                        String rUpdate_at = reply.getString("updated_at");
                        String rUser_id = reply.getString("user_id");

                        // The key is read with exactly this spelling; a reply lacking the array
                        // throws and ends parsing.
                        JSONArray reply_attachements = replyObject.getJSONArray("reply_attachements");

                        ArrayList<AttachmentModel> attachment = new ArrayList<>();
                        for (int a = 0; a < reply_attachements.length(); a++) {
                            JSONObject ccObject = reply_attachements.getJSONObject(a);

                            String aId = ccObject.getString("id");
                            String aFilepath = new GlobalData(mContext).getBASE_URL() + "/storage" + ccObject.getString("filepath") + ccObject.getString("name");
                            attachment.add(new AttachmentModel(aId, aFilepath));
                        }

                        // Each reply keeps its own attachment list, separate from the complaint's
                        // cAttachment.
                        detailsModels.add(new ComplainDetailsModel(rId, rMessage, rCreated_at, rUpdate_at, rUser_id, attachment));
                    }

                    // A complaint is added only after all its attachments and replies have parsed,
                    // so a failure inside one never leaves a half-built complaint in the list.
                    complainModels.add(new ComplainModel(id, subject, message, created_at, updated_at, type, status, cAttachment, detailsModels));
                }

            }
        } catch (JSONException e) {
            // No fallback message is produced here; the caller only sees a shorter or empty list.
            e.printStackTrace();
        }
        return complainModels;
    }
}
