/*
 * Checks the first selected answer's label as a float against the question's minMax and
 * greaterThan rules, and builds one submission record per selected answer. Both methods only read
 * state inherited from Question: selectedAnswers, validationList, quesScreenID and strQuesName.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.jsonmodels.elabquestions.Validation;

import java.util.ArrayList;
import java.util.List;

public class QuesDollarText extends Question {

    private static final long serialVersionUID = 1L;

    public QuesDollarText(Questions question) {
        super(question);
    }

    @Override
    public boolean validateSelectedAnswers() {
        boolean validatedResult = true;

        // With no rules the question passes, even if nothing was selected.
        if (this.validationList.size() <= 0) {
            validatedResult = true;
            return validatedResult;
        }

        // Rules exist but no answer does, so there is nothing to test.
        if (this.selectedAnswers.size() <= 0) {
            validatedResult = false;
            return validatedResult;
        }

        Answer answer = this.getSelectedAnswers().get(0);

        // A label that Float.parseFloat rejects, such as null or one with a dollar sign, sets the
        // result to false, and the rules below then fail on the same parse.
        try {
            Float.parseFloat(answer.getLabel());
        } catch (Exception e) {
            validatedResult = false;
        }

        // Only the first answer is tested, and any failed rule keeps the result false because
        // nothing sets it back to true; unknown rule names are skipped. Example: with min 10 and
        // max 100, a label of 150 fails the max check.
        for (Validation item : this.validationList) {
            if (item.name.equalsIgnoreCase(Validation.ValidationType.minMax.toString())) {
                try {
                    if (Float.parseFloat(answer.getLabel()) < Float
                            .parseFloat(item.args.min)) {
                        validatedResult = false;
                        continue;
                    }

                    if (Float.parseFloat(answer.getLabel()) > Float
                            .parseFloat(item.args.max)) {
                        validatedResult = false;
                        continue;
                    }
                } catch (Exception e) {
                    validatedResult = false;
                    continue;
                }
            } else if (item.name
                    .equalsIgnoreCase(Validation.ValidationType.greaterThan.toString())) {
                try {
                    // The check is strictly greater: with val 0, a label of 0 fails and 0.01
                    // passes.
                    if (Float.parseFloat(answer.getLabel()) <= Float
                            .parseFloat(item.args.val)) {
                        validatedResult = false;
                        continue;
                    }
                } catch (Exception e) {
                    validatedResult = false;
                    continue;
                }
            }
        }

        return validatedResult;
    }

    @Override
    public List<SubmitElabQuestions> getselectedAnswers(int gid) {
        List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();
        // Each selected answer becomes one record, in list order, with gid as text and the
        // answer's label as the value.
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
