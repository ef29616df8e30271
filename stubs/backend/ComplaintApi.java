package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in: the Complaint (feedback) endpoints. Tables: feedbacks (id, user_id, subject,
 * message, type, status, created_at, updated_at), feedback_replies (id, feedback_id, user_id,
 * message, created_at, updated_at; user_id 0 = staff), feedback_attachments (id, feedback_id,
 * reply_id, filepath, name; feedback_id null while an upload waits for the complaint naming it).
 */
final class ComplaintApi {
    private ComplaintApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/feedback/feedbacks", ComplaintApi::feedbacks);
        server.route("/index.php/api/feedback/addattachements", ComplaintApi::addAttachments);
        server.route("/index.php/api/feedback/savefeedback", ComplaintApi::saveFeedback);
        server.route("/index.php/api/feedback/savefeedbackreply", ComplaintApi::saveReply);
    }

    /** The user's complaints, newest first; with id (or feedback_id) only that one. */
    private static JSONObject feedbacks(Req req) throws JSONException {
        String userId = req.param("user_id");
        if (blank(userId)) {
            return fail("user_id is required");
        }
        String id = req.param("id") != null ? req.param("id") : req.param("feedback_id");
        Store s = req.store();
        JSONArray data = new JSONArray();
        synchronized (s) {
            List<JSONObject> rows = s.where("feedbacks", "user_id", userId);
            Collections.reverse(rows);
            for (JSONObject f : rows) {
                if (id != null && !id.equals(f.optString("id"))) {
                    continue;
                }
                JSONArray replies = new JSONArray();
                for (JSONObject r : s.where("feedback_replies", "feedback_id", f.get("id"))) {
                    replies.put(new JSONObject()
                            .put("reply", pick(r, "id", "message", "created_at", "updated_at", "user_id"))
                            .put("reply_attachements", attachments(s.where("feedback_attachments", "reply_id", r.get("id")))));
                }
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject a : s.where("feedback_attachments", "feedback_id", f.get("id"))) {
                    if (a.isNull("reply_id")) {
                        own.add(a);
                    }
                }
                data.put(new JSONObject()
                        .put("feedback", pick(f, "id", "subject", "message", "created_at", "updated_at", "type", "status"))
                        .put("feedback_attachments", attachments(own))
                        .put("replies", replies));
            }
        }
        return Api.ok(data);
    }

    /**
     * Stores the FeedbackAttachments[i] files. With feedback_id they join that complaint, without it
     * they wait for the complaint that names them. Answers the stored rows (id, filepath, name).
     */
    private static JSONObject addAttachments(Req req) throws Exception {
        List<Req.Upload> uploads = new ArrayList<>();
        for (Req.Upload u : req.files()) {
            if (u.field.startsWith("FeedbackAttachments[")) {
                uploads.add(u);
            }
        }
        if (uploads.isEmpty()) {
            return fail("No files were sent");
        }
        Store s = req.store();
        Object feedbackId = JSONObject.NULL;
        if (req.param("feedback_id") != null) {
            JSONObject feedback = s.find("feedbacks", "id", req.param("feedback_id"));
            if (feedback == null) {
                return fail("Complaint not found");
            }
            feedbackId = feedback.get("id");
        }
        JSONArray data = new JSONArray();
        synchronized (s) {
            for (Req.Upload u : uploads) {
                String name = new java.io.File(u.filename).getName();
                JSONObject row = s.insert("feedback_attachments", new JSONObject()
                        .put("feedback_id", feedbackId).put("reply_id", JSONObject.NULL)
                        .put("filepath", s.saveFile(name, u.data)).put("name", name));
                data.put(pick(row, "id", "filepath", "name"));
            }
        }
        return Api.ok(data);
    }

    /** A new complaint of Feedback[user_id] with Feedback[subject], [message], [type] and the waiting uploads Feedback[attachments] (comma-separated ids) names. */
    private static JSONObject saveFeedback(Req req) throws JSONException {
        String userId = req.param("Feedback[user_id]");
        String subject = req.param("Feedback[subject]");
        String message = req.param("Feedback[message]");
        String type = req.param("Feedback[type]");
        Store s = req.store();
        if (blank(userId) || s.find("users", "id", userId) == null) {
            return fail("Unknown user");
        }
        if (blank(subject)) {
            return fail("Subject cannot be blank.");
        }
        if (blank(message)) {
            return fail("Message cannot be blank.");
        }
        synchronized (s) {
            List<JSONObject> attachments = new ArrayList<>();
            String ids = req.param("Feedback[attachments]");
            if (!blank(ids)) {
                for (String id : ids.split(",")) {
                    JSONObject a = s.find("feedback_attachments", "id", id.trim());
                    if (a == null || !a.isNull("feedback_id")) {
                        return fail("Unknown attachment " + id.trim());
                    }
                    attachments.add(a);
                }
            }
            String now = now();
            JSONObject feedback = s.insert("feedbacks", new JSONObject()
                    .put("user_id", Integer.parseInt(userId)).put("subject", subject.trim()).put("message", message.trim())
                    .put("type", blank(type) ? "complaint" : type).put("status", "open")
                    .put("created_at", now).put("updated_at", now));
            for (JSONObject a : attachments) {
                a.put("feedback_id", feedback.get("id"));
            }
            return Api.ok(feedback, "Complaint submitted");
        }
    }

    /** A reply by FeedbackReply[user_id] with FeedbackReply[message] on that user's complaint FeedbackReply[feedback_id]. */
    private static JSONObject saveReply(Req req) throws JSONException {
        String userId = req.param("FeedbackReply[user_id]");
        String message = req.param("FeedbackReply[message]");
        Store s = req.store();
        synchronized (s) {
            JSONObject feedback = s.find("feedbacks", "id", req.param("FeedbackReply[feedback_id]"));
            if (feedback == null || blank(userId) || !userId.equals(feedback.optString("user_id"))) {
                return fail("Complaint not found");
            }
            if (blank(message)) {
                return fail("Message cannot be blank.");
            }
            String now = now();
            JSONObject reply = s.insert("feedback_replies", new JSONObject()
                    .put("feedback_id", feedback.get("id")).put("user_id", Integer.parseInt(userId))
                    .put("message", message.trim()).put("created_at", now).put("updated_at", now));
            feedback.put("updated_at", now);
            return Api.ok(reply, "Reply sent");
        }
    }

    private static JSONArray attachments(List<JSONObject> rows) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject a : rows) {
            list.put(pick(a, "id", "filepath", "name"));
        }
        return list;
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.opt(key) == null ? JSONObject.NULL : row.opt(key));
        }
        return out;
    }

    /** AddComplainResponseParser reads a failure's text from error.message. */
    private static JSONObject fail(String message) throws JSONException {
        return Api.fail(message).put("error", new JSONObject().put("message", message));
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
