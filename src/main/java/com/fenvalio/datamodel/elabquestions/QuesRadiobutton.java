/*
 * Checks the other text of the selected answers and turns the selection into submission records.
 * When an answer is flagged isOther it adds a second record with the typed text. It reads
 * selectedAnswers, quesScreenID and strQuesName inherited from Question.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class QuesRadiobutton extends Question
{
    private static final long serialVersionUID = 1L;

    public QuesRadiobutton(Questions question)
    {
        super(question);

    }

    @Override
    public boolean validateSelectedAnswers()
    {
        boolean validatedResult = true;

        // Stops and returns false at the first answer whose other option is shown and whose text
        // Utilities.IsNullOrEmptyWhiteSpace calls blank; answers without a shown other option are
        // skipped, and an empty selection passes.
        for (Answer item : this.getSelectedAnswers())
        {
            if (!item.showOtherOption())
                continue;

            boolean isEmptyText = Utilities.IsNullOrEmptyWhiteSpace(item.otherValue);

            if (isEmptyText)
            {
                validatedResult = false;
                break;
            } else
            {
                validatedResult = true;
            }

        }

        return validatedResult;
    }

    @Override
    public List<SubmitElabQuestions> getselectedAnswers(int gid)
    {
        List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();
        // Records keep selection order, and each is followed directly by its other-text record
        // when there is one.
        for (int i = 0; i < this.selectedAnswers.size(); i++)
        {
            Answer answer = this.selectedAnswers.get(i);
            SubmitElabQuestions data = new SubmitElabQuestions();
            data.id = "" + gid;
            data.questionScreenId = "" + this.quesScreenID;
            data.name = this.strQuesName;

            data.value = answer.value;

            data.value = answer.value;

            answersList.add(data);

            if (answer.isOther)
            {
                SubmitElabQuestions dataTemp = new SubmitElabQuestions();
                dataTemp.id = data.id;
                // The name swaps [q_ for [other_, so answers[q_3] becomes answers[other_3]; other
                // names are unchanged.
                dataTemp.name = data.name.replace("[q_", "[other_");
                dataTemp.value = answer.otherValue;
                // This entry carries the option value and the screen id.
                dataTemp.questionAnswerValue = answer.value;

                dataTemp.questionScreenId = data.questionScreenId;

                answersList.add(dataTemp);
            }
        }

        return answersList;
    }

}
