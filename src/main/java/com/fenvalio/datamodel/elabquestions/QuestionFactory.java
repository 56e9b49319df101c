/*
 * Builds the concrete Question subclass for a parsed question, matching its type
 * case-insensitively and splitting "choice" by multiple and expanded into checkbox, dropdown or
 * radio classes. Any type not listed returns null, so callers must check.
 */
package com.fenvalio.datamodel.elabquestions;

import android.util.Log;

import com.fenvalio.jsonmodels.elabquestions.Questions;

public class QuestionFactory {

	public static Question getQuestion(Questions obj) {
		String quesType;
		Question ques=null;
		
		Log.i("QuestionFactory", obj.type);
		
		quesType = obj.type;

		if (quesType.equalsIgnoreCase("input")|| quesType.equalsIgnoreCase("text") || quesType.equalsIgnoreCase("number")) {
			ques = new QuesTextBox(obj);
		} else if (quesType.equalsIgnoreCase("textarea")) {
			ques = new QuesLongText(obj);
		} else if (quesType.equalsIgnoreCase("dollar")) {
			ques = new QuesDollarText(obj);
		}
		else if (quesType.equalsIgnoreCase("formextra_plain")) {
			ques = new QuesTextDisplay(obj);
		}
		else if (quesType.equalsIgnoreCase("choice")) {

			// check for mutliselect
			if (obj.multiple == true) {

				// Multi select is always shown as checkboxes
				ques = new QuesCheckbox(obj);
			} else {

				// If single only provides radio or drop downs
				if (obj.expanded == false) {
					ques = new QuesDropdown(obj); // its a dropdown
				} else
					ques = new QuesRadiobutton(obj); // its a radioButton

			}
		} 
		else if (quesType.equalsIgnoreCase("search_trigger") || quesType.equalsIgnoreCase("web_link")) {
			ques = new QuesControlledSearch(obj);
		} 
		else if (quesType.equalsIgnoreCase("hidden")) {
			// "hidden" reuses the text-box class, and Question.isQuestionHidden hides it by type.
			ques = new QuesTextBox(obj);
		}
		return ques;
	}

}
