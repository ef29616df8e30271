package backend;

import org.json.JSONException;
import org.json.JSONObject;

/** Backend stand-in: the answer envelope every endpoint uses, and the handler type routes take. */
public final class Api {
    private Api() {
    }

    /** Answers one request; what it returns is sent as HTTP 200 application/json. */
    public interface Handler {
        JSONObject handle(Req req) throws Exception;
    }

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject ok(Object data, String message) throws JSONException {
        return ok(data).put("message", message);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }
}
