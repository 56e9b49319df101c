/*
 * Tests the options offered after a shopping trip is uploaded: chained purchases recorded inside
 * the trip's activity, and the email receipt option that asks the server to trigger an email.
 * afterShoppingTrip runs the whole trip with the shared helpers, from the store list through the
 * collateral screen and upload. It then launches ChainedActivity with the intent the upload
 * produced and waits for the options to load.
 */
package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalio.chainedactivity.ChainedActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.storelist.StoreListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class ChainedTest extends RecordingTestCase {

    /**
     * Text expected inside the alert shown after forwarding an email receipt.
     */
    private static final String EMAIL = "pat.shopper@example.com";

    /** A shopping trip at a store, uploaded: its chained purchase is offered next. */
    private ChainedActivity afterShoppingTrip() throws Exception {
        StoreListActivity stores = shoppingTripStores();
        clickRow(stores.getListView(), "Green Grocer Market");
        CollateralActivity collateral = next(stores, CollateralActivity.class);
        waitFor("the submit", () -> !fragment(collateral).getDataSource().isLoading());
        assertTrue(imDoneEnabled(collateral));
        ChainedActivity chained = launch(ChainedActivity.class, upload(collateral));
        waitFor("the options", () -> !chained.getDataSource().isLoading());
        return chained;
    }

    @Test
    public void aReceiptOptionRecordsThePurchaseChainedToTheTrip() throws Exception {
        ChainedActivity chained = afterShoppingTrip();
        assertEquals(Arrays.asList("Purchase, add receipt now", "Purchase, add receipt later",
                "Purchase, forward email receipt"), rows(chained.getListView()));
        // Choosing an option ends the flow in the side menu; the submitted trip then carries the
        // purchase under chainedActivity, with the same store name and receiptMissing set for the
        // add-later option.
        clickRow(chained.getListView(), "Purchase, add receipt later");
        started(chained, SideMenuParentActivity.class);
        JsonObject trip = submitted();
        assertEquals("Green Grocer Market", trip.get("brandName").getAsString());
        JsonObject purchase = trip.getAsJsonObject("chainedActivity");
        assertEquals("Purchase", purchase.get("activityName").getAsString());
        assertEquals("Green Grocer Market", purchase.get("brandName").getAsString());
        assertTrue(purchase.get("receiptMissing").getAsBoolean());
    }

    @Test
    public void forwardingAnEmailReceiptShowsTheServersAnswer() throws Exception {
        ChainedActivity chained = afterShoppingTrip();
        clickRow(chained.getListView(), "Purchase, forward email receipt");
        // The alert is read first, then the submission must already hold the chained purchase, and
        // the alert text must include the expected email.
        String message = alertMessage();
        assertEquals("Purchase", submitted().getAsJsonObject("chainedActivity").get("activityName").getAsString());
        assertTrue(message, message.contains(EMAIL));
    }

    @Test
    public void afterAFailedEmailTriggerAnotherOptionSubmitsWithoutTheEmail() throws Exception {
        ChainedActivity chained = afterShoppingTrip();
        participant().remove("email"); // the stand-in cannot answer the trigger then
        clickRow(chained.getListView(), "Purchase, forward email receipt");
        // The trigger fails with status 500 and the app shows it in an alert; the test then picks
        // another option on the same screen.
        assertEquals("Response status code error--500", alertMessage());
        clickRow(chained.getListView(), "Purchase, add receipt later");
        started(chained, SideMenuParentActivity.class);
        // Exactly one trigger-email request reached the server, so the second option submits
        // without calling the trigger again.
        assertEquals(1, server.requests().stream().filter(r -> r.match.group().startsWith("user/trigger-email/")).count());
    }
}
