/*
 * Reviews a receipt's items. The receipt details screen lists each item with a status icon, and
 * tapping one opens the validation screen. That screen walks through the items from the one
 * opened, asking for the fields each item lacks. Helpers type values and confirm them from the
 * keyboard, set the impulse slider, and feed the validation screen's result back to the receipt so
 * its list and Next button update. The receipt can be submitted only once every item is reviewed,
 * and the tests check what reaches the server and what the screen returns.
 */
package com.fenvalio.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.receiptvalidation.ReceiptDetailsActivity;
import com.fenvalio.receiptvalidation.ReceiptDetailsListFragment;
import com.fenvalio.receiptvalidation.ReceiptValidationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReceiptValidationTest extends ActivityLogTestCase {

    /**
     * openReceipt sets these fields, and each test calls it first; the other helpers read them.
     */
    private ReceiptDetailsActivity receipt;
    private ReceiptDetailsListFragment items;

    private void openReceipt() throws Exception {
        receipt = open(103, ReceiptDetailsActivity.class);
        // The items list is found by its fragment tag and waited on until it holds both items.
        items = (ReceiptDetailsListFragment) receipt.getSupportFragmentManager().findFragmentByTag("receiptDetails");
        waitFor("the receipt items", () -> rows(items.getListAdapter()) == 2);
    }

    private View itemRow(int position) {
        // Builds a fresh row view, so its status icon reflects the adapter's current data.
        return items.getListAdapter().getView(position, null, items.getListView());
    }

    private ReceiptValidationActivity openItem(int position) {
        // Consumes the intent the row tap started and builds the validation screen from it.
        itemRow(position).performClick();
        Intent next = shadowOf(receipt).getNextStartedActivity();
        return Robolectric.buildActivity(ReceiptValidationActivity.class, next).setup().get();
    }

    /** Types a value and confirms it from the keyboard, as the participant does. */
    private static void enter(Activity screen, int field, String value) {
        EditText edit = (EditText) screen.findViewById(field);
        edit.setText(value);
        // Sends the Done action after the text, as the keyboard would, so the activity's handling
        // of that action runs, including the price check.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Answers the impulse question by dragging the slider to yes (0) or no (100). */
    private static void answer(ReceiptValidationActivity item, boolean impulse) {
        SeekBar slider = (SeekBar) item.findViewById(R.id.elabToggleSlider);
        // 5 and 95 sit near either end of the slider. onStopTrackingTouch is called by hand
        // because setProgress sends no touch events, so the screen reads the answer from where the
        // thumb stopped.
        slider.setProgress(impulse ? 5 : 95);
        item.onStopTrackingTouch(slider);
    }

    private static Spinner categories(ReceiptValidationActivity item) {
        Spinner category = (Spinner) item.findViewById(R.id.spinnerStudyCategory);
        // Waits for all four categories to load. Position 0 leaves the item without a category, as
        // the pick-a-category toast and the empty category name in the returned JSON show.
        waitFor("the study categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 4);
        return category;
    }

    private static boolean next(Activity item) {
        return item.findViewById(R.id.bottom_next_button).isEnabled();
    }

    /** Goes back from the item screen with what it returns. */
    private void back(ReceiptValidationActivity item) {
        assertTrue(item.isFinishing());
        // The result goes back with the intent that the receipt started, as if the receipt had
        // received it from the finished screen.
        shadowOf(receipt).receiveResult(item.getIntent(), shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
    }

    /**
     * One validation screen handles both items in turn. The first item asks for a SKU, the impulse
     * answer and a category, and Next moves to the second item, which asks for a name and price.
     * The second Next acts as Done and finishes the screen.
     */
    private ReceiptValidationActivity reviewBothItems(boolean impulse, int category) {
        ReceiptValidationActivity item = openItem(0);
        enter(item, R.id.skuEditText, "0070038");
        answer(item, impulse);
        categories(item).setSelection(category);
        item.findViewById(R.id.bottom_next_button).performClick();
        enter(item, R.id.editTextItemName, "Oat cereal 12 oz");
        enter(item, R.id.pricePerQtyEditText, "4.49");
        item.findViewById(R.id.bottom_next_button).performClick();
        return item;
    }

    @Test
    public void itemsAreReviewedAndSubmitted() throws Exception {
        openReceipt();
        // Submission stays disabled while items are unreviewed.
        assertFalse(next(receipt));
        back(reviewBothItems(true, 1));
        // The receipt's Next is enabled only after the returned result has been applied.
        waitFor("the reviewed items", () -> next(receipt));
        receipt.findViewById(R.id.bottom_next_button).performClick();
        waitFor("the activity log", () -> shadowOf(receipt).peekNextStartedActivity() != null);
        assertEquals(com.fenvalio.activitylog.ActivityLogsActivity.class.getName(),
                shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());

        JsonObject stored = stored(103).getAsJsonObject("receiptInfo");
        // After submission the stored receipt status is 5 and each item carries its answers;
        // category 1 was chosen, and it is stored as Dairy.
        assertEquals(5, stored.get("status").getAsInt());
        JsonObject milk = stored.getAsJsonArray("items").get(0).getAsJsonObject();
        assertTrue(milk.get("isComplete").getAsBoolean());
        assertTrue(milk.get("wasImpulse").getAsBoolean());
        assertEquals("Dairy", milk.get("studyCategoryName").getAsString());
        JsonObject oats = stored.getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("Oat cereal 12 oz", oats.get("description").getAsString());
        assertEquals("4.49", oats.get("pricePerQuantity").getAsString());
    }

    @Test
    public void doneNeedsEveryFieldTheAnswerTheCategoryAndEveryItem() throws Exception {
        openReceipt();
        ReceiptValidationActivity item = openItem(1);
        // The second item is the last one, so its button reads Done from the start; the button
        // enables only when both name and price are filled.
        assertEquals(item.getString(R.string.done_btn_text), text(item, R.id.bottom_next_button));
        enter(item, R.id.editTextItemName, "Oat cereal 12 oz");
        assertFalse(next(item));
        enter(item, R.id.pricePerQtyEditText, "4.49");
        assertTrue(next(item));
        item.findViewById(R.id.bottom_next_button).performClick();
        back(item);
        // The reviewed item shows a tick while the other keeps its alert icon, and the receipt
        // still cannot be submitted.
        waitFor("the reviewed item", () -> shadowOf(((ImageView) itemRow(1).findViewById(R.id.statusImage))
                .getBackground()).getCreatedFromResId() == R.drawable.tick);
        assertEquals(R.drawable.triangular_alert,
                shadowOf(((ImageView) itemRow(0).findViewById(R.id.statusImage)).getBackground()).getCreatedFromResId());
        assertFalse(next(receipt));

        item = openItem(0);
        enter(item, R.id.skuEditText, "0070038");
        // For the first item, the SKU alone is not enough, and the impulse answer then enables
        // Next. But with the category left at position 0, Next shows the pick-a-category message
        // and the screen stays on the first item.
        assertFalse(next(item));
        answer(item, false);
        assertTrue(next(item));
        categories(item);
        item.findViewById(R.id.bottom_next_button).performClick();
        assertEquals(item.getString(R.string.please_pick_category), ShadowToast.getTextOfLatestToast());
        assertEquals(item.getString(R.string.item_text) + " 1 : ", text(item, R.id.itemIndexText));
    }

    @Test
    public void nonNumericPriceShowsMessageAndKeepsTheField() throws Exception {
        openReceipt();
        ReceiptValidationActivity item = openItem(1);
        // A comma decimal is rejected on Done with a message, and the field stays shown for
        // correction.
        enter(item, R.id.pricePerQtyEditText, "4,49");
        assertEquals(item.getString(R.string.enter_valid_price), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, item.findViewById(R.id.pricePerQtyEditText).getVisibility());
        enter(item, R.id.editTextItemName, "Oat cereal 12 oz");
        // Since the price was not accepted, a name alone leaves Next disabled.
        assertFalse(next(item));
    }

    @Test
    public void submittedItemJsonCarriesTheAnswersAndCategory() throws Exception {
        openReceipt();
        ReceiptValidationActivity item = reviewBothItems(false, 3);
        ActivityModel returned = (ActivityModel) shadowOf(item).getResultIntent().getSerializableExtra("ActivityModel");
        // JsonParser compares the parsed trees, so member order and spacing do not matter. The
        // second item's total is 2 × 4.49 = 8.98, and its category stays 0 with an empty name.
        // Category 3 is stored as Snacks, and impulse false as 0.
        assertEquals(JsonParser.parseString("["
                + "{\"itemId\":501,\"studyCategory\":3,\"description\":\"Whole milk 1 gal\",\"discount\":\"0.00\","
                + "\"wasImpulse\":0,\"quantity\":1,\"pricePerQuantity\":\"3.99\",\"total\":\"3.99\",\"wasOnSale\":0,"
                + "\"studyCategoryName\":\"Snacks\"},"
                + "{\"itemId\":502,\"studyCategory\":0,\"description\":\"Oat cereal 12 oz\",\"discount\":\"0.00\","
                + "\"wasImpulse\":0,\"quantity\":2,\"pricePerQuantity\":\"4.49\",\"total\":\"8.98\",\"wasOnSale\":0,"
                + "\"studyCategoryName\":\"\"}]"),
                JsonParser.parseString(returned.getActivityLogObject().getReceiptItemJSON()));
    }

    @Test
    public void previousShowsTheCategoryPickedBefore() throws Exception {
        openReceipt();
        ReceiptValidationActivity item = openItem(0);
        enter(item, R.id.skuEditText, "0070038");
        answer(item, true);
        categories(item).setSelection(1);
        item.findViewById(R.id.bottom_next_button).performClick();
        // After Next, the second item's page hides the category row. The menu item with id 2 goes
        // back to the first item, which shows the category chosen before.
        assertEquals(View.GONE, item.findViewById(R.id.relativeCategory).getVisibility());
        shadowOf(item).clickMenuItem(2);
        assertEquals(View.VISIBLE, item.findViewById(R.id.relativeCategory).getVisibility());
        assertEquals("Dairy", text(item, R.id.txtStudyCategoryName));
    }
}
