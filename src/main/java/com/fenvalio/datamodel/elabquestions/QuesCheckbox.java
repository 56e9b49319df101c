/*
 * A checkbox question allowing several selected answers. Validation fails when any selected
 * "other" answer has blank typed text. Submission emits one entry per selected answer. For an
 * "other" answer, an extra entry holding the typed text comes just before it.
 */
package com.fenvalio.datamodel.elabquestions;

import android.util.Log;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class QuesCheckbox extends Question {

	private static final long serialVersionUID = 1L;

	public QuesCheckbox(Questions question) {
		super(question);
	}

	@Override
	public boolean validateSelectedAnswers() {

		boolean validatedResult = true;

		// For example, selections [A, Other with "  "] give false, and [A, B] give true.
		for (Answer item : getSelectedAnswers()) {

			if (item.showOtherOption()) {

				if (Utilities.IsNullOrEmptyWhiteSpace(item.otherValue)) {
					validatedResult = false;
					break;
				}
				validatedResult = true;
			}
		}

		return validatedResult;
	}

	@Override
	public List<SubmitElabQuestions> getselectedAnswers(int gid) {

		Answer answer;
		List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();

		for (int i = 0; i < selectedAnswers.size(); i++) {

			answer = selectedAnswers.get(i);

			SubmitElabQuestions data = new SubmitElabQuestions();
			data.id = gid + "";
			data.questionScreenId = quesScreenID+"";
			data.name = strQuesName;
			data.value = answer.value;
			data.questionAnswerValue = answer.value;
			
			Log.d("QCheckBox", "Submitted - gid-"+gid+" qscreenID-"+quesScreenID+" name-"+strQuesName+" value"+answer.value);

			if (answer.isOther) {

				Log.d("QCheckBox", "Not Submitted - otherText-"+answer.otherValue);
				
				SubmitElabQuestions dataTemp = new SubmitElabQuestions();
				dataTemp.id = data.id;
				// Renames the field, for example "item[q_5]" to "item[other_5]". The value is the
				// typed text, while questionAnswerValue keeps the choice value.
				dataTemp.name = data.name.replace("[q_", "[other_");
				dataTemp.value = answer.otherValue;
				dataTemp.questionAnswerValue = answer.value;
				dataTemp.questionScreenId = data.questionScreenId;

				answersList.add(dataTemp);
			}

			answersList.add(data);
		}

		return answersList;
	}
}
