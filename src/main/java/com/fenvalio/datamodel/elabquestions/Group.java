/*
 * A group of questions kept in insertion order, with lookups by screen-name key and by numeric id.
 * It filters out hidden questions for display and collects each question's selected answers for
 * submission, in order and tagged with this group's id.
 */
package com.fenvalio.datamodel.elabquestions;

import android.annotation.SuppressLint;

import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Group implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<Question> quesList = new ArrayList<Question>();
	private ArrayList<Question> quesScreenName = new ArrayList<Question>();
	public int gid;
	public int type;
	private HashMap<String, Question> qDict = new HashMap<String, Question>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Question> qDictionary = new HashMap<Integer, Question>();

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * A question already in the list (by equals) is ignored entirely. A new question under an
	 * existing key or id replaces the old map entry but stays in the list too.
	 */
	public void addQuestion(String questionScreenName, Question question) {

		if (!quesList.contains(question)) {
			quesList.add(question);
			quesScreenName.add(question);
			qDict.put(questionScreenName, question);
			qDictionary.put(question.id, question);
		}
	}

	public Question getQuestionObject(String questionScreenName) {

		if (qDict.containsKey(questionScreenName)) {
			return qDict.get(questionScreenName);
		}
		return null;
	}
	
	/**
	 * The first question in list order with this id whose type is not "hidden" wins. Otherwise
	 * returns null.
	 */
	public Question getVisibleQuestionByID(int questionID){
		
		for(Question question : quesList){
			
			if(question.id == questionID){
				
				if(!question.strQuesType.equals("hidden")){
					
					return question;
				}
			}
		}
		return null;
	}

	public ArrayList<Question> getQuestionsList() {
		return quesList;
	}
	
	/**
	 * Uses isQuestionHidden rather than the type string, and builds a new list on each call.
	 */
	public List<Question> getVisibleQuesList() {
		
		List<Question> visibleQuestions = new ArrayList<Question>();
		
		for(Question question : quesList){
			if(!question.isQuestionHidden()){
				visibleQuestions.add(question);
			}
		}
		return visibleQuestions;
	}

	/**
	 * Concatenates each question's entries in question order, passing gid so every entry carries
	 * this group's id.
	 */
	public List<SubmitElabQuestions> getselectedAnswers() {

		List<SubmitElabQuestions> data = new ArrayList<SubmitElabQuestions>();

		for (int i = 0; i < quesList.size(); i++) {

			Question question = quesList.get(i);

			List<SubmitElabQuestions> listData = question.getselectedAnswers(gid);
			for (SubmitElabQuestions submitSurveyData : listData) {
				data.add(submitSurveyData);
			}
		}
		return data;
	}
}
