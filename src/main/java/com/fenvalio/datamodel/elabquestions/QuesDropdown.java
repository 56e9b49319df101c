/*
 * Checks the other text typed for the selected options and turns each selection into a submission
 * record. For any option flagged isOther it adds a second record carrying the typed text. It reads
 * selectedAnswers, quesScreenID and strQuesName inherited from Question.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class QuesDropdown extends Question {
    private static final long serialVersionUID = 1L;

    public QuesDropdown(Questions question) {
        super(question);

    }

    @Override
    public boolean validateSelectedAnswers() {
        boolean validatedResult = true;
        // The result is false only if an answer whose other option is shown has text that
        // Utilities.IsNullOrEmptyWhiteSpace reports as blank; an empty selection passes.
        for (Answer item : this.getSelectedAnswers()) {
            if (!item.showOtherOption())
                continue;

            boolean isEmptyText = Utilities.IsNullOrEmptyWhiteSpace(item.otherValue);
            if (isEmptyText) {
                validatedResult = false;
                break;
            }
            validatedResult = true;
        }

        return validatedResult;
    }

    @Override
    public List<SubmitElabQuestions> getselectedAnswers(int gid) {
        List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();

        // Records keep selection order, and each is followed directly by its other-text record
        // when there is one.
        for (int i = 0; i < this.selectedAnswers.size(); i++) {
            Answer answer = this.selectedAnswers.get(i);
            SubmitElabQuestions data = new SubmitElabQuestions();
            data.id = "" + gid;
            data.questionScreenId = "" + this.quesScreenID;
            data.name = this.strQuesName;
            data.value = answer.value;
            // The option value is sent both as value and as questionAnswerValue.
            data.questionAnswerValue = answer.value;
            answersList.add(data);

            if (answer.isOther) {
                SubmitElabQuestions dataTemp = new SubmitElabQuestions();
                dataTemp.id = data.id;
                // For example, a name like answers[q_7] becomes answers[other_7]; a name without
                // [q_ is kept as it is.
                dataTemp.name = data.name.replace("[q_", "[other_");
                dataTemp.value = answer.otherValue;

                // As for the checkbox and radio button, this entry carries the option value and
                // the screen id.
                dataTemp.questionAnswerValue = answer.value;
                dataTemp.questionScreenId = data.questionScreenId;

                answersList.add(dataTemp);
            }
        }

        return answersList;
    }
}
