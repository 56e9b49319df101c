/*
 * Runs a question flow that shows one elaboration question at a time, organised into display
 * groups, and posts the answers once the last one is passed. The flow starts when a subclass calls
 * getElabQuestions. The use case then calls back through ElabQuesListener: onStartServiceCall,
 * onFinishFetchingElabQuestions (parse, then render group 0), onFinishPosting or onFinishInvalid.
 * These callbacks may come from a worker thread, so the UI work inside them is wrapped in
 * runOnUiThread. Two cursors are shared by every navigation method: groupIndex selects the display
 * group and questionIndex selects an entry in that group's visible list. The bottom button checks
 * the current answer, re-evaluates skip logic for the group and then advances. The Previous menu
 * item steps back.
 */
package com.fenvalio.elaborationquestions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fenvalio.activity.elabquestionsview.QuesBaseView;
import com.fenvalio.activity.elabquestionsview.QuestionViewFactory;
import com.fenvalio.activity.elabquestionsview.QuestionsHost;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.ResponsiveScrollView;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.datamodel.ReceiptModel;
import com.fenvalio.datamodel.elabquestions.ElabQuestionModel;
import com.fenvalio.datamodel.elabquestions.ElaborationParser;
import com.fenvalio.datamodel.elabquestions.Group;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.jsonmodels.elabquestions.ElabQuestion;
import com.fenvalio.jsonmodels.elabquestions.Rules;
import com.fenvalio.jsonmodels.elabquestions.SkipLogicConditions;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.receiptcapture.ReceiptCaptureActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the bottom button, as the listener for use-case results, and as
 * the scroll listener that shows or hides the "more answers" hint.
 */
