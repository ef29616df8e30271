package backend;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Backend stand-in for the app server's account endpoints: the sign-up OTP, sign-up and log-in.
 * Tables: users (id, name, email, mobile, password, member_id, is_merchant "true"/"false",
 * avatar_path relative to the server root, gender, dob, fcm_id); otps (mobile, otp).
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/user/otp", AccountApi::otp);
        server.route("/index.php/site/signup", AccountApi::signup);
        server.route("/index.php/site/login", AccountApi::login);
    }

    /** Makes and keeps a 4-digit code for the mobile; prints the text message that would carry it. */
    private static JSONObject otp(Req req) throws Exception {
        String mobile = req.param("mobile_no");
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return Api.fail("Mobile number must be 10 digits.");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        Store s = req.store();
        synchronized (s) {
            JSONObject row = s.find("otps", "mobile", mobile);
            if (row == null) {
                s.insert("otps", new JSONObject().put("mobile", mobile).put("otp", code));
            } else {
                row.put("otp", code);
            }
        }
        System.out.println("SMS to " + mobile + ": " + code + " is your Dahisar Connect verification code.");
        return Api.ok(code, "OTP sent");
    }

    private static JSONObject signup(Req req) throws Exception {
        String name = req.param("name");
        String email = req.param("SignupForm[email]");
        String password = req.param("SignupForm[password]");
        String mobile = req.param("SignupForm[mobile]");
        if (blank(name) || blank(email) || blank(password) || blank(mobile)) {
            return Api.fail("Name, email, password and mobile cannot be blank.");
        }
        Store s = req.store();
        JSONObject user;
        synchronized (s) {
            if (byEmail(s, email) != null) {
                return Api.fail("This email address has already been taken.");
            }
            if (s.find("users", "mobile", mobile) != null) {
                return Api.fail("This mobile number has already been taken.");
            }
            user = s.insert("users", new JSONObject().put("name", name).put("email", email).put("mobile", mobile)
                    .put("password", password).put("member_id", JSONObject.NULL).put("is_merchant", "false")
                    .put("avatar_path", JSONObject.NULL).put("gender", JSONObject.NULL).put("dob", JSONObject.NULL)
                    .put("fcm_id", req.param("fcm_id") == null ? "" : req.param("fcm_id")));
        }
        return Api.ok(userData(user), "Registration successful");
    }

    /** LoginForm[username] is the email or the mobile. */
    private static JSONObject login(Req req) throws Exception {
        String username = req.param("LoginForm[username]");
        String password = req.param("LoginForm[password]");
        Store s = req.store();
        JSONObject user = blank(username) ? null : byEmail(s, username.trim());
        if (user == null && !blank(username)) {
            user = s.find("users", "mobile", username.trim());
        }
        if (user == null || !user.optString("password").equals(password)) {
            return Api.fail("Incorrect email/mobile or password.");
        }
        return Api.ok(userData(user), "Login successful");
    }

    private static JSONObject byEmail(Store s, String email) {
        for (JSONObject row : s.rows("users")) {
            if (row.optString("email").equalsIgnoreCase(email)) {
                return row;
            }
        }
        return null;
    }

    /** The user in the shape UserDataParser reads. */
    private static JSONObject userData(JSONObject row) throws Exception {
        JSONObject user = new JSONObject().put("id", row.getInt("id")).put("email", row.getString("email"))
                .put("mobile", row.getString("mobile")).put("member_id", orNull(row, "member_id"))
                .put("is_merchant", "true".equals(row.optString("is_merchant")));
        JSONObject profile = new JSONObject().put("firstname", row.getString("name")).put("avatar_base_url", "")
                .put("avatar_path", orNull(row, "avatar_path")).put("gender", orNull(row, "gender")).put("dob", orNull(row, "dob"));
        return new JSONObject().put("user", user).put("user_profile", profile);
    }

    /** A missing value is sent as null: the parser needs the keys (a missing member_id reads as "0"). */
    private static Object orNull(JSONObject row, String key) {
        return row.has(key) ? row.opt(key) : JSONObject.NULL;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
