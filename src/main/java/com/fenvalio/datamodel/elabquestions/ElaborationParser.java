/*
 * Turns parsed JSON ElabQuestion entries into an ElabQuestionModel. Each entry becomes a group,
 * registered in order. Each of its questions, built by QuestionFactory, is added under the key
 * "screenId_name". Then every choice becomes an Answer added to that question through the same
 * key. Non-expanded "choice" questions also get a placeholder answer with an empty value.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Choice;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;

import java.util.ArrayList;

public class ElaborationParser {

	public static ElabQuestionModel parseElabQuestions(ArrayList<ElabQuestion> elabQuesList) {

		ElabQuestionModel elabQuesModel = new ElabQuestionModel();

		parse(elabQuesList, elabQuesModel);

		return elabQuesModel;
	}

	private static ElabQuestionModel parse(ArrayList<ElabQuestion> elabQuesList, ElabQuestionModel elabQuesModel) {

		Group group;
		Question questionModel;

		for (ElabQuestion elabQuestion : elabQuesList) {

			group = new Group();
			group.setGid(elabQuestion.id);
			group.setType(elabQuestion.type);

			// The id is recorded before addGroup. If an id repeats, getGroup returns the group
			// stored first, so later questions join that group.
			elabQuesModel.addGroupIDs(group.getGid());
			elabQuesModel.addGroup(group.getGid(), group);

			for (int i = 0; i < elabQuestion.questionsList.size(); i++) {

				questionModel = QuestionFactory.getQuestion(elabQuestion.questionsList.get(i));

				if (elabQuesModel.containsGroup(group.getGid())) {

					Group grp = elabQuesModel.getGroup(group.getGid());

					// For example, screen id 12 and name "q_color" give "12_q_color". addAnswer
					// must use the same key, or answers are silently dropped.
					grp.addQuestion((elabQuestion.questionsList.get(i).questionScreenId + "_" + elabQuestion.questionsList
									.get(i).name), questionModel);
				}

				/*
				 * Adding a default dummy value for dropdown type
				 */
				if (elabQuestion.questionsList.get(i).type.equalsIgnoreCase("choice")
								&& !elabQuestion.questionsList.get(i).expanded) {

					// The placeholder is added before the real choices. Its empty value marks
					// "nothing picked yet".
					Choice choice = new Choice();
					choice.label = "Please select...";
					choice.value = "";
					choice.isOther = false;
					choice.isExclusive = false;
					Answer answer = new Answer(choice);

					elabQuesModel.addAnswer(elabQuestion.questionsList.get(i).questionScreenId + "_" + elabQuestion.questionsList.get(i).name,
									answer, group.getGid());
				}

				// Every question's choices list must be non-null.
				for (int j = 0; j < elabQuestion.questionsList.get(i).choices.size(); j++) {

					Answer answer = new Answer(elabQuestion.questionsList.get(i).choices.get(j));
					elabQuesModel.addAnswer(elabQuestion.questionsList.get(i).questionScreenId + "_"
									+ elabQuestion.questionsList.get(i).name, answer, group.getGid());
				}
			}
		}
		return elabQuesModel;
	}
}
