package com.ralvelia.dahisarconnect;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.URLPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for a test and waits for the app's network answers. */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** The stand-in on a free loopback port, with the app pointed at it through its own setting. */
    public static BackendServer startBackend() throws Exception {
        server = new BackendServer(0).start();
        new URLPreferences(RuntimeEnvironment.getApplication()).setURL(server.baseUrl());
        return server;
    }

    /** Stores the session of a seed user the way a successful log-in answer does. */
    public static void signIn(int userId) {
        JSONObject user = server.store().find("users", "id", userId);
        new LoginPreferences(RuntimeEnvironment.getApplication()).login(user.optString("id"), user.optString("email"),
                user.optString("name"), user.optString("mobile"), user.isNull("member_id") ? "null" : user.optString("member_id"),
                server.baseUrl() + "/" + user.optString("avatar_path"), user.optString("is_merchant", "false"),
                user.optString("dob"), user.optString("gender"));
    }

    /** Runs the main looper, where Volley and AsyncTask deliver, until the condition holds (at most 15 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 15 s");
            }
            sleep();
        }
    }

    /** Lets requests in flight arrive and be delivered, for checks that something did not happen. */
    public static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
