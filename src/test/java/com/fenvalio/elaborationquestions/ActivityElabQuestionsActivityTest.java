/*
 * Drives the elaboration questions screen through its question types and submission. open() takes
 * question groups from the server's polls by their 1-based number, puts them on an activity model
 * with a store and an activity name, and starts the screen. A QuestionScreen wrapper reads titles,
 * errors and buttons, and clicks or types on the shown page. After submission, recordedAnswers
 * reads what the server stored for the first participant. The tests compare that with the answers
 * given, covering branching that hides questions, exclusive checkboxes, "other" texts, web links,
 * a search trigger and a chained purchase that goes on to receipt capture.
 */
package com.fenvalio.elaborationquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.fenvalio.AppTestCase;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BrandModel;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.webview.WebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityElabQuestionsActivityTest extends AppTestCase {

    /**
     * These are the screen's error texts; a required question's title starts with "* ".
     */
    private static final String MANDATORY = "This question must be answered.";
    private static final String INVALID = "Please enter a valid answer.";

    /**
     * Opens the questions screen as CollateralFragment's questions row does, with the activity's
     * questions as the submit reply carries them (the same JSON as the stand-in's polls).
     */
    private ActivityElabQuestionsActivity open(ActivityModel model, int... groups) {
        // Groups are numbered from 1, so group 1 is the first poll, and a number past the list's
        // size throws.
        ArrayList<ElabQuestion> all = new Gson().fromJson(server.study().list("polls"),
                new TypeToken<ArrayList<ElabQuestion>>() { }.getType());
        ArrayList<ElabQuestion> questions = new ArrayList<>();
        for (int group : groups) {
            questions.add(all.get(group - 1));
        }
        BrandModel store = new BrandModel();
        store.name = "Green Grocer";
        model.setSelectedBrand(store);
        model.setActivityName("Weekly shop");
        model.setElabQuestionsList(questions);
        model.displayCancelButton = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityElabQuestionsActivity.class);
        intent.putExtra("ActivityModel", model);
        return Robolectric.buildActivity(ActivityElabQuestionsActivity.class, intent).setup().get();
    }

    private Map<String, String> recordedAnswers() {
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : server.study().list("participants").get(0).getAsJsonObject()
                .getAsJsonArray("elaboration_answers")) {
            JsonObject answer = e.getAsJsonObject();
            // Several values under one name are joined with commas in arrival order, so two ticked
            // boxes for q_104 read "fruit,other".
            answers.merge(answer.get("name").getAsString(), answer.get("value").getAsString(), (a, b) -> a + "," + b);
        }
        return answers;
    }

    @Test
    public void answersEachQuestionTypeThroughTheGroupsThenSubmits() throws Exception {
        logIn();
        ActivityElabQuestionsActivity activity = open(new ActivityModel(), 1, 3);
        ShadowActivity shadow = shadowOf(activity);
        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());
        // The heading shows the activity's name, not the store's.
        assertEquals("Weekly shop", text(activity, R.id.brandName));

        // Display text, then a mandatory radio question with help and an "other" choice.
        assertEquals("A few questions about the store you visited last.", screen.title());
        screen.next();
        assertEquals("* How did you get to the store?", screen.title());
        // Next with no choice keeps the page and shows the required message.
        screen.next();
        assertEquals(MANDATORY, screen.error());
        // The help button opens a popup whose first child holds the help text.
        screen.shown().findViewById(R.id.infoImageButton).performClick();
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        assertEquals("Pick the one you used for most of the trip.",
                ((TextView) ((ViewGroup) help.getContentView()).getChildAt(0)).getText().toString());
        help.dismiss();
        // Choosing the "other" option without typing its text is rejected as invalid.
        screen.click("Some other way").next();
        assertEquals(INVALID, screen.error());

        // "By car" shows the parking question; Previous and "By bus" hide it again.
        screen.click("By car").next();
        assertEquals("Where did you park?", screen.title());
        // Menu.FIRST + 1 is the Previous item, as the title going back shows.
        shadow.clickMenuItem(Menu.FIRST + 1);
        assertEquals("* How did you get to the store?", screen.title());
        // With bus chosen the parking page is skipped, and its question is never sent, as the
        // missing q_103 below shows.
        screen.click("By bus").next();
        assertEquals("What did you buy?", screen.title());

        // Checkboxes: the exclusive choice locks the others; an "other" choice takes text.
        screen.click("Nothing");
        assertFalse(screen.view("Fruit").isEnabled());
        // back on the page, the boxes listed after the exclusive one are locked too
        screen.next();
        shadow.clickMenuItem(Menu.FIRST + 1);
        assertFalse(screen.view("Something else").isEnabled());
        // Unticking Nothing frees the others; the typed text goes into the first text field on the
        // page, which belongs to the "other" box.
        screen.click("Nothing").click("Fruit").click("Something else").type(0, "Milk").next();

        // Dropdown with its "other" text.
        assertEquals("Which aisle did you visit first?", screen.title());
        ((Spinner) ((ViewGroup) screen.shown()).getChildAt(2)).setSelection(3);
        // The spinner is the page's third child, and selection 3 is the "other" entry, as the
        // invalid error before typing shows. Idling runs the posted selection callback so the page
        // sees the choice.
        shadowOf(Looper.getMainLooper()).idle();
        screen.next();
        assertEquals(INVALID, screen.error());
        screen.type(0, "Frozen").next();

        // Number with min-max, dollar with greater-than, long text.
        assertEquals("* How many items did you buy?", screen.title());
        // 60 falls outside the question's range, and 12 falls inside it.
        screen.type(0, "60").next();
        assertEquals(INVALID, screen.error());
        screen.type(0, "12").next();
        assertEquals("How much did you spend?", screen.title());
        // The dollar field rejects text and 0, which fails its greater-than rule, and accepts
        // 23.50.
        screen.type(0, "twenty").next();
        assertEquals(INVALID, screen.error());
        screen.type(0, "0").next();
        assertEquals(INVALID, screen.error());
        screen.type(0, "23.50").next();
        assertEquals("Anything else about the visit?", screen.title());
        screen.type(0, "Friendly staff.").next();

        // The next group, and Previous back into the first one.
        assertEquals("* Will you shop at the same store next week?", screen.title());
        // The last group's final page labels Next as Submit, and Previous still goes back into the
        // earlier group.
        assertEquals("Submit", screen.button());
        shadow.clickMenuItem(Menu.FIRST + 1);
        assertEquals("Anything else about the visit?", screen.title());
        screen.next();
        screen.click("Yes").next();
        // Submitting finishes the screen with RESULT_OK and a model marked as answered.
        waitFor("the questions screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(((ActivityModel) shadow.getResultIntent().getSerializableExtra("ActivityModel")).isQuestionsAnswered);

        Map<String, String> answers = recordedAnswers();
        assertEquals("bus", answers.get("userQuestions[q_102]"));
        assertFalse(answers.containsKey("userQuestions[q_103]"));
        assertEquals("Milk", answers.get("userQuestions[other_104]"));
        assertEquals("fruit,other", answers.get("userQuestions[q_104]"));
        assertEquals("Frozen", answers.get("userQuestions[other_105]"));
        assertEquals("12", answers.get("userQuestions[q_106]"));
        assertEquals("23.50", answers.get("userQuestions[q_107]"));
        assertEquals("Friendly staff.", answers.get("userQuestions[q_108]"));
        assertEquals("yes", answers.get("userQuestions[q_301]"));
        // an "other" text goes with its option's value and its screen, from the dropdown as from the checkboxes
        for (JsonElement e : server.study().list("participants").get(0).getAsJsonObject()
                .getAsJsonArray("elaboration_answers")) {
            JsonObject answer = e.getAsJsonObject();
            if (answer.get("name").getAsString().startsWith("userQuestions[other_")) {
                // Each "other" entry carries its option's value and a screen id, compared as the
                // string "11", so the number 11 would not match. The entry itself serves as the
                // failure message.
                assertEquals(answer.toString(), "other", answer.get("questionAnswerValue").getAsString());
                assertEquals(answer.toString(), new JsonPrimitive("11"), answer.get("questionScreenId"));
            }
        }
    }

    @Test
    public void webLinkAndSearchTriggerAreAnsweredFromTheirPages() throws Exception {
        logIn();
        // Group 2 holds a web link, a required search trigger and a free-text question.
        ActivityElabQuestionsActivity activity = open(new ActivityModel(), 2);
        ShadowActivity shadow = shadowOf(activity);
        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());

        // A web link counts as answered when its page closes.
        assertEquals("Have a look at this week's offers.", screen.title());
        screen.click("Open the offers page");
        Intent page = shadow.getNextStartedActivity();
        // The link's URL reaches the web screen under the GoogleSearch extra.
        assertEquals("https://www.retailstudy.example/offers", page.getStringExtra("GoogleSearch"));
        WebViewActivity offers = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // Menu.FIRST + 3 closes the web page. Its result is passed back by hand and the looper is
        // idled, so the questions screen moves on.
        shadowOf(offers).clickMenuItem(Menu.FIRST + 3);
        shadow.receiveResult(page, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The search trigger: the stand-in's results page for the term, a chosen result, Done.
        assertEquals("* Search for a plant-based milk and open the one you would buy.", screen.title());
        screen.click("Search for oat milk");
        Intent search = shadow.getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, search).setup().get();
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.webview));
        waitFor("the results page", () -> webView.getLastLoadData() != null);
        // The results page is loaded as data and decoded here so its markup can be searched; it
        // lists only the results that match the term.
        String html = URLDecoder.decode(webView.getLastLoadData().data.replace(" ", "+"), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Results for oat milk"));
        assertTrue(html, html.contains("<a href=\"https://shop.retailstudy.example/p/barista-oat-milk\">Barista Oat Milk 1 l</a>"));
        assertTrue(html, html.contains("Oat Milk Light"));
        assertFalse(html, html.contains("Almond"));
        // Calls the web client's override as a tap on that result would, with no WebView, so the
        // first link clicked is recorded.
        webView.getWebViewClient().shouldOverrideUrlLoading(null, "https://shop.retailstudy.example/p/barista-oat-milk");
        shadowOf(web).clickMenuItem(Menu.FIRST + 3);
        shadow.receiveResult(search, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Why that one?", screen.title());
        // The last question is not required, so Next with no text submits.
        screen.next();
        waitFor("the questions screen to close", activity::isFinishing);
        Map<String, String> answers = recordedAnswers();
        // The web link is recorded as Done. The search trigger is recorded as JSON holding the
        // first link clicked and whether the page was scrolled to the bottom.
        assertEquals("Done", answers.get("userQuestions[q_201]"));
        assertEquals("{\"scrollToBottom\":false,\"firstLinkClick\":\"https://shop.retailstudy.example/p/barista-oat-milk\"}",
                answers.get("userQuestions[q_202]"));
    }

    @Test
    public void chainedPurchaseGoesOnToReceiptCapture() throws Exception {
        logIn();
        ActivityModel model = new ActivityModel();
        // A chained purchase makes the questions screen go on to receipt capture instead of
        // returning.
        model.getChainedActivity().isChainedActivity = true;
        model.getChainedActivity().setPurchaseType("1");
        model.setMediaUploadSubmittedID("77");
        ActivityElabQuestionsActivity activity = open(model, 3);
        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());
        screen.click("Yes").next();
        waitFor("the receipt screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptCaptureActivity.class.getName(), next.getComponent().getClassName());
        // The receipt model carries the activity's submitted id, and the questions screen
        // finishes.
        assertEquals("77", ((ReceiptModel) next.getSerializableExtra(PreferenceHelper.RECEIPT_MODEL_KEY))
                .getMediaUploadSubmittedID());
        assertTrue(activity.isFinishing());
    }
}
