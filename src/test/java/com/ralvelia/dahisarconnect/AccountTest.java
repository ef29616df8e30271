/*
 * Robolectric tests for OTP sign-up, login and logout, each run against a fresh BackendServer
 * started before and stopped after every test. Helpers type into fields and click views.
 * waitForToast polls for toasts that depend on a server reply, while checks done locally are
 * asserted right after the click. session reads the stored login through LoginPreferences on the
 * application context, so it sees what the activities saved.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.ralvelia.dahisarconnect.Helper.LoginPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    BackendServer server;
    LoginPreferences session = new LoginPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Spreads the first four characters of the OTP over the four single-character fields; an OTP
     * shorter than four characters would throw.
     */
    private static void typeOtp(Activity register, String otp) {
        int[] ids = {R.id.otp1_et, R.id.otp2_et, R.id.otp3_et, R.id.otp4_et};
        for (int i = 0; i < 4; i++) {
            type(register, ids[i], otp.substring(i, i + 1));
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(final String text) {
        // String.valueOf turns a missing toast into "null", so the comparison never throws while
        // waiting.
        TestSupport.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity returns null when nothing was started, so a missing start fails
        // on the next line with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signUpWithOtp() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_mobileno_et, "981112223");
        click(register, R.id.register_genotp_btn);
        // Nine digits are refused locally, so the toast is already there without waiting.
        assertEquals("Enter A Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        // Ten characters pass the app's length check, so this refusal has to come from the
        // server's reply.
        type(register, R.id.register_mobileno_et, "98111abcde");
        click(register, R.id.register_genotp_btn);
        waitForToast("Mobile number must be 10 digits.");
        type(register, R.id.register_mobileno_et, "9811122233");
        click(register, R.id.register_genotp_btn);
        waitForToast("Please Check Messages For OTP");
        // The real OTP is read straight from the backend store.
        String otp = server.store().find("otps", "mobile", "9811122233").getString("otp");

        type(register, R.id.register_username_et, "Kiran Joshi");
        type(register, R.id.register_email_et, "kiran@example.com");
        type(register, R.id.register_pswd_et, "kiran123");
        type(register, R.id.register_repswd_et, "kiran124");
        // Picks an OTP that always differs from the real one: "1111" when the real one is "0000",
        // otherwise "0000".
        typeOtp(register, otp.equals("0000") ? "1111" : "0000");
        click(register, R.id.register_submit_btn);
        // The password mismatch is reported before the wrong OTP, and both are asserted without
        // waiting.
        assertEquals("Password & Confirm Password Must Be Same", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_repswd_et, "kiran123");
        click(register, R.id.register_submit_btn);
        assertEquals("Enter A Valid OTP", ShadowToast.getTextOfLatestToast());
        typeOtp(register, otp);
        click(register, R.id.register_submit_btn);
        waitForToast("Registration Successful");
        assertStarted(register, HomeActivity.class);
        JSONObject user = server.store().find("users", "email", "kiran@example.com");
        assertEquals("9811122233", user.getString("mobile"));
        assertEquals(user.getString("id"), session.getEntityId());
        assertEquals("Kiran Joshi", session.getFName());
        // No card yet: the home card tile must lead to the card sign-up.
        assertEquals("null", session.getMEMBER_ID());
    }

    @Test
    public void logIn() {
        // The start itself (form when signed out, home when signed in) is StartTest's.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused locally, before any request is made.
        click(login, R.id.login_submit_btn);
        assertEquals("Enter Email Or Mobile Number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username_et, "asha@example.com");
        type(login, R.id.login_pswd_et, "secret2");
        click(login, R.id.login_submit_btn);
        // With the wrong password the server refuses, nothing starts, and the session stays logged
        // out.
        waitForToast("Incorrect email/mobile or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing() || session.isLogin());

        // The same account logs in by mobile number as well as by email, and a successful login
        // finishes the login screen.
        type(login, R.id.login_username_et, "9876543210");
        type(login, R.id.login_pswd_et, "secret1");
        click(login, R.id.login_submit_btn);
        TestSupport.waitUntil(login::isFinishing);
        assertStarted(login, HomeActivity.class);
        assertEquals("1", session.getEntityId());
        assertEquals("asha@example.com", session.getEmail());
    }

    @Test
    public void logOutFromTheDrawer() {
        TestSupport.signIn(3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The drawer item clears the session synchronously, so no wait is needed.
        assertFalse(session.isLogin());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The exact flag set is compared, so any added or missing flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.login_username_et).isShown());
        // With the session cleared, the login screen stays open and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login, R.id.login_register_tv);
        assertStarted(login, RegisterActivity.class);
    }
}
