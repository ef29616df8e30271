/*
 * Checks where the app starts from its launcher activity, with a local backend started before and
 * stopped after each test. Signed out, LoginActivity stays, prints a text dump of the visible
 * screen and shows its log-in fields. Signed in as user 1, it starts HomeActivity and finishes
 * itself.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The app's start from its launcher; prints what the first screen shows (README: start the app). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedOutUserSeesTheLogInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(login.getWindow().getDecorView(), screen);
        System.out.println("First screen (LoginActivity):" + screen);
        assertTrue(login.findViewById(R.id.login_username_et).isShown());
        assertTrue(login.findViewById(R.id.login_pswd_et).isShown());
        assertTrue(login.findViewById(R.id.login_submit_btn).isShown());
        // The register link only has to exist; unlike the fields above, it is not checked as
        // shown.
        assertNotNull(login.findViewById(R.id.login_register_tv));
    }

    @Test
    public void signedInUserGoesOnToHome() {
        // The session is stored before the activity is built, so it is already there when the
        // activity is created.
        TestSupport.signIn(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The login screen finishes, so it is not left under HomeActivity.
        assertTrue(login.isFinishing());
    }

    /**
     * Walks the view tree depth-first and appends one line per shown TextView, including Buttons
     * and EditTexts, which extend it. A hidden view ends the walk for its whole subtree. An empty
     * text prints the hint in brackets, such as "[Password]", or "[null]" when there is no hint.
     */
    private static void describe(View view, StringBuilder screen) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            screen.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
