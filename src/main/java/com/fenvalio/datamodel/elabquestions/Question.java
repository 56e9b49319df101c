/*
 * Models one question built from a parsed JSON question, holding its choices, the user's selected
 * answers and its skip-logic visibility, while subclasses supply validation and submission output.
 * checkConditions (or checkConditionsForAnswer, for each choice) stores the full question list in
 * ruleQuestions. EvaluateConditions then walks that list, takes the rules whose leftHand is each
 * question's id, and tests that question's selected answers through EvaluateConditionByQuestion.
 * Each condition group is combined by its triggerOn, and the groups are ORed into showOnCondition
 * or the answer's isVisible. isQuestionHidden reads showOnCondition, so checkConditions must run
 * before it for conditional questions. processQuesAnsLabels writes another question's selected
 * answer text into a title placeholder.
 */
package com.fenvalio.datamodel.elabquestions;

import android.util.Log;

import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.elabquestions.Questions;
import com.fenvalio.jsonmodels.elabquestions.Rules;
import com.fenvalio.jsonmodels.elabquestions.SkipLogic;
import com.fenvalio.jsonmodels.elabquestions.SkipLogicConditions;
import com.fenvalio.jsonmodels.elabquestions.SubmitElabQuestions;
import com.fenvalio.jsonmodels.elabquestions.Validation;
import com.fenvalio.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Question implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "Question";

	public int id;// Question ID

	public int quesScreenID;// Screen ID to which this question belongs to
	public String strQuesType;// Question Type
	public String strQuesName;// Question Name
	private String strQuesTitle;// Question Title
	/**
	 * Starts equal to the raw label and is replaced through setQuestionTitle. getQuestionTitle
	 * returns this value, while getOriginalQuestionLable always returns the raw label.
	 */
	private String strProcessedQuesTitle;
	public String strQuesTopTitle;
	public String strHelp;// Question Help Text
	public boolean bMandatory; // is it a mandatory question
	public boolean bMultiple; // represents wether multiple responses can be
								// selected for this question.
	public List<Answer> choicesList;// List of choice. Choices applicable in
									// multiple choice questions.
	public boolean bExpanded; // represents wether a single select question will
								// be displayed as radio buttons(true) or
								// a dropdown(false).
	public ArrayList<Answer> selectedAnswers = new ArrayList<Answer>();
	public List<Validation> validationList;
	public String searchQuery;
	public String searchLabel;
	public String webLinkUrl;
	public String webLabel;
	public String answerLabel;
	
	
	/**
	 * Written only by checkConditions and read by isQuestionHidden, and only when skip conditions
	 * are present.
	 */
	public boolean showOnCondition;
	public SkipLogic skipLogicConditions;
	/**
	 * Captured by checkConditions or checkConditionsForAnswer just before EvaluateConditions reads
	 * it, so it stays null until one of them has run on a question with skip logic.
	 */
	private ArrayList<Question> ruleQuestions;
	
	public abstract boolean validateSelectedAnswers();

	/**
	 * The getselectedAnswers method accepts the screen ID as input. It returns
	 * the list of submit questions by reading the user submitted values stored
	 * within the question object. It only returns the selected answers.
	 */
	public abstract List<SubmitElabQuestions> getselectedAnswers(int screenID);

	/**
	 * Copies the JSON fields one for one; choicesList starts empty and is filled afterwards
	 * through addAnswer.
	 */
	public Question(Questions jsonQuestionsObj) {
		id = jsonQuestionsObj.id;
		quesScreenID = jsonQuestionsObj.questionScreenId;
		strQuesType = jsonQuestionsObj.type;
		strQuesName = jsonQuestionsObj.name;
		strQuesTitle = jsonQuestionsObj.label;
		strHelp = jsonQuestionsObj.help;
		bMandatory = jsonQuestionsObj.required;
		bMultiple = jsonQuestionsObj.multiple;
		bExpanded = jsonQuestionsObj.expanded;
		validationList = jsonQuestionsObj.elabValidationList;
		searchQuery = jsonQuestionsObj.search_query;
		strQuesTopTitle = jsonQuestionsObj.title;
		searchLabel = jsonQuestionsObj.search_label;
		webLinkUrl = jsonQuestionsObj.web_link_url;
		webLabel = jsonQuestionsObj.web_link_label;
		skipLogicConditions = jsonQuestionsObj.questionVisibility;
		choicesList = new ArrayList<Answer>();
		strProcessedQuesTitle = strQuesTitle;
		answerLabel = answerLabel;
	}

	public void setQuestionTitle(String strProcessedQuestionTitle) {
		strProcessedQuesTitle = strProcessedQuestionTitle;
	}

	public String getQuestionTitle() {
		return strProcessedQuesTitle;
	}

	public String getOriginalQuestionLable() {
		return strQuesTitle;
	}

	// Adds the Answer Object to the answers list
	public void addAnswer(Answer answer) {
		// contains relies on Answer.equals, so an answer equal to one already listed is dropped.
		if (choicesList.contains(answer) == false) {
			choicesList.add(answer);
		}
	}

	// Getter function to return the answer list.
	// This list can be traversed by higher layers
	// to retrieve the details of a particular
	// question.
	public List<Answer> getSelectedAnswers() {
		return selectedAnswers;
	}

	// Removes all the selected Answers.
	public void clearSelectedAnswers() {
		selectedAnswers.clear();
	}

	// This method is used to add the user selected answer into the
	// selectedAnswer ArrayList.
	public void setSelectedAnswer(Answer selectedAns) {

		// Trim these items to remove leading/trailing spaces since it is likely
		// to cause some comparison errors based on where this value is used.
		if (selectedAns.value != null) {
			selectedAns.value = selectedAns.value.trim();
		}
		if (selectedAns.getLabel() != null) {
			selectedAns.getLabel().trim();
		}

		// Text-like types keep only the latest answer, replacing any earlier one. Types matching
		// neither branch, such as "hidden" or "formextra_plain", store nothing at all.
		if (strQuesType.equalsIgnoreCase("input") || strQuesType.equalsIgnoreCase("dollar")|| strQuesType.equalsIgnoreCase("textarea")
				|| strQuesType.equalsIgnoreCase("text")|| strQuesType.equalsIgnoreCase("number")|| strQuesType.equalsIgnoreCase("search_trigger")
				|| strQuesType.equalsIgnoreCase("web_link")) {
			selectedAnswers.clear();
			selectedAnswers.add(selectedAns);
		}

		else if (strQuesType.equalsIgnoreCase("choice")) {
			// Multiple choice accumulates distinct answers, and single choice replaces the
			// previous pick, as with text.
			if (bMultiple) {
				if (selectedAnswers.contains(selectedAns) == false) {
					selectedAnswers.add(selectedAns);
				}
			} else {
				selectedAnswers.clear();
				selectedAnswers.add(selectedAns);
			}
		}
	}

	// Removes all the selected Answers.
	public void removeSelectedAnswers() {
		selectedAnswers.clear();
	}

	/**
	 * Deselects the selected answer by removing it from selectedAnswers.
	 * 
	 * @param selectedAns
	 */
	public void removeSelectedAnswer(Answer selectedAns) {
		if (selectedAnswers.contains(selectedAns) == true) {
			selectedAnswers.remove(selectedAns);
		}
	}

	
	public boolean hasAswerSelected() {

		if (selectedAnswers.size() > 0)
			return true;

		return false;
	}
	
	/**
	 * A true result means hidden: "hidden" questions always are, and a
	 * question with at least one skip condition is hidden until checkConditions has set
	 * showOnCondition. Without conditions the question is shown.
	 */
	public boolean isQuestionHidden()
	{
		boolean isHidden = false;
		if (this.strQuesType.equalsIgnoreCase("hidden"))
			isHidden = true;
		else
		{
			// An empty conditions list counts as no skip logic, so the question is shown whatever
			// showOnCondition holds.
			if (skipLogicConditions != null && skipLogicConditions.conditions.size() > 0)
			{
				isHidden = !showOnCondition;
			}
		}
		
		return isHidden;
	}
	
	/**
	 * Gives one boolean per condition group and shows the question if any group is true. Example:
	 * a group [ALL: true,false] gives false and a group [ANY: false,true] gives true, so the
	 * question is shown. A group whose rules match no question gives true under ALL and false
	 * under ANY. A null skipLogicConditions leaves showOnCondition unchanged.
	 */
	public void checkConditions(ArrayList<Question> arlstQuestions)
	{
		Log.d("Question","checkConditions::Question ID - " + this.id);
		Boolean partialCondResult;
		List<Boolean> condResults = new ArrayList<Boolean>();
		
		if (skipLogicConditions != null && skipLogicConditions.alwaysShow)
			showOnCondition = true;
		else if (skipLogicConditions != null)
		{
			ruleQuestions = arlstQuestions;
			List<Boolean> evalResults;
			for (SkipLogicConditions cond:skipLogicConditions.conditions)
			{
				String triggerOn = cond.triggerOn;
				List<Boolean> allConditions = new ArrayList<Boolean>();
				evalResults = EvaluateConditions(cond);
				// The comparison is case-sensitive, so any other triggerOn value, including "all",
				// is treated as ANY.
				if (triggerOn.equals("ALL"))
				{
					partialCondResult = true;
					for (Boolean cres:evalResults)
					{
						if (!cres)
						{
							partialCondResult = false;
							break;
						}
					}
					condResults.add(partialCondResult);
				}
				else
				{
					partialCondResult = false;
					for (Boolean cres:evalResults)
					{
						if (cres)
						{
							partialCondResult = true;
							break;
						}
					}
					condResults.add(partialCondResult);
				}
			}
			
			if (!skipLogicConditions.alwaysShow)
			{
				showOnCondition = false;
				for (Boolean cres: condResults)
				{
					if (cres)
					{
						showOnCondition = true;
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * Applies the same group logic to each choice and writes ans.isVisible. Choices with
	 * alwaysShow or without skip logic keep whatever isVisible they already had.
	 */
	public void checkConditionsForAnswer(ArrayList<Question> arlstQuestions)
	{
		Log.d("Question","checkConditions::Question ID - " + this.id);
		Boolean partialCondResult;
		List<Boolean> condResults;
		
		for (Answer ans:choicesList)
		{
			Log.d("Question", "checkConditionsForAnswer:: Answer" + ans.getLabel()+ " value:" + ans.value);
			if (ans.skipLogicConditions == null)
			{
				Log.d("Question", "checkConditionsForAnswer:: skipLogicConditions is null");
			}
			
			if (ans.skipLogicConditions != null && ans.skipLogicConditions.alwaysShow)
				continue;
			else 
			{
				condResults = new ArrayList<Boolean>();
				if (ans.skipLogicConditions != null)
				{
					ruleQuestions = arlstQuestions;
					List<Boolean> evalResults;
					for (SkipLogicConditions cond:ans.skipLogicConditions.conditions)
					{
						String triggerOn = cond.triggerOn;
						List<Boolean> allConditions = new ArrayList<Boolean>();
						evalResults = EvaluateConditions(cond);
						if (triggerOn.equals("ALL"))
						{
							partialCondResult = true;
							for (Boolean cres:evalResults)
							{
								if (!cres)
								{
									partialCondResult = false;
									break;
								}
							}
							condResults.add(partialCondResult);
						}
						else
						{
							partialCondResult = false;
							for (Boolean cres:evalResults)
							{
								if (cres)
								{
									partialCondResult = true;
									break;
								}
							}
							condResults.add(partialCondResult);
						}
					}
					
					if (!ans.skipLogicConditions.alwaysShow)
					{
						ans.isVisible = false;
						for (Boolean cres: condResults)
						{
							if (cres)
							{
								ans.isVisible = true;
								break;
							}
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Returns one result per rule that targets a non-hidden question in ruleQuestions, in list
	 * order. Rules whose leftHand matches no listed question add nothing.
	 */
	private List<Boolean> EvaluateConditions(SkipLogicConditions cond)
	{
		Log.d("Question","EvaluateConditions:: Rule Questions Size-" + this.ruleQuestions.size());
		List<Boolean> returnValue = new ArrayList<Boolean>();
		// An empty list yields an empty result, which checkConditions reads as true for ALL and
		// false for ANY.
		if (ruleQuestions.size() > 0)
		{
			for (int qi=0; qi < ruleQuestions.size(); qi++)
			{
				Question rq = ruleQuestions.get(qi);
				Log.d("Question","EvaluateConditions:: QID-" + rq.id + " QName-" + rq.strQuesName + " QType-" + rq.strQuesType);
				// The case-sensitive "hidden" check here skips rules on hidden questions entirely,
				// so their rules add no result.
				if (rq.strQuesType.equals("hidden"))
					continue;
				else
				{
					List<Answer> answers = rq.getSelectedAnswers();
					List<Rules> rrs = getRuleByQuestionID(rq.id,cond);
					for (Rules rr:rrs)
					{
						boolean evalRes = false;
						// Non-choice questions test only their first selected answer, and no
						// answer means false.
						if (!rq.strQuesType.equals("choice"))
						{
							if (answers.size() > 0)
								evalRes = EvaluateConditionByQuestion(rq,rr, answers.get(0));
							else 
								evalRes = false;
						}
						else
						{
							boolean atleastOneAns = false;
							List<Boolean> ansResultValue = new ArrayList<Boolean>();
							for (Answer ans:answers)
							{
								ansResultValue.add(EvaluateConditionByQuestion(rq,rr, ans));
								atleastOneAns = true;
								Log.d("Question","EvalQID-" + rq.id + " Ans-" + ans.getLabel());
							}
							if (atleastOneAns)
							{
								for (Boolean ansRes:ansResultValue)
								{
									// not_contain needs every selected answer to pass; the other
									// operators need any one. Example: selected values A and B
									// with rightHand B give true then false, so the result is
									// false.
									if (rr.operator.equalsIgnoreCase("not_contain"))
									{
										if (!ansRes)
										{
											evalRes = false;
											break;
										}
										else
											evalRes = true;
									}
									else
									{
										if (ansRes)
										{
											evalRes = true;
											break;
										}
									}
								}
							}
							else
							{
								// With nothing selected, the negative operators count as met:
								// "not_contain" or "!=" against an empty choice is true.
								if (rr.operator.equalsIgnoreCase("not_contain") || rr.operator.equals("!="))
									evalRes = true;
								else
									evalRes = false;
								Log.d("Question","EvalQID-" + rq.id + " Ans NA");
							}
						}
						returnValue.add(evalRes);
						Log.d("Question","EvalCond:: QID-" + rq.id + " QName-" + rq.strQuesName + " CVal-" + evalRes);
					}
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Compares one answer with one rule according to the target question's type. An unknown type
	 * or operator gives false.
	 */
	private boolean EvaluateConditionByQuestion(Question rq, Rules rr, Answer ans)
	{
		boolean evalRes = false;
		if (rq.strQuesType.equals("input") || rq.strQuesType.equals("textarea") || rq.strQuesType.equals("text") || rq.strQuesType.equals("formextra_plain"))
		{
			// Ordering operators never match text. "==" is a substring test on the label, so the
			// label "New York" matches rightHand "York".
			if (rr.operator.equals(">") || rr.operator.equals("<") || rr.operator.equals(">=") || rr.operator.equals("<="))
			{
				evalRes = false;
			}
			else if (rr.operator.equals("=="))
			{
				String ansLabel = ans.getLabel();
				if (ansLabel.contains(rr.rightHand))
					evalRes = true;
				else
					evalRes = false;
			}
		}
		else if (rq.strQuesType.equals("number") ||rq.strQuesType.equals("dollar"))
		{
			Result resultAnswerVal = new Result();
			Result resultRuleVal = new Result();
			// An unparsable answer fails every operator, while an unparsable rule value makes
			// every operator pass. Example: answer "12.5" with ">" "10" gives true.
			resultAnswerVal = Utilities.tryParseDouble(ans.getLabel());
			if (!resultAnswerVal.isTrue())
			{
				evalRes = false;
			}
			else
			{
				resultRuleVal = Utilities.tryParseDouble(rr.rightHand);
				if (resultRuleVal.isTrue())
				{
					double danswerValue = (Double) resultAnswerVal.getExtras("NUMBER_VALUE");
					Double dconditionValue = (Double) resultRuleVal.getExtras("NUMBER_VALUE");
					//evaluate for operator
					if (rr.operator.equals("=="))
					{
						if (danswerValue == dconditionValue.doubleValue())
							evalRes = true;
						else
							evalRes = false;
					}
					else if (rr.operator.equals(">"))
					{
						if (danswerValue > dconditionValue)
							evalRes = true;
						else
							evalRes = false;
					}
					else if (rr.operator.equals(">="))
					{
						if (danswerValue >= dconditionValue)
							evalRes = true;
						else
							evalRes = false;
					}
					else if (rr.operator.equals("<"))
					{
						if (danswerValue < dconditionValue)
							evalRes = true;
						else
							evalRes = false;
					}
					else if (rr.operator.equals("<="))
					{
						if (danswerValue <= dconditionValue)
							evalRes = true;
						else
							evalRes = false;
					}
					else if (rr.operator.equals("!="))
					{
						if (danswerValue != dconditionValue.doubleValue())
							evalRes = true;
						else
							evalRes = false;
					}
				}
				else
				{
					evalRes = true;
				}
			}
		}
		else if (rq.strQuesType.equals("choice"))
		{
			if (rr.operator.equals(">") || rr.operator.equals(">=") || rr.operator.equals("<") || rr.operator.equals("<="))
			{
				evalRes = false;
			}
			else if (rr.operator.equals("=="))
			{
				Log.d("Question", "Choice Q: Operator ==, QID - " + rq.id + ", Answer - " + ans.value + ", righthand=" + rr.rightHand);
				if (ans.value.equals(rr.rightHand))
					evalRes = true;
				else
					evalRes = false;
			}
			else if (rr.operator.equals("==="))
			{
				Log.d("Question", "Choice Q: Operator ===, QID - " + rq.id + ", Answer - " + ans.value + ", righthand=" + rr.rightHand);
				// "===" also requires exactly one selected answer: value X matches only when X is
				// the sole pick.
				if (ans.value.equals(rr.rightHand) && rq.getSelectedAnswers().size() == 1)
					evalRes = true;
				else
					evalRes = false;
			}
			else if (rr.operator.equals("!="))
			{
				Log.d("Question", "Choice Q: Operator !=, QID - " + rq.id + ", Answer - " + ans.value + ", righthand=" + rr.rightHand);
				if (!ans.value.equals(rr.rightHand))
					evalRes = true;
				else
					evalRes = false;
			}
			else if (rr.operator.equalsIgnoreCase("not_contain"))
			{
				Log.d("Question", "Choice Q: Operator !=, QID - " + rq.id + ", Answer - " + ans.value + ", righthand=" + rr.rightHand);
				// Per answer this is the same test as "!="; the all-answers requirement is applied
				// in EvaluateConditions.
				if (!ans.value.equals(rr.rightHand))
					evalRes = true;
				else
					evalRes = false;
			}
		}
		
		return evalRes;
		
	}
	
	private Rules getRuleBySelectedAnswer(Answer ans, List<Rules> rules)
	{
		Rules returnRule = null;
		
		for (Rules rr:rules)
		{
			if (ans.value.equals(rr.rightHand))
			{
				returnRule = rr;
				break;
			}
		}
		
		return returnRule;
	}

	/**
	 * Parses each rule's leftHand as an int on every call, so a non-numeric leftHand throws
	 * NumberFormatException out through the condition checks.
	 */
	private List<Rules> getRuleByQuestionID(int qid, SkipLogicConditions cond)
	{
		List<Rules> returnRule = new ArrayList<Rules>();
		
		for (Rules rr:cond.rules)
		{
			if (qid == Integer.parseInt(rr.leftHand))
			{
				returnRule.add(rr);
			}
		}
		
		return returnRule;
	}
	
	/**
	 * Handles only the first bracketed number found. It replaces the literal
	 * "%userQuestions.current[N]%" with question N's answer text, preferring the pass-through
	 * label, then the label, then the value. Several answers are joined with ", ": "Why
	 * %userQuestions.current[12]%?" with picks Red and Blue gives "Why Red, Blue?". With no
	 * matching question the text is returned unchanged, and with no selection the placeholder
	 * becomes empty.
	 */
	public String processQuesAnsLabels(String strQuesName, List<Question> arlstQuestion)
	{
		// Requires at least one digit between the brackets.
		Pattern pattern = Pattern.compile("\\[[0-9]+\\]");
		Matcher m = pattern.matcher(strQuesName);

		if (m.find()) 
		{
			String TAG = m.group().replace("[", "").replace("]", "");
			System.out.println("TAG " + TAG);

			Question question = null;
			for (int i = 0; i < arlstQuestion.size(); i++) 
			{
				if (arlstQuestion.get(i).id == Integer.parseInt(TAG)) 
				{
					question = arlstQuestion.get(i);
					break;
				}
			}
			
			String strProcessedQuestionTitle;
			String replacementString = "";
			if (question != null) 
			{
				if (question.getSelectedAnswers().size() == 1)
				{
					Answer selectedAns = question.getSelectedAnswers().get(0);
					if (selectedAns.getLabelPassThrough() != null)
						replacementString = selectedAns.getLabelPassThrough();
					else if (selectedAns.getLabel() != null)
						replacementString = selectedAns.getLabel();
					else
						replacementString = selectedAns.value;
					// An "other" answer uses the text the user typed, overriding any label chosen
					// above.
					if (selectedAns.isOther) 
					{
						replacementString = selectedAns.otherValue;
					} 
					
				} 
				else if (question.getSelectedAnswers().size() > 1)
				{
					List<Answer> arlstAnswer = question.getSelectedAnswers();
					for (int i = 0; i < arlstAnswer.size(); i++) 
					{
						if (replacementString.length() > 0)
							replacementString += ", ";
						
						if (arlstAnswer.get(i).isOther)
							replacementString += arlstAnswer.get(i).otherValue;
						else
						{
							if (arlstAnswer.get(i).getLabelPassThrough() != null)
								replacementString += arlstAnswer.get(i).getLabelPassThrough();
							else if (arlstAnswer.get(i).getLabel() != null)
								replacementString += arlstAnswer.get(i).getLabel();
							else
								replacementString += arlstAnswer.get(i).value;
						}
					}
				}
				strProcessedQuestionTitle = strQuesName.replace("%userQuestions.current[" + TAG + "]%", replacementString);
				Log.v("PROCESSED QUESTION TITLE: ", strProcessedQuestionTitle);
				return strProcessedQuestionTitle;
			}
			else
				return strQuesName;

		} 
		else
			return strQuesName;
	}
	
	public enum QuestionErrors {
		Mandatory, Validation
	}
}
