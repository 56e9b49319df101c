/*
 * Robolectric tests that open the poll question activity from the dashboard path and from a
 * notification path, answer through `QuestionScreen`, and check what the app wrote back to the
 * server's study data. `open` builds the launch intent around an `ActivityModel`. A notified
 * poll's id and the `notification` flag are added only on the notification path. Each test must
 * call `logIn` before opening the activity, and then wait for the question view, because it
 * appears after the screen is set up.
 */
package com.fenvalio.elaborationquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvalio.AppTestCase;
import com.fenvalio.datamodel.ActivityModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PollsElabQuestionsActivityTest extends AppTestCase {

    /**
     * Reads the first participant of the server's study data; the tests seed `answered_polls` here
     * and later check what the app added.
     */
    private JsonObject participant() {
        return server.study().list("participants").get(0).getAsJsonObject();
    }

    /** Opens the polls screen as the dashboard does, or as a notification of that poll does. */
    private PollsElabQuestionsActivity open(Integer notifiedPoll) {
        ActivityModel model = new ActivityModel();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PollsElabQuestionsActivity.class);
        if (notifiedPoll != null) {
            // The notified poll travels as the model's activity log id, and the `notification`
            // extra selects that path.
            model.getActivityLogObject().setActivityLogId(notifiedPoll);
            intent.putExtra("notification", true);
        }
        intent.putExtra("ActivityModel", model);
        // `setup()` drives the activity through create, start and resume, so its views exist when
        // it is returned.
        return Robolectric.buildActivity(PollsElabQuestionsActivity.class, intent).setup().get();
    }

    @Test
    public void pollFromDashboardIsAnsweredAndNotOfferedAgain() throws Exception {
        logIn();
        // With polls 1 and 2 already answered, the dashboard path is left with poll 3, which is
        // what the later assertions expect.
        participant().getAsJsonArray("answered_polls").add(1);
        participant().getAsJsonArray("answered_polls").add(2);
        PollsElabQuestionsActivity activity = open(null);
        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());
        waitFor("the open poll", () -> screen.shown() != null);
        assertEquals("* Will you shop at the same store next week?", screen.title());
        // A `Submit` label marks this as the poll's last page, so `next` sends the answers.
        assertEquals("Submit", screen.button());

        screen.click("Yes").next();
        waitFor("the poll screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Poll 3 is appended after the seeded ids, giving [1,2,3].
        assertEquals(JsonParser.parseString("[1,2,3]"), participant().get("answered_polls"));
        JsonObject answer = participant().getAsJsonArray("elaboration_answers").get(0).getAsJsonObject();
        assertEquals("3", answer.get("id").getAsString());
        assertEquals("userQuestions[q_301]", answer.get("name").getAsString());
        assertEquals("yes", answer.get("value").getAsString());

        // Reopening the just-answered poll 3 by notification ends in an alert rather than the
        // questions.
        open(3);
        assertEquals("You have already answered this poll.", alertMessage());
    }

    @Test
    public void pollFromNotificationShowsThatPollOnly() throws Exception {
        logIn();
        // No polls are seeded as answered, so `[3]` afterwards shows that only the notified poll
        // was asked and recorded.
        PollsElabQuestionsActivity activity = open(3);
        QuestionScreen screen = new QuestionScreen(activity.getWindow().getDecorView());
        waitFor("the notified poll", () -> screen.shown() != null);
        assertEquals("Submit", screen.button());
        screen.click("No").next();
        waitFor("the poll screen to close", activity::isFinishing);
        JsonArray answered = participant().getAsJsonArray("answered_polls");
        assertEquals(JsonParser.parseString("[3]"), answered);
    }
}
