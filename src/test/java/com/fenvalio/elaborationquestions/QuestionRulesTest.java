/*
 * Unit tests of the question model behind the poll screens.
 * `parserBuildsEachQuestionTypeOfTheSeededPolls` parses the seeded polls into groups, and the
 * remaining tests check skip logic, label placeholders and answer validation. Questions are built
 * from short JSON through Gson and `QuestionFactory`. `answered` builds a source question with id
 * 1, and `shows` builds a target whose single rule names that id, so each skip-logic case is one
 * call. Skip logic runs through `checkConditions` or `checkConditionsForAnswer` against a list of
 * source questions and is then read back as hidden state or per-choice visibility.
 */
package com.fenvalio.elaborationquestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.ElabQuestionModel;
import com.fenvalio.datamodel.elabquestions.ElaborationParser;
import com.fenvalio.datamodel.elabquestions.Group;
import com.fenvalio.datamodel.elabquestions.QuesCheckbox;
import com.fenvalio.datamodel.elabquestions.QuesControlledSearch;
import com.fenvalio.datamodel.elabquestions.QuesDollarText;
import com.fenvalio.datamodel.elabquestions.QuesDropdown;
import com.fenvalio.datamodel.elabquestions.QuesLongText;
import com.fenvalio.datamodel.elabquestions.QuesRadiobutton;
import com.fenvalio.datamodel.elabquestions.QuesTextBox;
import com.fenvalio.datamodel.elabquestions.QuesTextDisplay;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.datamodel.elabquestions.QuestionFactory;
import com.fenvalio.jsonmodels.elabquestions.Choice;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;
import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the question screens rest on: question types, skip logic, validation. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

    /**
     * `Gson.fromJson` reads in lenient mode, which is why the unquoted keys and single-quoted
     * strings in these snippets parse.
     */
    private static Question question(String json) {
        return QuestionFactory.getQuestion(new Gson().fromJson(json, Questions.class));
    }

    /**
     * Value and label carry the same text, so the rules give the same result whichever of the two
     * they compare.
     */
    private static Answer answer(String value) {
        Choice choice = new Choice();
        choice.value = value;
        choice.label = value;
        return new Answer(choice);
    }

    /**
     * The question gets id 1, the id every rule's `leftHand` names. `multiple: true` lets repeated
     * `setSelectedAnswer` calls hold several answers, as the two-answer cases rely on.
     */
    private static Question answered(String type, String... values) {
        Question q = question("{id: 1, type: '" + type + "', multiple: true, name: 's'}");
        for (String value : values) {
            q.setSelectedAnswer(answer(value));
        }
        return q;
    }

    /** Whether a question shown on one rule about the source question shows. */
    private static boolean shows(Question source, String operator, String rightHand) {
        // One `ALL` condition with one rule makes the target's visibility equal to that rule's
        // result.
        Question target = question("{id: 2, type: 'input', name: 't', visibility: {conditions: [{triggerOn: 'ALL', rules: ["
                + "{leftHand: '1', operator: '" + operator + "', rightHand: '" + rightHand + "'}]}]}}");
        target.checkConditions(new ArrayList<>(List.of(source)));
        return !target.isQuestionHidden();
    }

    @Test
    public void parserBuildsEachQuestionTypeOfTheSeededPolls() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader(System.getProperty("stub.data"))).getAsJsonObject();
        // `TypeToken` keeps the generic list type so each element is read as an `ElabQuestion`.
        ArrayList<ElabQuestion> polls = new Gson().fromJson(data.get("polls"), new TypeToken<ArrayList<ElabQuestion>>() { }.getType());
        ElabQuestionModel model = ElaborationParser.parseElabQuestions(polls);

        // Groups come out in id order, one id for each seeded poll.
        assertEquals(Arrays.asList(1, 2, 3), model.groupIDs);
        List<Class<?>> types = new ArrayList<>();
        for (int gid : model.groupIDs) {
            for (Question q : model.getGroup(gid).getQuestionsList()) {
                types.add(q.getClass());
            }
        }
        // Thirteen questions in group order, covering every class the factory produced for the
        // seeded data.
        assertEquals(Arrays.asList(QuesTextDisplay.class, QuesRadiobutton.class, QuesTextBox.class, QuesCheckbox.class,
                QuesDropdown.class, QuesTextBox.class, QuesDollarText.class, QuesLongText.class, QuesTextBox.class,
                QuesControlledSearch.class, QuesControlledSearch.class, QuesTextBox.class, QuesRadiobutton.class), types);

        Group visit = model.getGroup(1);
        Question dropdown = visit.getQuestionObject("11_userQuestions[q_105]");
        // A dropdown starts with a placeholder choice with an empty value, and that placeholder
        // counts among its four choices.
        assertEquals("Please select...", dropdown.choicesList.get(0).getLabel());
        assertEquals("", dropdown.choicesList.get(0).value);
        assertEquals(4, dropdown.choicesList.size());
        List<Integer> visible = new ArrayList<>();
        for (Question q : visit.getVisibleQuesList()) {
            visible.add(q.id);
        }
        // 103 waits for its condition; 109 is hidden.
        assertEquals(Arrays.asList(101, 102, 104, 105, 106, 107, 108), visible);
    }

    @Test
    public void skipLogicOnTextAnswers() {
        // For text, `==` holds when the answer contains the right-hand side: "red car" contains
        // "car" but not "bus". Ordering operators never hold, and an unanswered question never
        // matches.
        Question text = answered("input", "red car");
        assertTrue(shows(text, "==", "car"));
        assertFalse(shows(text, "==", "bus"));
        assertFalse(shows(text, ">", "a"));
        assertFalse(shows(answered("input"), "==", "car"));
    }

    @Test
    public void skipLogicOnNumberAnswers() {
        // Numbers compare by value: 12 > 10 and 12 < 20 hold, 12 >= 13 and 12 <= 11 do not. A
        // non-numeric right-hand side still lets `<` hold, while a non-numeric answer on a dollar
        // question does not.
        Question number = answered("number", "12");
        assertTrue(shows(number, "==", "12"));
        assertTrue(shows(number, ">", "10"));
        assertFalse(shows(number, ">=", "13"));
        assertTrue(shows(number, "<", "20"));
        assertFalse(shows(number, "<=", "11"));
        assertFalse(shows(number, "!=", "12"));
        assertTrue(shows(number, "<", "not a number"));
        assertFalse(shows(answered("dollar", "lots"), "<", "20"));
    }

    @Test
    public void skipLogicOnChoiceAnswers() {
        // With answers a and b: `==` holds when any answer equals "a", and `===` fails because
        // there are two answers. `!=` holds because b differs. `not_contain` fails for "a" but
        // holds for "c". With no answers, `!=` and `not_contain` hold and `==` does not.
        Question two = answered("choice", "a", "b");
        assertTrue(shows(two, "==", "a"));
        assertFalse(shows(two, "===", "a"));
        assertTrue(shows(answered("choice", "a"), "===", "a"));
        assertTrue(shows(two, "!=", "a"));
        assertFalse(shows(two, "not_contain", "a"));
        assertTrue(shows(two, "not_contain", "c"));
        assertFalse(shows(two, ">", "a"));
        Question none = answered("choice");
        assertTrue(shows(none, "!=", "a"));
        assertTrue(shows(none, "not_contain", "a"));
        assertFalse(shows(none, "==", "a"));
    }

    @Test
    public void skipLogicConditionsAndChoices() {
        // The source is answered "a" only, so the two rules ("a" and "b") give one true and one
        // false. `ALL` hides, `ANY` shows, and `alwaysShow` keeps the question visible despite its
        // failing `ALL` condition.
        Question source = answered("choice", "a");
        String rules = "rules: [{leftHand: '1', operator: '==', rightHand: 'a'}, {leftHand: '1', operator: '==', rightHand: 'b'}]";
        Question all = question("{id: 2, type: 'input', name: 't', visibility: {conditions: [{triggerOn: 'ALL', " + rules + "}]}}");
        Question any = question("{id: 3, type: 'input', name: 'u', visibility: {conditions: [{triggerOn: 'ANY', " + rules + "}]}}");
        Question always = question("{id: 4, type: 'input', name: 'v', visibility: {alwaysShow: true, conditions: [{triggerOn: 'ALL', " + rules + "}]}}");
        for (Question q : List.of(all, any, always)) {
            q.checkConditions(new ArrayList<>(List.of(source)));
        }
        assertTrue(all.isQuestionHidden());
        assertFalse(any.isQuestionHidden());
        assertFalse(always.isQuestionHidden());

        // Choices carry their own conditions: after `checkConditionsForAnswer`, "x" (rule == a) is
        // visible and "y" (rule == b) is not.
        Question choices = question("{id: 5, type: 'choice', expanded: true, name: 'w'}");
        Choice shown = new Gson().fromJson("{value: 'x', visibility: {conditions: [{triggerOn: 'ALL', rules: [{leftHand: '1', operator: '==', rightHand: 'a'}]}]}}", Choice.class);
        Choice hidden = new Gson().fromJson("{value: 'y', visibility: {conditions: [{triggerOn: 'ALL', rules: [{leftHand: '1', operator: '==', rightHand: 'b'}]}]}}", Choice.class);
        choices.addAnswer(new Answer(shown));
        choices.addAnswer(new Answer(hidden));
        choices.checkConditionsForAnswer(new ArrayList<>(List.of(source)));
        assertTrue(choices.choicesList.get(0).isVisible);
        assertFalse(choices.choicesList.get(1).isVisible);
    }

    @Test
    public void answerPlaceholderAfterEmptyBracketsIsFilledIn() {
        Question milk = answered("choice", "Milk");
        // The placeholder takes the answer of the question whose id is in the brackets (1,
        // answered "Milk"), while the empty brackets earlier in the label stay as typed.
        Question size = question("{id: 2, type: 'input', name: 't', label: 'Tick [] one: what size of %userQuestions.current[1]%?'}");
        // as the question screen fills a question's label from the visible questions
        assertEquals("Tick [] one: what size of Milk?",
                size.processQuesAnsLabels(size.getOriginalQuestionLable(), new ArrayList<>(List.of(milk, size))));
    }

    /**
     * The typed text goes in as the answer's label; null leaves the question unanswered.
     */
    private static boolean valid(String type, String rules, String typed) {
        Question q = question("{id: 1, type: '" + type + "', name: 's', validation: [" + rules + "]}");
        if (typed != null) {
            Answer a = new Answer();
            a.setLabel(typed);
            q.setSelectedAnswer(a);
        }
        return q.validateSelectedAnswers();
    }

    @Test
    public void numberAndDollarValidation() {
        // `minMax` is inclusive on both ends, and `greaterThan` is strict: for a number, 6 passes
        // but 5 fails. Text that is not a number fails, and so does no answer at all. With no
        // rules any text passes, and an `input` question ignores these rules.
        String minMax = "{name: 'minMax', args: {min: '1', max: '50'}}";
        String greaterThan = "{name: 'greaterThan', args: {val: '5'}}";
        assertTrue(valid("number", minMax, "50"));
        assertFalse(valid("number", minMax, "0"));
        assertFalse(valid("number", minMax, "51"));
        assertFalse(valid("number", minMax, "many"));
        assertFalse(valid("number", minMax, null));
        assertTrue(valid("number", greaterThan, "6"));
        assertFalse(valid("number", greaterThan, "5"));
        // For a number, 5.5 fails although it is above 5; the dollar cases below show 5.01 passing
        // the same rule.
        assertFalse(valid("number", greaterThan, "5.5"));
        assertTrue(valid("number", "", "many"));
        assertTrue(valid("input", minMax, "many"));

        assertTrue(valid("dollar", minMax, "1"));
        // For dollars, 50.01 is above the max of 50 and fails; 1 sits on the min and passes.
        assertFalse(valid("dollar", minMax, "50.01"));
        assertTrue(valid("dollar", greaterThan, "5.01"));
        assertFalse(valid("dollar", greaterThan, "5"));
        assertFalse(valid("dollar", greaterThan, "five"));
        assertFalse(valid("dollar", greaterThan, null));
        assertTrue(valid("dollar", "", "five"));
    }

    @Test
    public void otherChoiceNeedsItsText() {
        // Runs the same "other" check on each of the three choice shapes.
        for (String json : List.of("{type: 'choice', expanded: true}", "{type: 'choice', multiple: true}", "{type: 'choice'}")) {
            // Inserts the id and name every question snippet needs right after the opening brace.
            Question q = question(json.replace("{", "{id: 1, name: 's', "));
            Choice choice = new Choice();
            choice.value = "other";
            choice.isOther = true;
            Answer other = new Answer(choice);
            q.setSelectedAnswer(other);
            // `otherValue` is changed after selection, so validation reads it when called.
            // Whitespace-only text fails and real text passes.
            other.otherValue = "  ";
            assertFalse(json, q.validateSelectedAnswers());
            other.otherValue = "Frozen";
            assertTrue(json, q.validateSelectedAnswers());
        }
    }
}
