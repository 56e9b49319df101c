/*
 * Abstract base for a single question view: a vertical LinearLayout holding the inflated
 * single_question_view layout and an error label below it. The constructor casts the host to
 * QuestionsHost, loads the fonts, wires the info button and a global layout listener, and adds the
 * child views. Subclasses build their UI in generateUI, usually by calling setData and then
 * doLayout. They also supply onClick and onGlobalLayout, which the base class registers but does
 * not implement. showError and hideError toggle the error label, and displayInfo shows the
 * question's help text in a QuickAction popup.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.quickaction.ActionItem;
import com.fenvalio.quickaction.QuickAction;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public abstract class QuesBaseView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener  {

	public Question question;
	protected TextView mandatoryErrorTB;
	protected View screenView;
	protected Typeface MuseoSans500, MuseoSans700;
	protected LinearLayout.LayoutParams choicesLayoutParams;
	protected QuestionsHost activity;
	private TextView quesTitleTxtView, quesTopTitleTxtView;
	private ImageView infoImageButton;
	private ViewTreeObserver vto;

	public QuesBaseView(Activity activity,
			Question question) {
		super(activity);
		// The cast throws ClassCastException unless the host is a QuestionsHost.
		this.activity = (QuestionsHost) activity;
		this.question = question;

		MuseoSans500 = Utilities.getMuseuo500Font(activity);
		MuseoSans700 = Utilities.getMuseuo700Font(activity);

		// Inflated without a parent, so it is attached only later by addView in setupQuestionUI.
		screenView = activity.getLayoutInflater().inflate(
				R.layout.single_question_view, null);
		quesTopTitleTxtView = (TextView) screenView.findViewById(R.id.topTitle);
		
		quesTitleTxtView = (TextView) screenView
				.findViewById(R.id.text_question_title);
		infoImageButton = (ImageView) screenView
				.findViewById(R.id.infoImageButton);
		// Clicks on the info button reach the subclass's onClick, which is expected to call
		// displayInfo.
		infoImageButton.setOnClickListener(this);
		choicesLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pixel margins of 10 left and 5 top, shared with subclasses that lay out answer choices.
		choicesLayoutParams.setMargins(10, 5, 0, 0);
		vto=getViewTreeObserver();
		// Every layout pass of the view tree calls onGlobalLayout, which each subclass implements.
		vto.addOnGlobalLayoutListener(this);
		setupQuestionUI();
	}

	private void setupQuestionUI() {
		if (!Utilities
				.IsNullOrEmptyWhiteSpace(question.strQuesTopTitle)) {
			quesTopTitleTxtView.setVisibility(View.VISIBLE);
			quesTopTitleTxtView.setText(question.strQuesTopTitle);
			quesTopTitleTxtView
					.setTypeface(MuseoSans700);
		} else {
			// INVISIBLE rather than GONE keeps the top title's space, so titles line up whether or
			// not a top title is set.
			quesTopTitleTxtView.setVisibility(View.INVISIBLE);
		}

		// The error label starts GONE and is added after the question layout, so it shows beneath
		// it only when showError runs.
		mandatoryErrorTB = new TextView(getContext());
		mandatoryErrorTB.setVisibility(GONE);
		addView(screenView);
		addView(mandatoryErrorTB);
	}

	public abstract void generateUI();

	public abstract void fireNextEvent();

	public abstract void fireInfoImageEvent();

	/**
	 * Mandatory questions get a leading marker: a title "Age" becomes "* Age".
	 */
	protected void setData() {
		mandatoryErrorTB.setText(R.string.mandatory_question_error);

		if (question.bMandatory) {
			quesTitleTxtView.setText("* " + question.getQuestionTitle());
		} else {
			quesTitleTxtView.setText(question.getQuestionTitle());
		}
	}

	protected void doLayout() {

		// The info button appears only when there is help text for displayInfo to show.
		if (Utilities.IsNullOrEmptyWhiteSpace(question.strHelp)) {
			infoImageButton.setVisibility(View.GONE);
		} else {
			infoImageButton.setVisibility(View.VISIBLE);
		}

		mandatoryErrorTB.setTextColor(Color.RED);
		mandatoryErrorTB.setPadding(5, 5, 0, 0);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout params are replaced here, so the question fills its parent's width whatever
		// params it was given before.
		this.setLayoutParams(lparams);
		this.setOrientation(LinearLayout.VERTICAL);

		quesTitleTxtView.setTypeface(MuseoSans500);
		quesTitleTxtView.setSingleLine(false);
		quesTitleTxtView.setTextSize(18f);
		quesTitleTxtView.setMinHeight(50);
		quesTitleTxtView.setTextColor(activity.getResources().getColor(R.color.questionTitleForeground));
	}

	/**
	 * Does nothing by default; subclasses that accept a file answer override it.
	 */
	public void addCollateralAnswer(String filePath) {

	}

	public void showError(Question.QuestionErrors questionErrorType) {
		mandatoryErrorTB.setVisibility(VISIBLE);
		// Any error type other than Mandatory shows the general validation message.
		if (questionErrorType.equals(Question.QuestionErrors.Mandatory)) {
			mandatoryErrorTB.setText(R.string.mandatory_question_error);
		} else {
			mandatoryErrorTB.setText((R.string.validation_question_error));
		}
	}

	public void hideError() {
		mandatoryErrorTB.setVisibility(GONE);
	}

	public void displayInfo(View v) {

		Log.d("test", "InfoButton clicked");
		// A single action item whose title is the help text; the animation style is set only after
		// show is called.
		final ActionItem addAction = new ActionItem();
		addAction.setTitle(question.strHelp);
		QuickAction mQuickAction = new QuickAction(getContext());
		mQuickAction.addActionItem(addAction);
		mQuickAction.show(v);

		mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
	}

}
