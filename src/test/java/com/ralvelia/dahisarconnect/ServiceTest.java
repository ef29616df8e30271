/*
 * Drives the service screens under Robolectric against a local HTTP backend that setUp starts and
 * signs user 1 into, and tearDown stops. Each flow clicks a home-grid tile, takes the intent
 * HomeActivity started and builds the next activity from it, so that screen sees the same extras.
 * The tests then compare what the screens show, or the rows the backend stored after a submit,
 * with the backend's own tables. Network answers arrive only while TestSupport.waitUntil runs the
 * main looper, so every check on loaded data waits first.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Replaced in every setUp; it is the same server TestSupport keeps for signIn.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        // signIn reads the user from the server that startBackend just stored, so the two calls
        // must stay in this order.
        TestSupport.signIn(1);
    }

    @After
    public void tearDown() {
        // Stops the listener at once, so each test gets a fresh server on a new free port.
        server.stop();
    }

    /**
     * Clicks the tile at the given grid position and returns the intent it started, after
     * asserting the target class; if nothing was started the intent is null and the next line
     * throws instead of failing an assertion.
     */
    private Intent homeTile(int position, Class<?> expected) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_gv);
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void servicesTileShowsTheServices() {
        // The ServicesActivity is built from the intent tile 3 started, not from a bare one.
        ServicesActivity screen = Robolectric.buildActivity(ServicesActivity.class, homeTile(3, ServicesActivity.class)).setup().get();
        final GridView grid = screen.findViewById(R.id.services_gv);
        // The adapter is set only once the services answer is delivered.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        JSONArray services = server.store().table("services");
        assertEquals(services.length(), grid.getAdapter().getCount());
        // Row 1 is checked against stored row 1, so the grid must keep the table's order.
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.bd_grid_tv);
        assertEquals(services.optJSONObject(1).optString("name"), name.getText().toString());
    }

    /** Fills the tile-7 form (only the patient mobile varies) and answers the screen it opened, or null. */
    private Intent fillForm(String patientMobile) {
        VaidyakiySevaActivity form = Robolectric.buildActivity(VaidyakiySevaActivity.class,
                homeTile(7, VaidyakiySevaActivity.class)).setup().get();
        // ids and values are parallel arrays: the value at index i goes into the field at index i,
        // so a new field needs an entry in both.
        int[] ids = {R.id.seva_reqname_et, R.id.seva_reqemail_et, R.id.seva_reqmobile_et, R.id.seva_patname_et,
                R.id.seva_patemail_et, R.id.seva_patmobile_et, R.id.seva_pataddr_et};
        String[] values = {"Asha Patil", "asha@example.com", "9876543210", "Kiran Patil", "kiran@example.com",
                patientMobile, "12 Link Road, Dahisar"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.seva_next_btn).performClick();
        // Returns null when the form refuses its input and starts nothing;
        // formWithNineDigitMobileIsRefused relies on that.
        return shadowOf(form).getNextStartedActivity();
    }

    private VaidyakiyaSevaServiceActivity servicesList() {
        // Ten digits, which the form accepts.
        Intent intent = fillForm("9876500009");
        assertEquals(VaidyakiyaSevaServiceActivity.class.getName(), intent.getComponent().getClassName());
        VaidyakiyaSevaServiceActivity screen = Robolectric.buildActivity(VaidyakiyaSevaServiceActivity.class, intent).setup().get();
        final ListView list = screen.findViewById(R.id.seva_services_lv);
        // Waits for drawn rows, not just an adapter, because tick reads the child views.
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        return screen;
    }

    /**
     * getChildAt counts only visible rows, so the adapter position is shifted by the first visible
     * one: with rows 5 onward shown, position 7 is child 2. The position must be on screen.
     */
    private static void tick(ListView list, int position) {
        ((CheckBox) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.bd_grid_cb)).performClick();
    }

    @Test
    public void formWithNineDigitMobileIsRefused() {
        // Nine digits: the form shows a toast and starts no screen.
        assertNull(fillForm("987650000"));
        assertEquals("Enter A Valid Mobile Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickingTwoServicesSendsBothEvenAfterScrolling() throws Exception {
        VaidyakiyaSevaServiceActivity screen = servicesList();
        final ListView list = screen.findViewById(R.id.seva_services_lv);
        final int last = list.getCount() - 1;
        // Row 0 is ticked while on screen, then scrolled away so its view can be reused.
        tick(list, 0);
        list.setSelection(last);
        // Waits until the scroll is laid out and row 0 has left the screen.
        TestSupport.waitUntil(() -> list.getLastVisiblePosition() == last && list.getFirstVisiblePosition() > 0);
        tick(list, last);
        screen.submitBTN.performClick();
        TestSupport.waitUntil(() -> "Request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONArray medical = server.store().table("medical_services");
        JSONObject request = server.store().rows("medical_requests").get(0);
        // The stored services value is expected to list the last row's id before the first row's,
        // joined by a comma.
        assertEquals(medical.getJSONObject(last).getString("id") + "," + medical.getJSONObject(0).getString("id"),
                request.getString("services"));
        assertEquals("Kiran Patil", request.getString("patient_name"));
        assertEquals("9876500009", request.getString("patient_mobile"));
    }

    @Test
    public void aTickedRowReusedForAnotherServiceShowsThatServiceUnticked() {
        ListView list = servicesList().findViewById(R.id.seva_services_lv);
        // Asks the adapter for row 0 directly, with no view to reuse.
        View row = list.getAdapter().getView(0, null, list);
        CheckBox box = row.findViewById(R.id.bd_grid_cb);
        box.performClick();
        // Passing the ticked view back as the view to reuse for row 1 must clear the tick.
        list.getAdapter().getView(1, row, list);
        assertFalse(box.isChecked());
        list.getAdapter().getView(0, row, list);
        // Reusing it again for row 0 restores the tick, so the ticked state is kept per position,
        // not per view.
        assertTrue(box.isChecked());
    }

    @Test
    public void submittingNothingTickedIsRefused() {
        VaidyakiyaSevaServiceActivity screen = servicesList();
        screen.submitBTN.performClick();
        // The refusal shows a toast; only after it appears is the backend checked for a stored
        // request.
        TestSupport.waitUntil(() -> "Please select the services".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().rows("medical_requests").isEmpty());
    }
}
