/*
 * A search-style question that always validates. It submits one entry per selected answer, tagged
 * with group id, screen id and question name.
 */
package com.fenvalio.datamodel.elabquestions;

import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;

import java.util.ArrayList;
import java.util.List;

public class QuesControlledSearch extends Question{

	private static final long serialVersionUID = 1L;
	public QuesControlledSearch(Questions question){
		
		super(question);
	}

	
	@Override
	public boolean validateSelectedAnswers() {
		return true;
	}
	
	@Override
	public List<SubmitElabQuestions> getselectedAnswers(int gid) {
		
		Answer answer;
		List<SubmitElabQuestions> answersList = new ArrayList<SubmitElabQuestions>();
		
        for(int i  = 0; i < selectedAnswers.size(); i++){
			
			answer = selectedAnswers.get(i);
			
			SubmitElabQuestions data = new SubmitElabQuestions();
			data.id = gid+"";
			data.questionScreenId = quesScreenID+"";
			data.name = strQuesName;
			// Sends the processed label, not the answer's value as QuesCheckbox does.
			data.value = answer.getLabel();
				
			answersList.add(data);
			
		}
	
		return answersList;
	}

}
