/*
 * Robolectric tests of home tile 6, the member card, each run against a fresh BackendServer. A
 * signed-in user without a card is sent to GetCommunityCardActivity and requests one. The member
 * id is then stored both in the session and on the server, and the card screen shows it as text
 * and as a QR code. A user who already has a card goes straight to the card, and a user missing on
 * the server is refused.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home tile 6 (the member card), and the screen it opened. */
    Intent tileSix() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_gv);
        // Clicks grid position 6 with id 6 and no view; the resulting start is then read from the
        // home activity.
        grid.performItemClick(null, 6, 6);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void userWithoutCardGetsOneAndSeesItsQrCode() throws Exception {
        TestSupport.signIn(1);
        Intent intent = tileSix();
        assertEquals(GetCommunityCardActivity.class.getName(), intent.getComponent().getClassName());
        GetCommunityCardActivity get = Robolectric.buildActivity(GetCommunityCardActivity.class, intent).setup().get();
        assertEquals("Asha Patil", ((TextView) get.findViewById(R.id.getcard_name_tv)).getText().toString());
        get.findViewById(R.id.getcard_btn).performClick();
        // The request is asynchronous, so the test waits until the screen starts its next
        // activity.
        TestSupport.waitUntil(() -> shadowOf(get).getNextStartedActivity() != null);
        String id = new LoginPreferences(get).getMEMBER_ID();
        assertEquals("DC0004", id);
        assertEquals(id, server.store().find("users", "id", 1).getString("member_id"));

        // The activity is built without an intent, so the id it shows comes from stored state
        // rather than from extras.
        CommunityMemberCardActivity card = Robolectric.buildActivity(CommunityMemberCardActivity.class).setup().get();
        assertEquals("Member ID : DC0004", ((TextView) card.findViewById(R.id.memberid_tv)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
        // The QR bitmap's pixels are copied row by row into one array, width times height long, in
        // the form RGBLuminanceSource expects. Decoding must give back the same id.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("DC0004", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void userWithCardSeesItDirectly() {
        TestSupport.signIn(3);
        assertEquals(CommunityMemberCardActivity.class.getName(), tileSix().getComponent().getClassName());
    }

    @Test
    public void cardForAUserTheServerDoesNotKnowIsRefused() throws Exception {
        TestSupport.signIn(1);
        // The user is removed only on the server; the local session still holds user 1 as signed
        // in.
        server.store().remove("users", server.store().find("users", "id", 1));
        GetCommunityCardActivity get = Robolectric.buildActivity(GetCommunityCardActivity.class).setup().get();
        get.findViewById(R.id.getcard_btn).performClick();
        TestSupport.waitUntil(() -> "No such user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves the stored member id as the string "null" and starts nothing.
        assertEquals("null", new LoginPreferences(get).getMEMBER_ID());
        assertNull(shadowOf(get).getNextStartedActivity());
    }
}
