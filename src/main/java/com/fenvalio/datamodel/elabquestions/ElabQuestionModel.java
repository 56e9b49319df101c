/*
 * Holds the groups of an elaboration questionnaire and their display order. groupIDs keeps ids in
 * the order they were added, duplicates included; groupDict maps each id to its group.
 * ElaborationParser fills both. Screens fetch groups by index, and getJSON flattens every group's
 * selected answers into one Gson array.
 */
package com.fenvalio.datamodel.elabquestions;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElabQuestionModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "ElabQuestionModel";
	public List<Integer> groupIDs = new ArrayList<Integer>();
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Group> groupDict = new HashMap<Integer, Group>();

	@SuppressLint("UseSparseArrays")
	public ElabQuestionModel() {

	}

	public void addGroupIDs(int gid) {

		groupIDs.add(gid);
	}

	/**
	 * The first group stored under an id wins, and later ones are ignored. groupIDs can still gain
	 * the id again, so getGroupCount may exceed the number of distinct groups.
	 */
	public void addGroup(int gid, Group group) {

		if (!groupDict.containsKey(gid))
			groupDict.put(gid, group);

	}

	public boolean containsGroup(int gid) {

		return groupDict.containsKey(gid);
	}

	public Group getGroup(int gid) {

		if (groupDict.containsKey(gid)) {

			return groupDict.get(gid);
		}

		return null;
	}
	
	public void addAnswer(String questionScreenName, Answer answer, int groupID){

		if (groupDict.containsKey(groupID)) {

			Question question = groupDict.get(groupID).getQuestionObject(questionScreenName);
			if (question != null) {

				question.addAnswer(answer);

			}
		}
	}
	
	public Group getDisplayGroupByIndex(int index) {

		Group group = null;
		
		// An index at or past the end returns null. The index must be non-negative.
		if(groupIDs.size() > index){
			
			int displayGroupID = groupIDs.get(index);
			group = groupDict.get(displayGroupID);
			
			// Dereferences group, so every id in groupIDs must have an entry in groupDict.
			Log.d(TAG, "Group ID - "+group.getGid()+"All Question #s - "+group.getQuestionsList().size());	
			Log.d(TAG, "Group ID - "+group.getGid()+"Visible Question #s - "+group.getVisibleQuesList().size());	
		}
		
		return group;
	}

	/**
	 * The group must exist. Returns null when the question id is absent or its type is "hidden".
	 */
	public Question getQuestionByQuestionID(int groupId, int questionId){
		
		Group group = groupDict.get(groupId);
		Question question = group.getVisibleQuestionByID(questionId);
		if(question == null){
			question = null;
		}	
		return question;
		
	}
	
	public int getGroupCount(){
		
		return groupIDs.size();
	}

	public String getJSON() {

		String strJson;
		List<SubmitElabQuestions> elabAnswersList = new ArrayList<SubmitElabQuestions>();

		// Ids with no group are skipped. An id listed twice submits that group's answers twice.
		for (int groupID : groupIDs) {

			if (groupDict.containsKey(groupID)) {

				Group group = groupDict.get(groupID);
				List<SubmitElabQuestions> data = group.getselectedAnswers();

				for (SubmitElabQuestions submitSurveyData : data) {
					elabAnswersList.add(submitSurveyData);
				}
			}
		}
		strJson = new Gson().toJson(elabAnswersList);

		return strJson;
	}
}
