/*
 * Robolectric tests cover the offer lists with their categories, paging and Redeem tab, the offer
 * details page, and a merchant redeeming an offer by scanning a member's code, all against a
 * backend started for each test. Screens are reached as a user would reach them: drawer builds a
 * home screen and returns the intent one drawer item starts, and open asserts that intent's target
 * before building the screen. Loading is asynchronous, so listShowing waits for a given first
 * title. decode feeds a scan result into the scanner through the barcode view's own handler. The
 * tests sign in as user 3 or user 2, and the merchant test switches between them.
 */
package com.ralvelia.dahisarconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ralvelia.dahisarconnect.Model.OfferModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    /**
     * A new backend per test, stopped in tearDown, so store edits stay within one test.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the screen the intent names and returns it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with a class mismatch if the previous screen started a different activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen a drawer item of the home screen starts. */
    static Intent drawer(int item) {
        // A fresh home screen each call; callers sign in first, since the screen reached next
        // loads data while that user is signed in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Null if the item starts nothing, which open then fails on.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Waits until the offer list shows the given first title, and returns the list. */
    static ListView listShowing(Activity screen, String title) {
        ListView list = screen.findViewById(R.id.offer_rv);
        // Waiting for a given first title, not just a non-empty list, tells a new load apart from
        // rows left by an earlier category or tab.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && title.equals(text(list, 0, R.id.message_tv)));
        return list;
    }

    static String text(ListView list, int row, int id) {
        // Inflates a fresh row on each read, so the text comes from the adapter's data, not from a
        // reused view.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Hands a decoded QR text to the scanner the way the library's decoder thread does. */
    static void decode(ContinuousCapturesActivity scanner, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) scanner.findViewById(R.id.captures_barcode_view)).getBarcodeView();
        // resultHandler is private in BarcodeView; reflection reaches it so the message takes the
        // same path as a real decode.
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        ((Handler) field.get(view)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
    }

    @Test
    public void offersByCategoryAndDetails() {
        TestSupport.signIn(3);
        OfferListActivity offers = open(OfferListActivity.class, drawer(R.id.nav_offers));
        ListView list = listShowing(offers, "Thali at half price");
        // The first category lists two offers.
        assertEquals(2, list.getAdapter().getCount());

        ((GridView) offers.findViewById(R.id.cat_gv)).performItemClick(null, 1, 1);
        list = listShowing(offers, "Festive kurta sale");
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the row starts the details screen for that offer.
        list.getAdapter().getView(0, null, list).performClick();
        OfferDetailsActivity details = open(OfferDetailsActivity.class, shadowOf(offers).getNextStartedActivity());
        // Details are rendered into a WebView through loadDataWithBaseURL, and the shadow keeps
        // the HTML it was given.
        String page = shadowOf((WebView) details.findViewById(R.id.coupon_detail_wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Kurtas and sarees") && page.contains("On marked prices only."));
        // The scan button is hidden for this user; the merchant test below clicks it.
        assertEquals(View.GONE, details.findViewById(R.id.scan_btn).getVisibility());
    }

    @Test
    public void anOfferWithNoValidTillDateIsListed() throws Exception {
        // An empty valid_till must not drop the offer: its row shows the label with nothing after
        // it.
        server.store().find("offers", "id", 1).put("valid_till", "");
        TestSupport.signIn(3);
        ListView list = listShowing(open(OfferListActivity.class, drawer(R.id.nav_offers)), "Thali at half price");
        assertEquals("Valid till ", text(list, 0, R.id.time_tv));
        assertEquals("Valid till 30 Jun 2030", text(list, 1, R.id.time_tv));
    }

    @Test
    public void loadMoreAddsTheNextPageAndACategoryOrTabStartsAtItsFirstPage() throws Exception {
        TestSupport.signIn(3);
        // Food gets a second page, and member 3 has redeemed its first offer.
        JSONObject thali = server.store().find("offers", "id", 1);
        // Ten copies of offer 1, ids 100 to 109, give the first category 12 offers: a first page
        // of 10 and a second page of 2.
        for (int i = 0; i < 10; i++) {
            server.store().insert("offers", new JSONObject(thali.toString()).put("id", 100 + i).put("title", "Food offer " + i));
        }
        // Ties offer 1 to user 3's member id DC0003, so the Redeem tab has exactly one offer.
        server.store().insert("redemptions", new JSONObject().put("offer_id", 1).put("user_id", 3)
                .put("member_id", "DC0003").put("merchant_id", 2).put("created_at", "2025-01-15 12:30:00"));
        OfferListActivity offers = open(OfferListActivity.class, drawer(R.id.nav_offers));
        ListView list = listShowing(offers, "Thali at half price");
        // The first page holds 10 of the 12.
        assertEquals(10, list.getAdapter().getCount());
        // The next page follows the first; past the last page the offers stay.
        offers.findViewById(R.id.load_more_iv).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals("Thali at half price", text(list, 0, R.id.message_tv));
        // The page of two is appended after the first ten, so Food offer 9 ends up at index 11.
        assertEquals("Food offer 9", text(list, 11, R.id.message_tv));
        offers.findViewById(R.id.load_more_iv).performClick();
        // A click past the last page hides the load-more control and keeps the twelve offers
        // listed.
        TestSupport.waitUntil(() -> offers.findViewById(R.id.load_more_iv).getVisibility() == View.GONE);
        assertEquals(12, list.getAdapter().getCount());
        GridView categories = offers.findViewById(R.id.cat_gv);
        // Another category replaces the list with its own single offer.
        categories.performItemClick(null, 1, 1);
        assertEquals(1, listShowing(offers, "Festive kurta sale").getAdapter().getCount());

        // The first category again starts at page one and is paged to 12 before the tab switch, so
        // the Redeem tab must replace the list, not append to it.
        categories.performItemClick(null, 0, 0);
        listShowing(offers, "Thali at half price");
        offers.findViewById(R.id.load_more_iv).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 12);
        offers.findViewById(R.id.redeem_tv).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        ListView mine = listShowing(offers, "Thali at half price");
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("1", ((OfferModel) mine.getAdapter().getItem(0)).getId());
    }

    @Test
    public void merchantScansACardToRedeemAnOffer() throws Exception {
        // Camera permission is granted up front, so the scanner starts without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.signIn(2);
        MyOfferActivity market = open(MyOfferActivity.class, drawer(R.id.nav_marketplace));
        ListView list = listShowing(market, "Thali at half price");
        // The merchant's marketplace lists four offers.
        assertEquals(4, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        OfferDetailsActivity details = open(OfferDetailsActivity.class, shadowOf(market).getNextStartedActivity());
        details.findViewById(R.id.scan_btn).performClick();
        Intent scan = shadowOf(details).getNextStartedActivity();
        ContinuousCapturesActivity scanner = open(ContinuousCapturesActivity.class, scan);

        // DC0003 is user 3's member id, the same id used in the paging test's redemption row.
        decode(scanner, "DC0003");
        TestSupport.waitUntil(() -> "Offer redeemed for Meena Rao".equals(ShadowToast.getTextOfLatestToast()));
        // A second decode of the same code on the same scanner must add no redemption and no
        // toast, as the two counts below check.
        decode(scanner, "DC0003");
        TestSupport.settle();
        assertEquals(1, server.store().table("redemptions").length());
        assertEquals(1, ShadowToast.shownToastCount());

        // The customer's Redeem tab lists it.
        TestSupport.signIn(3);
        OfferListActivity offers = open(OfferListActivity.class, drawer(R.id.nav_offers));
        listShowing(offers, "Thali at half price");
        offers.findViewById(R.id.redeem_tv).performClick();
        ListView mine = offers.findViewById(R.id.offer_rv);
        TestSupport.waitUntil(() -> mine.getAdapter().getCount() == 1);
        assertEquals("1", ((OfferModel) mine.getAdapter().getItem(0)).getId());

        // The merchant's Redeem tab shows it with one person, and its customers.
        TestSupport.signIn(2);
        market = open(MyOfferActivity.class, drawer(R.id.nav_marketplace));
        listShowing(market, "Thali at half price");
        market.findViewById(R.id.redeem_tv).performClick();
        ListView redeemed = market.findViewById(R.id.offer_rv);
        TestSupport.waitUntil(() -> redeemed.getAdapter().getCount() == 1);
        View row = redeemed.getAdapter().getView(0, null, redeemed);
        // The count cell joins the number and the word with a newline.
        assertEquals("1\nPeople", ((TextView) row.findViewById(R.id.count_tv)).getText().toString());
        row.performClick();
        MyCustomerActivity customers = open(MyCustomerActivity.class, shadowOf(market).getNextStartedActivity());
        ListView people = customers.findViewById(R.id.offer_rv);
        TestSupport.waitUntil(() -> people.getAdapter() != null);
        assertEquals(1, people.getAdapter().getCount());
        // The customer's name is in the message cell and the member id in the time cell.
        assertEquals("Meena Rao DC0003", text(people, 0, R.id.message_tv) + " " + text(people, 0, R.id.time_tv));

        // The same member again, on a new scan, is refused; so is a code that is no member id.
        scanner = open(ContinuousCapturesActivity.class, scan);
        // On a new scanner screen the repeat scan goes through again, and this time the answer is
        // a refusal.
        decode(scanner, "DC0003");
        TestSupport.waitUntil(() -> "Meena Rao has already redeemed this offer".equals(ShadowToast.getTextOfLatestToast()));
        decode(scanner, "DC9999");
        TestSupport.waitUntil(() -> "No member with the id DC9999".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused scan added a redemption row.
        assertEquals(1, server.store().table("redemptions").length());
    }
}
