/*
 * Validates an answer only when the question type is number, testing the first selected answer
 * against the minMax and greaterThan rules. It builds one submission record per selected answer
 * from its label. Both methods read state inherited from Question.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.jsonmodels.elabquestions.Validation;

import java.util.ArrayList;
import java.util.List;

public class QuesTextBox extends Question {
    private static final long serialVersionUID = 1L;

    public QuesTextBox(Questions question) {
        super(question);

    }

    @Override
    public boolean validateSelectedAnswers() {
        boolean validatedResult = true;

        // The match ignores case, so Number or NUMBER also triggers the checks; any other type
        // passes unchecked.
        if (this.strQuesType.equalsIgnoreCase("number")) {
            // No rules means a pass even with no answer; rules without an answer mean a fail.
            if (this.validationList.size() <= 0) {
                validatedResult = true;
            } else if (this.selectedAnswers.size() <= 0) {
                validatedResult = false;
            } else {
                Answer answer = this.getSelectedAnswers().get(0);

                // A failing rule leaves the result false because nothing sets it back to true.
                // Unknown rule names are skipped, and a value that fails to parse sets the result
                // to false.
                for (Validation item : this.validationList) {
                    if (item.name.equalsIgnoreCase(Validation.ValidationType.minMax.toString())) {
                        try {
                            // minMax compares as floats: with min 1 and max 10, a label of 12
                            // fails the second check.
                            if (Float.parseFloat(answer.getLabel()) < Float.parseFloat(item.args.min)) {
                                validatedResult = false;
                                continue;
                            }

                            if (Float.parseFloat(answer.getLabel()) > Float.parseFloat(item.args.max)) {
                                validatedResult = false;
                                continue;
                            }
                        } catch (Exception e) {
                            validatedResult = false;
                            continue;
                        }
                    } else if (item.name.equalsIgnoreCase(Validation.ValidationType.greaterThan.toString())) {
                        try {
                            // greaterThan compares as integers and must be strictly greater: with
                            // val 5, label 6 passes, 5 falls through to false, and 5.5 throws and
                            // fails.
                            if (Integer.parseInt(answer.getLabel()) > Integer.parseInt(item.args.val)) {
                                continue;
                            }
                        } catch (Exception e) {
                            validatedResult = false;
                            continue;
                        }

                        validatedResult = false;
                    }
                }
            }
        }

        return validatedResult;
    }

    @Override
    public List<SubmitElabQuestions> getselectedAnswers(int gid) {
        List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();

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
