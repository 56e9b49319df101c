/*
 * Accepts any answer state for this question and still sends each selected answer as one record
 * with its label as the value.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;

import java.util.ArrayList;
import java.util.List;

public class QuesTextDisplay extends Question {

    private static final long serialVersionUID = 1L;

    public QuesTextDisplay(Questions question) {
        super(question);
    }

    @Override
    public boolean validateSelectedAnswers() {
        // No answer is required, so this returns true even with nothing selected.
        return true;
    }

    @Override
    public List<SubmitElabQuestions> getselectedAnswers(int gid) {
        List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();

        // Records follow selection order and share gid as text, the screen id and the question
        // name.
        for (int i = 0; i < this.selectedAnswers.size(); i++) {
            Answer answer = this.selectedAnswers.get(i);
            SubmitElabQuestions data = new SubmitElabQuestions();
            data.id = "" + gid;
            data.questionScreenId = "" + this.quesScreenID;
            data.name = this.strQuesName;
            data.value = answer.getLabel();
            answersList.add(data);
        }

        return answersList;
    }
}