public class ElabQuestionsActivity extends MIActivity implements View.OnClickListener, ElabQuesListener,
    ResponsiveScrollView.OnEndScrollListener, QuestionsHost
{
    private static final String TAG = "ElabQuesActivity";

    // Container that holds the views of all questions
    private LinearLayout questionBaseView;
    // Current question view that is added to the QuestionBaseView
    private QuesBaseView currentQuestionView;
    /**
     * Read from the "ActivityModel" intent extra. It carries the parsed question model and the
     * menu and poll flags, and in the non-poll, non-chained case it is returned to the caller.
     */
    protected ActivityModel activityModel;
    /**
     * Bottom button; generateScreen sets its text to Submit on the final visible question and to
     * Next everywhere else.
     */
    protected Button btnNext;

    /**
     * pd holds the dialog returned by busyIndicator.show, so each finish callback can hide that
     * same dialog.
     */
    private BusyIndicator busyIndicator;
    private ElabQuesUsecase elabUsecase;
    private ProgressDialog pd;

    private ResponsiveScrollView internalQuesScrollView;
    private LinearLayout moreAnswersLayout;
    private TextView moreAnswersView;
    private Typeface museuo500;

    /**
     * Index into the model's display groups; it only changes in gotoNextQuestion and
     * gotoPreviousQuestion.
     */
    private int groupIndex = 0;
    /**
     * Index into visibleQuesList of the current group, not into questionList.
     */
    private int questionIndex = 0;
    
    /**
     * questionList holds every question of the current group; visibleQuesList holds the subset
     * that navigation walks through.
     */
    private List<Question> questionList;
    private List<Question> visibleQuesList;
    
    /**
     * Rebuilt for each question during validateView; it holds the distinct non-hidden questions
     * that the question's rules refer to.
     */
    private ArrayList<Question> ruleQuestions;
    
    /**
     * Cached in generateUI and read only for logging.
     */
    private int groupCount;

    /**
     * The question last passed to generateScreen; gotoPreviousQuestion reads it to decide whether
     * to clear answers.
     */
    private Question currentQuestion;
    
    /**
     * True while the cursor is on the last visible question of the last group; in gotoNextQuestion
     * this triggers posting instead of advancing.
     */
    private boolean endOfElabQuestions  = false;
    private boolean displayPreviousButton = false;
    /**
     * Read from the optional "notification" extra and false when that extra is absent; it is
     * passed to the poll fetch.
     */
    private boolean navigationFromNotification = false;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Questions are not fetched here; a subclass starts the flow by calling getElabQuestions.
        super.onCreate( savedInstanceState, R.layout.activity_elab_questions_view );

        isHomeCalledFinish = true;
        museuo500 = Utilities.getMuseuo500Font(this);
        // Get data from bundle
        activityModel = (ActivityModel) getIntent().getSerializableExtra("ActivityModel");
        
       
        

        // The listener must be set before any fetch, because every result reaches this activity
        // through it.
        elabUsecase = new ElabQuesUsecase(activityModel);
        busyIndicator = new BusyIndicator(this);
        elabUsecase.setListener(this);
        questionList =new ArrayList<Question>();
        
        questionBaseView = (LinearLayout) findViewById(R.id.questionBaseView);

        internalQuesScrollView = (ResponsiveScrollView) findViewById(R.id.internalQuesScrollView);
        // Scroll start and end events show or hide moreAnswersLayout.
        internalQuesScrollView.setOnEndScrollListener(this);
        
        moreAnswersView = (TextView)findViewById(R.id.moreAnswersView);
        moreAnswersView.setTypeface(museuo500);
        moreAnswersLayout = (LinearLayout)findViewById(R.id.moreAnswersLayout);

        btnNext = (Button) findViewById(R.id.bottom_next_button);
        btnNext.setOnClickListener(this);
        
        // getExtras is only read when the extra exists, so the flag stays false by default.
        if(getIntent().hasExtra("notification"))
        navigationFromNotification = getIntent().getExtras().getBoolean("notification");
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        // Item id Menu.FIRST is Cancel and Menu.FIRST + 1 is Previous. Each branch hides the other
        // item if it is already in the menu, adds its own item and clears the other flag. This
        // makes Cancel win when both flags are true.
        if(activityModel.displayCancelButton)
        {
            displayPreviousButton = false;
            MenuItem item = menu.findItem(Menu.FIRST + 1);
            if(item != null)
                item.setVisible(false);
            
            MenuItem menuItem =   menu.add(Menu.NONE, Menu.FIRST,
                    Menu.NONE, getString(R.string.cancel_text));
            
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        // Reached with true only when Cancel was not requested, because the branch above resets
        // this flag.
        if(displayPreviousButton)
        {
            activityModel.displayCancelButton = false;
            MenuItem item = menu.findItem(Menu.FIRST);
            if(item != null)
                item.setVisible(false);
            
            MenuItem menuItem =   menu.add(Menu.NONE, Menu.FIRST + 1,
                    Menu.NONE, getString(R.string.previous_text));
            
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Cancel closes the screen without posting anything; Previous steps one visible question
        // back.
        switch (item.getItemId())
        {
        case Menu.FIRST:
            Log.i(TAG, "Cancel Options clicked");
            finish();
            break;

        case Menu.FIRST + 1:
            Log.i(TAG, "Previous Options clicked");
            gotoPreviousQuestion();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Invoke ViewModel method to get Elab questions
     */
    protected void getElabQuestions()
    {  
        // Poll fetches run on a new thread and pick the geofence or notification variant from
        // PreferenceHelper.isFromGeofence. The non-poll fetch runs on the calling thread.
        if(activityModel.showPolls)
        {
            Thread thread  = new Thread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    if(PreferenceHelper.isFromGeofence)
                    {
                        elabUsecase.getPollsElabQuestionsFromGeofence();
                    }
                    else
                    {
                        elabUsecase.getPollsElabQuestions(navigationFromNotification);
                    }
                }
            });
            thread.start();
            }
        else
        {
            elabUsecase.getElabQuestions();
        }
    }

    @Override
    public void onStartServiceCall()
    {
        // Display pd message

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The dialog is kept in pd so that onFinishFetchingElabQuestions, onFinishPosting
                // and onFinishInvalid can hide it.
                pd = busyIndicator.show("", getString(R.string.processing_msg));
            }
        });
    }

    @Override
    public void onFinishFetchingElabQuestions(ArrayList<ElabQuestion> elabQuesList)
    {
        // Parsing happens on the callback's thread, before the UI work is posted, so the model is
        // in place when generateUI runs.
        fetchAndParseQuestions(elabQuesList);

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                busyIndicator.hide(pd);
                // groupIndex is still 0 here, and true means the first visible question is shown.
                generateUI(groupIndex,true);
            }
        });
    }

    @Override
    public void onFinishPosting(Result result)
    {
        // The dialog is hidden on the UI thread, while the navigation below continues on the
        // callback's thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                busyIndicator.hide(pd);
            }
        });
        // Exit from ElabQuestions screen and set the chainedActivity to false
        
        if (activityModel.getChainedActivity().isChainedActivity)
        {
            // The chained flag is cleared before leaving, so later reads of the same model treat
            // it as not chained.
            activityModel.getChainedActivity().isChainedActivity = false;
            // Purchase type "1" continues to receipt capture with a ReceiptModel built from the
            // activity log and media upload id. Any other type shows a toast and returns to the
            // side-menu screen.
            if (activityModel.getChainedActivity().getPurchaseType()
                    .equalsIgnoreCase(PreferenceHelper.PURCHASE_ADD_RECEIPT_NOW_TYPE))
            {
                finish();
                ReceiptModel receiptModel = new ReceiptModel();
                receiptModel.setActivityLogModel(activityModel.getActivityLogObject());
                receiptModel.setMediaUploadSubmittedID(activityModel.getMediaUploadSubmittedID());
                
                Intent intent = new Intent(this, ReceiptCaptureActivity.class);
                intent.putExtra(PreferenceHelper.RECEIPT_MODEL_KEY, receiptModel);
                this.startActivity(intent);
                
            }
            else
            {
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Toast.makeText(ElabQuestionsActivity.this,
                                getString(R.string.activity_submit_msg), Toast.LENGTH_SHORT).show();
                    }
                });
                Intent intent = new Intent(this, SideMenuParentActivity.class);
                // CLEAR_TOP brings back an existing side-menu screen and removes the screens above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
               
            }
        }
        else
        {
            // Poll runs clear showPolls and return RESULT_OK with no data. Other runs return the
            // updated model under "ActivityModel".
            if (activityModel.showPolls)
            {
                activityModel.showPolls = false;
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("ActivityModel", activityModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onFinishInvalid(Result result)
    {
        // The server's message is shown in a connection-error dialog and the busy indicator is
        // dismissed; the cursors do not move.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String header = getString(R.string.connection_error_caption);
                String msg = result.getMessage();
                AlertDialogUtils.showOKDialog(ElabQuestionsActivity.this,header, msg);
                busyIndicator.hide(pd);
            }
        });
    }
    
    /**
     * Parse Elab questions from the webservice
     * 
     * @param elabQuesList
     */
    private void fetchAndParseQuestions(ArrayList<ElabQuestion> elabQuesList)
    {

        ElabQuestionModel elabQuestionModel = ElaborationParser.parseElabQuestions(elabQuesList);

        // Every later lookup of groups and questions goes through this stored model.
        activityModel.setElabQuestionModel(elabQuestionModel);
    }

    /**
     * Generate UI for the display group at the given index.
     * Shows its first visible question when moving forward, its last one when moving back.
     * 
     * @param groupIndex
     * @param translateNext
     */

     private void generateUI(int groupIndex, boolean translateNext)
     {
         // When this returns null, nothing is rendered and the cursors are left as they are.
         Group group = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex);
         groupCount = activityModel.getElabQuestionModel().getGroupCount();
         if (group!= null)
         {
             Log.i(TAG, "GROUP_COUNT - " + activityModel.getElabQuestionModel().getGroupCount()); 
             questionList = group.getQuestionsList();
             visibleQuesList = group.getVisibleQuesList();

             Log.d(TAG, "generateUI:: GroupCnt =" + activityModel.getElabQuestionModel().getGroupCount()+" VisibleQ ="+visibleQuesList.size()+ " questionList ="+ questionList.size());

             if(visibleQuesList.size() > 0)
             {
                // Going forward starts at the group's first visible question; going back starts at
                // its last. For example, with 4 visible questions going back sets questionIndex to
                // 3.
                if(translateNext)
                {
                    questionIndex = 0;    
                }
                else
                {
                    questionIndex = visibleQuesList.size()-1;
                }

                //recreate submenu with new data to display in the actionbar
                 ActivityCompat.invalidateOptionsMenu(this);
                
                //to generate UI with first group and question
                generateScreen(questionIndex, translateNext);
             }
             else
             {
                 // A group with no visible questions is skipped in the direction of travel. Going
                 // forward, gotoNextQuestion re-reads the empty list, whose last index is -1, so
                 // questionIndex >= -1 holds and groupIndex moves on, or the answers are posted if
                 // this was the last group.
                 if(translateNext)
                 {
                    gotoNextQuestion();    
                 }
                 else
                 {
                     gotoPreviousQuestion();
                 }
             }
         }
     }

    /**
     * Generate the Elab question view
     * 
     * @param questionIndex
     */
    private void generateScreen(int questionIndex,boolean translateNext)
    {
        Log.d(TAG, "generateScreen:: VisibleQ =" + visibleQuesList.size()
                + " questionIndex =" + questionIndex);

        // questionIndex must be a valid index into visibleQuesList.
        currentQuestion = visibleQuesList.get(questionIndex);
        // Process the label of question and options with the answers
        // Store original labels and use it again for processing , as it may have more, less, invalid ids
        // Question will have both Processed question label and its options label along with Original labels       
        currentQuestion.setQuestionTitle(currentQuestion.processQuesAnsLabels(currentQuestion.getOriginalQuestionLable(), visibleQuesList));         
             
       // Each choice label is also rebuilt from its original label against the visible list, so
       // label references stay current after skip logic changes which questions are visible.
       for(int i=0; i< currentQuestion.choicesList.size();i++)
       {
           currentQuestion.choicesList.get(i).setLabel(currentQuestion.processQuesAnsLabels(currentQuestion.choicesList.get(i).getOriginalLabel(), visibleQuesList));
       }
               
        // Change the bottom button text based on the group and question
        // if any
        if (groupIndex == (activityModel.getElabQuestionModel().getGroupCount() - 1) && questionIndex == (visibleQuesList.size()-1))
        {
            // This compares the groupIndex field, not a parameter. For example, with 3 groups and
            // 4 visible questions, groupIndex 2 and questionIndex 3 give Submit.
            btnNext.setText(R.string.submit_btn_text);
            endOfElabQuestions = true;
        }
        else
        {
            btnNext.setText(R.string.next_question_btn_text);
            endOfElabQuestions = false;
        }
        
        // A hidden question gets no view; the cursor moves on in the same direction.
        if (!currentQuestion.isQuestionHidden())
        {
            try
            {
                // Only one question view is ever attached: the previous one is removed before the
                // new one is added.
                if (currentQuestionView != null)
                {
                    questionBaseView.removeView(currentQuestionView);
                }
                // The factory picks the view class for the question.
                currentQuestionView = QuestionViewFactory.GetView(this, currentQuestion);

                currentQuestionView.generateUI();
                questionBaseView.addView(currentQuestionView);
            }
            catch (Exception e)
            {
                // Failures while building the view are only printed, so the screen can be left
                // without the new question view.
                e.printStackTrace();
            }
        }
        else{

            if (translateNext)
            {
                gotoNextQuestion();
            }
            else
            {
                gotoPreviousQuestion();
            }
            
        }
    }

    /**
     * Go to next screen. If conditions are valid. Check for the conditions which should get visible.
     */
    @Override
    public void onClick(View v) // OnClick method of BottomCTAButton click.
    {
        // Taps are ignored until the first question view has been shown.
        if (currentQuestionView != null)
            validateView();
    }

    /**
     * Validate the bottom bar. 1. Validate answers as per the question type &
     * display validation error, if condition not satisfied. 2. Go to next
     * question if not the last question
     */
    public void validateView()
    {
        Log.d(TAG, "validateView ");
        // Runs before the checks below, which read the question's answer state.
        currentQuestionView.fireNextEvent();
        
        
        // if mandatory question is not answered, return
        if (!AreAllQuestionsAnswered())
        {
            // The screen stays on this question; AreAllQuestionsAnswered has already shown the
            // error.
            Log.d(TAG, "Mandatory not answered - returning");
            return;
        }
        // Validate answers, return if validation fails.

        if (!ValidateAnswers())
        {
            // ValidateAnswers has already shown the validation error.
            Log.d(TAG, "Validation for answer failed - returning");
            return;
        }

        Log.d(TAG, "validateView - Group count - "+ groupCount);

        // 1. check for conditions for skip logic in the current group
        Group group = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex);
        // Skip logic is re-evaluated for every question in the group, hidden or not, so that later
        // navigation sees the new answers.
        Log.d(TAG, "Group "+group.getGid()+" Questions # - "+ group.getQuestionsList().size()); 
        for (int i = 0; i < group.getQuestionsList().size(); i++)
        {
            // Reset per question so that each question is checked only against the questions its
            // own rules refer to.
            ruleQuestions = new ArrayList<Question>();
            Question question = group.getQuestionsList().get(i);
            Log.d(TAG, "Validating::Group ID - "+ group.getGid()+ ", Question ID - "+question.id+", Q Name: "+question.strQuesName);
            
            // Receives the full question list of the group, not just the visible list.
            question.checkConditionsForAnswer(group.getQuestionsList());
            
            for (SkipLogicConditions skipLogicCondition : question.skipLogicConditions.conditions)
            {
                for (Rules rule : skipLogicCondition.rules)
                {
                    // leftHand must parse as an integer, or NumberFormatException leaves
                    // validateView. Duplicate ids are collected only once.
                    if (!isQuestionRepeated(rule, ruleQuestions))
                    { 
                      
                        // Use the group id & question id to get the rule question
                        Question rulequestion = activityModel.getElabQuestionModel().getQuestionByQuestionID(group.getGid(), Integer.parseInt(rule.leftHand));
                        
                        // Hidden questions are not used as rule questions
                            if (rulequestion != null)
                            {
                                // Questions with a null type or the "hidden" type are not used as
                                // rule questions.
                                if(rulequestion.strQuesType != null && !rulequestion.strQuesType.equals("hidden"))
                                ruleQuestions.add(rulequestion);
                            }
                    
                    }
                }
                // This check sits inside the conditions loop, so the list keeps growing across
                // conditions. For example, if condition A refers to q5 and condition B to q7,
                // checkConditions is called with [q5] and then with [q5, q7].
                if (ruleQuestions.size() > 0)
                {
                    question.checkConditions(ruleQuestions); // check
                                                             // the
                                                             // rule
                                                             // condition
                                                             // for
                                                             // current
                                                             // question
                                                             // based on
                                                             // answer
                                                             // selected
                                                             // of
                                                             // previous
                                                             // question
                    Log.d(TAG, "checkConditions::Q ID: "+ question.id+" Q Cond:" + question.showOnCondition);
                }
            }
        }
        // 2. go to the next question
        gotoNextQuestion();
    }

    /**
     * Checks network connection enabled or not.
     * 
     * @return If network connection is enabled it will return true. Else it will return false.
     */
    public boolean getInternetStatus()
    {
        // When offline, shows the connection-error dialog and returns false.
        boolean result = true;
        if (!HttpManager.isNetAvailable(this))
        {
            String header = getResources().getString(R.string.connection_error_caption);
            String msg = getResources().getString(R.string.internet_connection_error);
            AlertDialogUtils.showOKDialog(this, header, msg);
            result = false;
        }
        return result;
    }

    /**
     * Checks whether the question is repeated in the rules or not.
     * 
     * @param rule,ruleQues
     * @return If question in rules repeated it will return true. Otherwise it will return false.
     */
    private boolean isQuestionRepeated(Rules rule, ArrayList<Question> ruleQues)
    {

        // Linear scan comparing question ids with leftHand parsed as an integer.
        boolean result = false;
        for (Question question : ruleQues)
        {
            if (question.id == Integer.parseInt(rule.leftHand))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public void gotoNextQuestion()
    {
        Log.d(TAG, "gotoNextQuestion:: groupIndex =" + groupIndex+ " & Question Index ="+ questionIndex);
        
        // Re-reads the visible list from the current group before deciding. If the group is null,
        // the list from before is kept.
        Group currentGroup = activityModel.getElabQuestionModel().getDisplayGroupByIndex(groupIndex); 
        if (currentGroup != null)
            visibleQuesList = currentGroup.getVisibleQuesList();

        // Check for end of questions, if yes, submit
        if(groupIndex == activityModel.getElabQuestionModel().getGroupCount()-1 && questionIndex >= visibleQuesList.size()-1) 
        {
            // For example, with 2 groups and 3 visible questions, groupIndex 1 and questionIndex 2
            // mean the end of the questions, so the answers are posted.
            endOfElabQuestions = true;
        }
        else
        {
            endOfElabQuestions = false;
        }
        
        if(endOfElabQuestions)
        {
            // When offline, only the dialog is shown; the cursor stays, so tapping again retries.
            if(getInternetStatus())
            {
                // Set this to post Questions
                activityModel.isQuestionsAnswered = true;
                
                // Posting runs off the UI thread; the outcome comes back through onFinishPosting
                // or onFinishInvalid.
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        elabUsecase.postElabQuestions();
                    }
                });
    
                thread.start();
            }
        }
        else
        {
            // At or past the group's last visible question, moves to the next group's first
            // visible question; otherwise moves to the next question in this group.
            if(questionIndex >= visibleQuesList.size()-1) 
            {
                groupIndex++;
                InterchangeActionbarButton();
                generateUI(groupIndex,true);
            }
            else
            {
                questionIndex++;
                InterchangeActionbarButton();
                generateScreen(questionIndex, true);
            }
            Log.d(TAG, "gotoNextQuestion END:: groupIndex =" + groupIndex+ " & Question Index ="+ questionIndex);
        }
    }

    /**
     * Show the previous question, moving to the previous group if needed
     */
    public void gotoPreviousQuestion()
    {
        // Leaving a question that was shown by condition, and is not always shown, clears its
        // answers before the move.
        Log.d(TAG, "gotoPreviousQuestion:: Called");
        // For skip logic - to rest skip logic flag when going to previous question
        if (currentQuestion.showOnCondition && (!currentQuestion.skipLogicConditions.alwaysShow))
        {
            currentQuestion.removeSelectedAnswers();  //clear off the selected answers
        }

        if (questionIndex >= 0)
        {
            // At the first question of a later group, moves to the previous group's last visible
            // question. At group 0, question 0 neither branch runs, so nothing moves.
            if(questionIndex == 0 && groupIndex > 0)
            {
                groupIndex--;
                // The menu is refreshed after rendering, so it sees questionIndex as set by
                // generateUI.
                generateUI(groupIndex,false);
                InterchangeActionbarButton();
 
            }
            else if(questionIndex > 0)
            {
                // Steps back within the group; generateScreen is told it is moving backwards, so a
                // hidden question is skipped further back.
                questionIndex--;
                generateScreen(questionIndex, false);
                InterchangeActionbarButton();
            }
        }
    }
    
    /**
     * Chooses which menu item the action bar shows. Cancel appears only at group 0, question 0,
     * and only when the activity is not chained; a chained activity keeps whatever flags it
     * already had there.
     */
    private void InterchangeActionbarButton()
    {
        if(groupIndex == 0 && questionIndex == 0)
        {   
        	if(!activityModel.getChainedActivity().isChainedActivity) {
          //enable cancel and disable previous button if it is first group and first question
	        Log.i(TAG, "Cancel enabled");
	        activityModel.displayCancelButton = true;
	        displayPreviousButton = false;
        	}
        }
        else
        {
            // Every position other than the very first offers Previous instead of Cancel.
            Log.i(TAG, "Previous enabled");
            //enable previous button and disable cancel button
            displayPreviousButton = true;
            activityModel.displayCancelButton = false;
                    
        }

        //recreate submenu with new data to display in the actionbar
        ActivityCompat.invalidateOptionsMenu(this);
    }

    /**
     * Validate whether all mandatory questions are answered or not.
     * 
     * @return True, if all questions are answered, else return False
     */
    private boolean AreAllQuestionsAnswered()
    {
        // Checks only the question of the current view. An unanswered mandatory question shows the
        // Mandatory error; otherwise any error shown is hidden.
        boolean bAllAnswersValidated = true;

        QuesBaseView item = currentQuestionView;
        Question q = item.question;
        if (q.bMandatory && !q.hasAswerSelected())
        {
            // Show error msg if mandatory error
            item.showError(Question.QuestionErrors.Mandatory);
            bAllAnswersValidated = false;
        }
        else
        {
            // Hides error msg if everything fine
            item.hideError();
        }
        return bAllAnswersValidated;
    }

    /**
     * Validate every question's answer based on the validation criteria. Display
     * error msg if one of the criteria failed
     * 
     * @return
     */
    private boolean ValidateAnswers()
    {
        // Delegates to the question's own validation and shows the Validation error when it fails.
        // Success hides nothing, because the mandatory check already hid the error.
        boolean bAllQuestionsAnswerd = true;
        QuesBaseView item = currentQuestionView;
        Question q = item.question;

        bAllQuestionsAnswerd = q.validateSelectedAnswers();
        // Show error msg if validaton error
        if (!bAllQuestionsAnswerd)
        {
            item.showError(Question.QuestionErrors.Validation);
        }
        return bAllQuestionsAnswerd;
    }

    /**
     * Callback method from the Camera or Document Viewer
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult resultCode: " + resultCode + " requestCode:" + requestCode);

        // Only successful results are handled. Both request codes store a collateral answer on the
        // current view and then run the same checks and navigation as the bottom button.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            // Request 14 stores the done_text string as the answer.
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
            // Request 15 stores the "jsondata" extra. Any exception, such as null data, is logged
            // and reported to the user, with no answer and no navigation.
            case PreferenceHelper.IS_CONTROLLED_SEARCH:
                try
                {
                    String json = data.getExtras().getString("jsondata");
                    currentQuestionView.addCollateralAnswer(json);
                    validateView();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Could not store the document viewer answer", e);
                    Toast.makeText(this, "Unable to read the document result. Please try again.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only logs; the new intent is not read.
        Log.d("test", "NEW INTENT FIRED");
    };
    
    /**
     * The back key does nothing, so the screen is left only through Cancel, posting or the
     * activity results above.
     */
    @Override
    public void onBackPressed()
    {
    }
    
    /**
     * The home-back action is also ignored.
     */
    @Override
    public void onHomeBackPress()
    {
    }
    
    @Override
    public void onEndScroll()
    {
        // At the bottom there is nothing more to scroll to, so the hint is hidden.
        moreAnswersLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onStartScroll()
    {
        moreAnswersLayout.setVisibility(View.VISIBLE);
    }
    
    public void checkScrollReachedBottom()
    {
    	// Brings the hint in line with the current scroll position without waiting for a scroll
    	// event.
    	if(internalQuesScrollView.doesScrollReachedBottom())
    	{
    		onEndScroll();
    	}
    	else
    	{
    		onStartScroll();
    	}
    }
}
