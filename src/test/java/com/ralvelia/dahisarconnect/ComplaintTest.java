/*
 * Drives the complaint screens under Robolectric against a local backend that setUp starts and
 * tearDown stops, with user 1 signed in before each test. The helpers act for the user: pick taps
 * attach and answers the content picker with bytes registered on the shadow content resolver, type
 * fills an EditText, and text reads a TextView inside a row. The first test files a complaint from
 * the home tile and downloads its file again through the link the list shows. The second checks
 * validation and a failed upload, and the third opens a complaint by id alone and replies with a
 * file.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * Each test gets a new server from setUp, and tearDown stops it so no server outlives its
     * test.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        TestSupport.signIn(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the next intent the shadow recorded as started by the activity and checks its target
     * class, so the next screen is built from exactly that intent; if nothing was started,
     * getComponent on a null intent throws instead of the assertion failing.
     */
    private Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the screen's attach button and answers the picker with a content Uri holding the bytes. */
    private void pick(Activity screen, String name, byte[] data) {
        // The picker must already have been launched by the click before its intent can be read
        // back from the shadow.
        screen.findViewById(R.id.complain_attach_btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The last path segment carries the file name, which the first test later finds at the end
        // of the path shown in the file list.
        Uri uri = Uri.parse("content://picker.test/files/" + name);
        // The stream is registered before the result is delivered, so the bytes can be read as
        // soon as the screen handles the result.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fileAComplaintWithAFileThatTheListLinksAndTheServerServes() throws Exception {
        // Item 2 is the third tile, which HomeTest's label order makes Complaints.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.home_gv)).performItemClick(null, 2, 2);
        ActivityController<ComplainListActivity> listScreen =
                Robolectric.buildActivity(ComplainListActivity.class, started(home, ComplainListActivity.class)).setup();
        ComplainListActivity list = listScreen.get();
        final ListView rows = list.findViewById(R.id.complain_rv);
        // The list fills from a background request, so the adapter is null until the answer
        // arrives; one complaint exists before this test adds its own.
        TestSupport.waitUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.add_complain_btn).performClick();
        final ComplainAddActivity add = Robolectric.buildActivity(ComplainAddActivity.class,
                started(list, ComplainAddActivity.class)).setup().get();
        type(add, R.id.complain_subject_et, "Broken footpath");
        type(add, R.id.complain_message_et, "Tiles are missing near the market.");
        byte[] photo = "photo of the footpath".getBytes(StandardCharsets.UTF_8);
        pick(add, "footpath.jpg", photo);
        ListView files = add.findViewById(R.id.complain_files_lv);
        // Only the path's ending is checked, since the part before the picked name is chosen by
        // the screen.
        assertTrue(text(files.getAdapter().getView(0, null, files), R.id.file_path_tv).endsWith("/footpath.jpg"));
        add.findViewById(R.id.complain_submit_btn).performClick();
        // Upload and post run off the main thread; waiting for the screen to finish covers both
        // before the toast is read.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("Complaint submitted", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list screen makes it show the new complaint; the wait expects
        // two rows, and row 0 is the new one.
        listScreen.pause().resume();
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Broken footpath", text(row, R.id.subject_tv));
        LinearLayout links = row.findViewById(R.id.links_ll);
        // One link button per attachment, labelled by its position, so the single picked file
        // gives "File 1".
        assertEquals(1, links.getChildCount());
        TextView file1 = links.getChildAt(0).findViewById(R.id.button_btn);
        assertEquals("File 1", file1.getText().toString());
        file1.performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is opened directly against the server and read byte by byte, so the assertion
        // proves the picked bytes were uploaded and are served back unchanged.
        try (InputStream in = new URL(view.getData().toString()).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                got.write(b);
            }
            assertArrayEquals(photo, got.toByteArray());
        }
    }

    @Test
    public void emptyFieldsAndAFailedUploadPostNoComplaint() throws Exception {
        // Built without an intent, because validation needs no complaint context.
        ComplainAddActivity add = Robolectric.buildActivity(ComplainAddActivity.class).setup().get();
        type(add, R.id.complain_message_et, "No subject given");
        add.findViewById(R.id.complain_submit_btn).performClick();
        // The subject is checked before the message, so an empty subject is reported even though a
        // message is present.
        assertEquals("Please enter the subject", ShadowToast.getTextOfLatestToast());
        type(add, R.id.complain_subject_et, "Water leak");
        type(add, R.id.complain_message_et, " ");
        add.findViewById(R.id.complain_submit_btn).performClick();
        // A message of one space counts as empty, so the message must be trimmed before it is
        // checked.
        assertEquals("Please enter the message", ShadowToast.getTextOfLatestToast());

        // A picked file that is gone by the time it is sent: FileUploadTask answers "-1".
        type(add, R.id.complain_message_et, "Pipe burst");
        pick(add, "leak.jpg", new byte[]{1, 2, 3});
        ListView files = add.findViewById(R.id.complain_files_lv);
        // The path in the file row is a local copy on disk; deleting it makes the later upload
        // fail, while the row stays in the list.
        assertTrue(new File(text(files.getAdapter().getView(0, null, files), R.id.file_path_tv)).delete());
        add.findViewById(R.id.complain_submit_btn).performClick();
        TestSupport.waitUntil(() -> "File upload failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets any remaining background work end, so a late post would show up in the row
        // count.
        TestSupport.settle();
        // Two feedback rows and a screen that is still open show the failed upload posted nothing
        // and left the form for another try.
        assertEquals(2, server.store().table("feedbacks").length());
        assertFalse(add.isFinishing());
    }

    @Test
    public void openByIdShowsTheThreadAndAReplyWithAFileJoinsIt() throws Exception {
        // Only the id, as a string extra, reaches the screen, as it would from a notification, so
        // subject and thread must be fetched by id.
        Intent push = new Intent().putExtra("complain_id", "1");
        ComplainDetailsActivity details = Robolectric.buildActivity(ComplainDetailsActivity.class, push).setup().get();
        final ListView replies = details.findViewById(R.id.complain_replies_lv);
        TestSupport.waitUntil(() -> replies.getAdapter() != null);
        assertEquals("Streetlight not working", ((TextView) details.findViewById(R.id.complain_subject_tv)).getText().toString());
        Adapter thread = replies.getAdapter();
        // The thread lists a row named "Reply" at position 0 and the complaint author's row at
        // position 1.
        assertEquals(2, thread.getCount());
        assertEquals("Reply", text(thread.getView(0, null, replies), R.id.name_tv));
        assertEquals("Asha Patil", text(thread.getView(1, null, replies), R.id.name_tv));

        type(details, R.id.complain_reply_et, "It is still dark at night.");
        pick(details, "night.jpg", new byte[]{7, 7});
        details.findViewById(R.id.complain_send_btn).performClick();
        // Three conditions are awaited together: a new adapter object rather than the old one,
        // three rows after the reply, and one attachment link on the complaint.
        TestSupport.waitUntil(() -> replies.getAdapter() != thread && replies.getAdapter().getCount() == 3
                && ((LinearLayout) details.findViewById(R.id.complain_links_ll)).getChildCount() == 1);
        View mine = replies.getAdapter().getView(2, null, replies);
        assertEquals("It is still dark at night.", text(mine, R.id.message_tv));
        JSONObject stored = server.store().find("feedback_replies", "message", "It is still dark at night.");
        // The reply is stored under user_id 1, the user signed in by setUp.
        assertEquals(1, stored.getInt("user_id"));
        // The attachment is stored against feedback 1 under the picked file's original name, not
        // the name of the local copy.
        assertEquals("night.jpg", server.store().find("feedback_attachments", "feedback_id", 1).getString("name"));
        // After sending, the list of picked files is emptied, ready for the next reply.
        assertEquals(0, ((ListView) details.findViewById(R.id.complain_files_lv)).getAdapter().getCount());
    }
}
