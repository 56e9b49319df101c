/*
 * Runs an elaboration-question flow inside the side-menu activity, showing one visible question at
 * a time from the current group and moving through groups with Next and Previous. Questions are
 * fetched through ElabQuesUsecase, whose listener callbacks parse them into the activity model and
 * then draw the first screen. The shared cursor is groupIndex plus questionIndex: generateUI picks
 * a group and sets the question index, and generateScreen draws that question or skips it if
 * hidden. Next runs validateView, which checks answers, re-evaluates skip logic for the whole
 * group, and then either advances or posts the answers on a background thread.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.activity.elabquestionsview.QuesBaseView;
import com.fenvalio.activity.elabquestionsview.QuestionViewFactory;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.ResponsiveScrollView;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.datamodel.elabquestions.ElabQuestionModel;
import com.fenvalio.datamodel.elabquestions.ElaborationParser;
import com.fenvalio.datamodel.elabquestions.Group;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.elaborationquestions.ElabQuesListener;
import com.fenvalio.elaborationquestions.ElabQuesUsecase;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;
import com.fenvalio.jsonmodels.elabquestions.Rules;
import com.fenvalio.jsonmodels.elabquestions.SkipLogicConditions;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.List;

public class ElabQuestionsFragment extends SherlockFragment implements View.OnClickListener,ElabQuesListener, ResponsiveScrollView.OnEndScrollListener
{
	/**
	 * Container that holds exactly one question view at a time; generateScreen swaps its child.
	 */
	private LinearLayout questionBaseView;
	protected Button btnNext;
	protected ActivityModel activityModel;
	
	private BusyIndicator busyIndicator;
	private ElabQuesUsecase elabUsecase;
	private static final String TAG = "ElabQuesActivity";
	private ProgressDialog pd;
	/**
	 * questionList holds every question of the current group, and visibleQuesList holds only those
	 * the group reports as visible; the cursor indexes the visible list.
	 */
	private List<Question> questionList;
	private List<Question> visibleQuesList;
	private QuesBaseView currentQuestionView;
	private ResponsiveScrollView  internalQuesScrollView;
	/**
	 * Every question view shown so far and not backed out of with Previous; mandatory and
	 * validation checks run over all of them, not only the one on screen.
	 */
	private List<QuesBaseView> currentQuesViews;
	private Question currentQuestion;
	/**
	 * True when the cursor sits on the last visible question of the last group; Next then posts
	 * instead of advancing.
	 */
	private boolean endOfElabQuestions = false;
	/**
	 * groupIndex and questionIndex form the cursor into the model's display groups and the current
	 * group's visible list.
	 */
	private int groupIndex = 0;
	private int questionIndex = 0;
	/**
	 * Drives which action-bar item onCreateOptionsMenu adds: Previous when true, otherwise Cancel
	 * if the model asks for it.
	 */
	private boolean displayPreviousButton = false;	
	private int groupCount;
	private LinearLayout moreAnswersLayout;
	private TextView moreAnswersView;
	private Typeface museuo500;
	private boolean navigationFromNotification = false;
	/**
	 * Scratch list rebuilt for each question in validateView, holding the non-hidden questions
	 * that its skip-logic rules refer to.
	 */
	private ArrayList<Question> ruleQuestions;
	private SideMenuParentActivity sideMenuParentActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_elab_questions_view, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHasOptionsMenu(true);


		// With no network the alert is shown and nothing else is set up, so the use case, views
		// and Next button stay unassigned.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity))
		{
			AlertDialogUtils.showOKDialog(sideMenuParentActivity,
					getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
		}
		else
		{
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID",
					"Instruction web view activiy");
			// The listener must be set before any fetch starts, because every result comes back
			// through the ElabQuesListener callbacks below.
			activityModel = sideMenuParentActivity.activityModel;
			elabUsecase = new ElabQuesUsecase(activityModel);
			busyIndicator = new BusyIndicator(sideMenuParentActivity);
			elabUsecase.setListener(this);
			questionList = new ArrayList<Question>();

			questionBaseView = (LinearLayout)view.findViewById(R.id.questionBaseView);
			internalQuesScrollView = (ResponsiveScrollView) view.findViewById(R.id.internalQuesScrollView);
			internalQuesScrollView.setOnEndScrollListener(this);

			moreAnswersView = (TextView)view.findViewById(R.id.moreAnswersView);			
			moreAnswersView.setTypeface(museuo500);
			moreAnswersLayout = (LinearLayout)view.findViewById(R.id.moreAnswersLayout);

			btnNext = (Button) view.findViewById(R.id.bottom_next_button);
			btnNext.setOnClickListener(this);

			currentQuesViews = new ArrayList<QuesBaseView>();
		}

	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}
	
	public void setupViews()
	{
		
	}
	
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		sideMenuParentActivity = (SideMenuParentActivity)activity;
	}

	/**
	 * Cancel wins when the model flag is set and clears the Previous flag; showing Previous clears
	 * the model's cancel flag. The other item is hidden before the new one is added, so only one of
	 * the two is shown.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		if (sideMenuParentActivity.activityModel.displayCancelButton) 
		{
			displayPreviousButton = false;

			MenuItem item = menu.findItem(PreferenceHelper.previous_menu_id);
			if (item!=null) 
			{
				item.setVisible(false);
			}

			MenuItem cancelMenuItem = menu.add(0, PreferenceHelper.cancel_menu_id, 0, getString(R.string.cancel_text));

			cancelMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

		if (displayPreviousButton) 
		{
			sideMenuParentActivity.activityModel.displayCancelButton = false;
			MenuItem item = menu.findItem(PreferenceHelper.cancel_menu_id);
			if (item!=null) 
			{
				item.setVisible(false);
			}

			MenuItem previousMenuItem = menu.add(0, PreferenceHelper.previous_menu_id, 0, getString(R.string.previous_text));
			previousMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);


		}

	}

	 public boolean onOptionsItemSelected(MenuItem item) {
	        // Cancel only logs here; Previous steps the cursor back.
	        switch (item.getItemId()) {

	        case PreferenceHelper.cancel_menu_id : 
	           Log.i(TAG,"Cancel Options clicked");
	            break;
	        case PreferenceHelper.previous_menu_id: 
	            Log.i(TAG,"Previous Options clicked");
	            gotoPreviousQuestion();                
	            break;
	                        
	        }
	        return super.onOptionsItemSelected(item);
	    }

	 
	/**
	 * The polls path fetches on a new thread, so the listener callbacks can arrive off the UI
	 * thread; the plain path calls the use case on the caller's thread.
	 */
	protected void getElabQuestions()
	{
		if(activityModel!=null)
		{
			if(activityModel.showPolls){
				new Thread(new Runnable() {					
					@Override
					public void run() {
						elabUsecase.getPollsElabQuestions(navigationFromNotification);
						
					}
				}).start();

			}
			else
			{
				elabUsecase.getElabQuestions();						
			}
		}

	}	
	
	/**
	 * Wrapped in runOnUiThread because the fetch or post that triggers it may be running on a
	 * worker thread.
	 */
	@Override
	public void onStartServiceCall() {
		sideMenuParentActivity.runOnUiThread(new Runnable() { // runs the thread
			@Override
			public void run() {
				pd=busyIndicator.show(	"", getString(R.string.processing_msg));
			}
		});
	}

	@Override
	public void onFinishFetchingElabQuestions(
			final ArrayList<ElabQuestion> elabQuesList) 
	{
		// Parsing runs on the calling thread and stores the model before the UI task is queued, so
		// generateUI always finds the parsed groups.
		fetchAndParseQuestions(elabQuesList);		
		sideMenuParentActivity.runOnUiThread(new Runnable() 
		{ // runs the thread
			@Override
			public void run() 
			{
				busyIndicator.hide(pd);
				generateUI(groupIndex,true);
			}
		});
	}

	@Override
	public void onFinishPosting(Result result) 
	{ 
		sideMenuParentActivity.runOnUiThread(new Runnable() 
		{ // runs the thread
			public void run() 
			{
				busyIndicator.hide(pd);
			}
		});
		
		// For a chained activity the chained flag is cleared first so the chain runs once;
		// purchase type "1" opens receipt capture with the activity log and media upload IDs, and
		// any other type shows the submitted toast and selects side-menu item 0.
		if (activityModel.getChainedActivity().isChainedActivity) {
			{
				// After answering the Elab question, if there is a purchase activity associated
				// with the activity then the purchase receipt page is opened
				activityModel.getChainedActivity().isChainedActivity = false;
				if (activityModel.getChainedActivity().getPurchaseType().equalsIgnoreCase(PreferenceHelper.PURCHASE_ADD_RECEIPT_NOW_TYPE)) {
					ReceiptModel receiptModel = new ReceiptModel();
					receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
					receiptModel.setMediaUploadSubmittedID(activityModel.getMediaUploadSubmittedID());
					Intent intent = new Intent(sideMenuParentActivity, ReceiptCaptureActivity.class);
					intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
					startActivity(intent);
				} else {
					sideMenuParentActivity.runOnUiThread(new Runnable() { // runs the thread
						@Override
						public void run() {
							Toast.makeText(sideMenuParentActivity, getString(R.string.activity_submit_msg), Toast.LENGTH_SHORT).show();

						}
					});
					sideMenuParentActivity.selectItem(SideMenuParentActivity.SIDEMENU_HOME);
				}
			} 

		}
		else if (activityModel.showPolls) {
			activityModel.showPolls = false;
		}
	}

	@Override
	public void onFinishInvalid(final Result result) 
	{
		sideMenuParentActivity.runOnUiThread(new Runnable() { // runs the thread
			@Override
			public void run() {

				AlertDialogUtils.showOKDialog(sideMenuParentActivity, getString(R.string.connection_error_caption),result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}
	/*** private methods ***/
	
	private void fetchAndParseQuestions(ArrayList<ElabQuestion> elabQuesList)
	{
		ElabQuestionModel elabQuestionModel = ElaborationParser.parseElabQuestions(elabQuesList);
		activityModel.setElabQuestionModel(elabQuestionModel);
	}
	
	/**
	 * With toNextQuestion true the cursor starts at the group's first visible question, and
	 * otherwise at its last, so going back into a group of 3 visible questions lands on index 2.
	 * If the visible list is empty, questionIndex keeps its old value. A null group draws nothing.
	 */
	private void generateUI(int groupIndex,boolean toNextQuestion)
	{
		Group group = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex);	
		groupCount = activityModel.getElabQuestionModel().getGroupCount(); 

		if (group!=null) 
		{

			Log.i(TAG, "GROUP_COUNT - "+activityModel.getElabQuestionModel().getGroupCount());
			questionList = group.getQuestionsList();
			visibleQuesList = group.getVisibleQuesList();

			if (visibleQuesList.size()>0) 
			{
				if (toNextQuestion) {
					questionIndex = 0;
				}
				else
				{
					questionIndex = visibleQuesList.size()-1;
				}
			}

			// Rebuilds the options menu so Cancel or Previous matches the new position.
			ActivityCompat.invalidateOptionsMenu(sideMenuParentActivity);
			generateScreen(questionIndex,toNextQuestion);
		}
	}
	
	private void generateScreen(int questionIndex, boolean toNextQuestion)
	{
		// Submit appears only at the last visible question of the last group; for example, with 2
		// groups, groupIndex 1 and 3 visible questions, index 2 shows Submit and indexes 0 and 1
		// show Next.
		currentQuestion = visibleQuesList.get(questionIndex);					
		/*This part of code checks if the end of the elaboration questions are reached and set the text on next button*/
		if (groupIndex ==  activityModel.getElabQuestionModel().getGroupCount()-1 && questionIndex == visibleQuesList.size()-1) 
		{
			btnNext.setText(R.string.submit_btn_text);
			endOfElabQuestions = true;
		}
		else
		{
			btnNext.setText(R.string.next_question_btn_text);
			endOfElabQuestions = false;
		}

		if (!currentQuestion.isQuestionHidden()) 
		{
			try 
			{
				// Only the latest view stays on screen, but it stays in currentQuesViews for later
				// validation.
				if (currentQuestionView!=null) {
					questionBaseView.removeView(currentQuestionView);
				}

                currentQuestionView = QuestionViewFactory.GetView(sideMenuParentActivity, currentQuestion);
                currentQuestionView.generateUI();               
				questionBaseView.addView(currentQuestionView);

				currentQuesViews.add(currentQuestionView);
			} 
			catch (Exception e) 
			{
				// If building the view fails, the old view is already removed, so the screen is
				// left empty for this question.
				e.printStackTrace();
			}
		}
		else
		{
			//If question to be skipped then go to next or previous again based on nextQuestion variable
			if (toNextQuestion) 
			{
				// A hidden question is passed over by recursing in the same direction, so runs of
				// hidden questions are skipped in one step.
				gotoNextQuestion();
			}
			else
			{
				gotoPreviousQuestion();
			}
		}		
	} 
	
	/* Event handler for the next button click */
	public void onClick(View view) 
	{		
		// Nothing happens until at least one question view has been drawn.
		if (currentQuestionView!=null) 
		{
			validateView();
		}
	}
	
	public  void validateView()
	{
		Log.d(TAG, "validateView ");
		// Lets the current view record its input before the answer checks read the questions.
		currentQuestionView.fireNextEvent();
		// The mandatory check must pass before value validation runs, and both must pass before
		// any skip logic changes visibility.
		if (!AreAllQuestionsAnswered())
		{
			Log.d(TAG, "Mandatory not answered - returning");
			return;
		}
		else
		{
			boolean bValidateAnswers = ValidateAnswers();
			if (!bValidateAnswers)
			{
				Log.d(TAG, "Validation for answer failed - returning");
				return;
			}
			else
			{
				Log.d(TAG, "validateView - Group count - " + groupCount);
				Group group = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex);
				Log.d(TAG, "Group " + group.getGid() + " Questions # - " + group.getQuestionsList().size());
				// Every question in the group, hidden ones included, re-evaluates its answer
				// conditions and skip-logic rules against the answers just given.
				for (int j=0; j<group.getQuestionsList().size(); j++)
				{		
					ruleQuestions = new ArrayList<Question>();
					Question question = group.getQuestionsList().get(j);
					Log.d(TAG, "Validating::Question ID - " + question.id + "Q Name: " + question.strQuesName);
					question.checkConditionsForAnswer(group.getQuestionsList());

					//skip logic conditions of the question
					for (SkipLogicConditions condition : question.skipLogicConditions.conditions)
					{
						//get rules for one condition
						for (Rules rule : condition.rules) 
						{
							if(!isQuestionRepeated(rule, ruleQuestions))									
							{				
									// A rule's leftHand is parsed as a question ID, so a
									// non-numeric value throws NumberFormatException here. Rule
									// questions of type "hidden" are not used as inputs.
									Question rulequestion = activityModel.getElabQuestionModel().getQuestionByQuestionID(group.getGid(),Integer.parseInt(rule.leftHand));
									if (!rulequestion.strQuesType.equals("hidden"))
									{
										ruleQuestions.add(rulequestion);
									}
							}
						}

						// ruleQuestions is not cleared between conditions of the same question, so
						// each condition is checked with the inputs gathered for it and for the
						// earlier conditions.
						if (ruleQuestions.size() > 0)
						{
							question.checkConditions(ruleQuestions);		
							Log.d(TAG, "checkConditions::Q ID: " + question.id + " Q Cond:" + question.showOnCondition);
						}
					}
				}
				// The group is read again because the conditions above may have changed which
				// questions are visible, which also moves the end-of-flow test.
				Group modifiedGroup = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex);
				if (modifiedGroup != null)
				{
					visibleQuesList = modifiedGroup.getVisibleQuesList();
				}

				if (groupIndex ==  activityModel.getElabQuestionModel().getGroupCount()-1 && questionIndex == visibleQuesList.size()-1)
				{
					endOfElabQuestions = true;
				}
				else
				{
					endOfElabQuestions = false;
				}

				if (endOfElabQuestions)
				{
					// Without network the dialog is shown and the cursor stays put, so tapping
					// Next again retries.
					if (getInternetStatus()) 
					{
						// The model is marked answered before the post thread starts; its outcome
						// arrives through onFinishPosting or onFinishInvalid.
						activityModel.isQuestionsAnswered = true;
						new Thread(new Runnable() {					
							@Override
							public void run() {
								elabUsecase.postElabQuestions();
								
							}
						}).start();
						
					}
				}
				else
				{
					gotoNextQuestion();
				}
			}
		}
	}
	
	
	/**
	 * Returns whether the network is available and shows the connection alert when it is not.
	 */
	public boolean getInternetStatus()
	{
		if (!HttpManager.isNetAvailable(sideMenuParentActivity))
		{
			AlertDialogUtils.showOKDialog(sideMenuParentActivity,
					getResources().getString(R.string.connection_error_caption),
					getResources().getString(R.string.internet_connection_error));
			return false;
		}
		else
			return true;
	}
	
	/**
	 * Linear search by question ID so a question that several rules refer to is added to
	 * ruleQuestions once.
	 */
	private boolean isQuestionRepeated(Rules eachRule, ArrayList<Question> ruleQues)
	{
		for (Question ques : ruleQues)
		{
			if(ques.id == Integer.parseInt(eachRule.leftHand))
			{
				return true;
			}
		}
		return false;
	}	

	public void gotoNextQuestion()
	{
		// On the last visible question the cursor moves to the next group, and generateUI resets
		// questionIndex to 0 there; otherwise it moves one question on in the same group.
		if (questionIndex ==  visibleQuesList.size()-1)
		{
			groupIndex = groupIndex+1;
			InterchangeActionbarButton();
			generateUI(groupIndex,true);
		}
		else
		{
			questionIndex = questionIndex+1;
			InterchangeActionbarButton();
			generateScreen(questionIndex,true);
		}	
	}

	public void gotoPreviousQuestion()
	{
		// If the current question is shown on condition and is not always shown
		// then remove the selected answers
		if (currentQuestion.showOnCondition) {
			if (!currentQuestion.skipLogicConditions.alwaysShow) {			
				currentQuestion.removeSelectedAnswers();
			}
		}
		if (questionIndex>=0) {

			currentQuesViews.remove(currentQuestionView);

			// At the first question of a group, the previous group opens on its last visible
			// question; at index 0 of group 0 the cursor does not move.
			if (questionIndex==0 && groupIndex>0) {

				groupIndex = groupIndex-1;
				generateUI(groupIndex,false);
				InterchangeActionbarButton();
			}
			else if(questionIndex>0)
			{
				questionIndex = questionIndex-1;
				generateScreen(questionIndex,false);										
				InterchangeActionbarButton();
			}
		}
	}

	/**
	 * At the very first question Cancel replaces Previous unless the activity is chained, in which
	 * case the flags stay as they were; anywhere else Previous is shown. Invalidating the menu
	 * makes onCreateOptionsMenu apply the flags.
	 */
	private void InterchangeActionbarButton()
	{
		if (groupIndex == 0 && questionIndex == 0) 
		{
			if (!activityModel.getChainedActivity().isChainedActivity) 
			{
				Log.i(TAG,"Cancel enabled");
				activityModel.displayCancelButton = true;
				displayPreviousButton = false;
			}

		}		
		else
		{
			Log.i(TAG,"Previous enabled");
			displayPreviousButton = true;
			activityModel.displayCancelButton = false;
		}

		ActivityCompat.invalidateOptionsMenu(sideMenuParentActivity);
	}
	
	private boolean AreAllQuestionsAnswered()
	{
		//Check if options have been selected
		boolean bAllAnswersValidated = true;		

		// All views are checked before returning, so every unanswered mandatory question shows its
		// error at once, and answered ones have old errors cleared.
		for (QuesBaseView item : currentQuesViews)
		{
			Question question = item.question;
			if (question.bMandatory && !question.hasAswerSelected())
			{
				item.showError(Question.QuestionErrors.Mandatory);
				bAllAnswersValidated = false;
			}
			else
			{
				item.hideError();
			}
		}
		return bAllAnswersValidated;
	}

	private boolean ValidateAnswers()
	{
		boolean bAllQuestionsAnswerd = true;

		// Each view whose selected answers fail validation gets a Validation error.
		for (QuesBaseView item : currentQuesViews)
		{
			Question question = item.question;
			if (!question.validateSelectedAnswers())
			{
				item.showError(Question.QuestionErrors.Validation);	
				bAllQuestionsAnswerd = false;
			}
			else
			{
				bAllQuestionsAnswerd = true;				
			}
		}
		return bAllQuestionsAnswerd;		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode:" + requestCode);		
		// Only successful results are handled; cancelled or failed results leave the question
		// unanswered.
		if (resultCode == SideMenuParentActivity.RESULT_OK) 
		{
			switch (requestCode) 
			{
			// Request 14 records the done text as the current question's answer and runs
			// validateView, so a successful return also advances. Any exception is swallowed and
			// the cursor stays where it is.
			case PreferenceHelper.WEB_LINK:
				try
				{
					String answer = getString(R.string.done_text);
					currentQuestionView.addCollateralAnswer(answer);

					validateView();

				}
				catch (Exception e) 
				{
				}
				break;
			// Request 15 uses the "jsondata" extra as the answer; a missing extra is logged and
			// reported to the user, and nothing advances.
			case PreferenceHelper.IS_CONTROLLED_SEARCH:
				try
				{
					String jsonMessage = data.getExtras().getString("jsondata");
					currentQuestionView.addCollateralAnswer(jsonMessage);						

					validateView();

				}
				catch (Exception e) 
				{
					Log.e(TAG, "Could not store the document viewer answer", e);
					Toast.makeText(getActivity(), "Unable to read the document result. Please try again.",
							Toast.LENGTH_SHORT).show();
				}		
				break;						
			default:
				break;
			}
		}
	}

	@Override
	public void onEndScroll() 
	{
		// The more-answers hint is hidden once scrolling reaches the end and shown while scrolling
		// is in progress.
		moreAnswersLayout.setVisibility(View.GONE);
	}

	@Override
	public void onStartScroll() {
		moreAnswersLayout.setVisibility(View.VISIBLE);	
		
	}
	
	/**
	 * Applies the same hint rule on demand, using the scroll view's bottom check.
	 */
	public void checkScrollReachedBottom()
    {
    	if (internalQuesScrollView.doesScrollReachedBottom()) {
			onEndScroll();
		}
		else
		{
			onStartScroll();
		}
    }
	
}
