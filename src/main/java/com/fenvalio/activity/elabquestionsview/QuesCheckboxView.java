/*
 * Multiple-choice question: one CheckBox per visible Answer, plus a hidden EditText under each
 * answer that offers an "other" option. onCheckedChanged keeps the question's selected answers in
 * step with the boxes, shows or hides the "other" fields, and lets an exclusive answer uncheck and
 * disable every other box. setData rebuilds the boxes and restores the earlier selection, and
 * fireNextEvent copies the typed "other" text back into the answers. listCheckboxes follows the
 * order of the visible choices, and each box's tag is its Answer.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuesCheckboxView extends QuesBaseView implements
		CompoundButton.OnCheckedChangeListener {

	private List<CheckBox> listCheckboxes = new ArrayList<CheckBox>();
	/**
	 * Keyed by answer.value, so two answers with the same value share the last text box put in.
	 */
	private HashMap<String, EditText> otherTextBoxes = new HashMap<String,EditText>();
	
	public QuesCheckboxView(Activity activity,
			Question screen) {
		super(activity, screen);
		
	}

	@Override
	public void generateUI() {

		// setData must run first, because doLayout styles the boxes it creates and reads their
		// enabled state.
		setData();

		doLayout();

	}

	@Override
	protected void setData() {
		super.setData();
		
		List<Answer> choicesList = question.choicesList;
		for (int i=0;i<choicesList.size();i++) {
			Answer answer = choicesList.get(i);
			if(answer.isVisible)
			{
				CheckBox cb ;
				if(answer.showOtherOption()){
					
					
					LinearLayout otherLayout = new LinearLayout(getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					
					otherLayout.setLayoutParams(params);
					otherLayout.setOrientation(LinearLayout.VERTICAL);
					
					EditText otherTextBox  = new EditText(getContext());
					
					// A 300 by 70 dp box converted to pixels: at density 2.0 this gives 600 by
					// 140, while the 30-pixel left margin is not scaled.
					LinearLayout.LayoutParams otherTextBoxLayoutParams = new LinearLayout.LayoutParams(
							(int)(300 * getContext().getResources().getDisplayMetrics().density),
							(int)(70 * getContext().getResources().getDisplayMetrics().density));
					
					otherTextBoxLayoutParams.setMargins(30, 3, 0, 0);
					otherTextBox.setLayoutParams(otherTextBoxLayoutParams);
					otherTextBox.setTextSize(15);
					otherTextBox.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
					otherTextBox.setBackgroundColor(getContext().getResources().getColor(R.color.white));
					otherTextBox.setSingleLine(true);
					otherTextBox.setVisibility(View.GONE);
					otherTextBox.setGravity(Gravity.CENTER_VERTICAL);
					otherTextBoxes.put(answer.value,  otherTextBox);
					
					cb = new CheckBox(getContext());
					// The listener is attached before setChecked, so restoring a saved selection
					// runs the same logic as a user tap.
					cb.setOnCheckedChangeListener(this);
					cb.setTag(answer);
					cb.setText(answer.getLabel());
					otherLayout.addView(cb);
					otherLayout.addView(otherTextBox);
					
					addView(otherLayout);
				}else{
					cb = new CheckBox(getContext());
					cb.setOnCheckedChangeListener(this);
					cb.setTag(answer);
					cb.setText(answer.getLabel());
					addView(cb);
				}
				
				if(question.getSelectedAnswers().contains(answer))
				{
					// setChecked fires onCheckedChanged, which re-adds the answer, shows its box,
					// and for an exclusive answer disables the others already listed; later boxes
					// are disabled once all boxes are created.
					cb.setChecked(true);
					// The saved "other" text is put back into the box that setChecked has just
					// made visible.
					if(answer.showOtherOption())
					{
						EditText rEditText = otherTextBoxes.get(answer.value);
						rEditText.setVisibility(View.VISIBLE);
						rEditText.setText(answer.otherValue);
					}
				}
				else
				{
					// A new box is already unchecked, so this call changes nothing and the
					// listener does not fire.
					cb.setChecked(false);
				}
				listCheckboxes.add(cb);
			}
		}
		// Second pass: an exclusive box checked during creation is applied again now that every
		// box is listed, which also disables boxes created after it.
		for (CheckBox cb : listCheckboxes) {
			if (cb.isChecked() && ((Answer)cb.getTag()).isExclusive) {
				onCheckedChanged(cb, true);
			}
		}

	}

	@Override
	protected void doLayout() {

		super.doLayout();
		for (int i = 0; i < listCheckboxes.size(); i++) {

			// API levels above 16 get even padding; older ones only set padding between the button
			// drawable and the text.
			if(Build.VERSION.SDK_INT > 16)
			{
				listCheckboxes.get(i).setPadding(15, 15, 15, 15);
			}
			else
			{
				listCheckboxes.get(i).setCompoundDrawablePadding(10);
			}
			listCheckboxes.get(i).setButtonDrawable(R.drawable.selector_ques_checkbox);
			listCheckboxes.get(i).setTextSize(18f);
			// Boxes disabled by an exclusive choice keep the disabled text color after styling.
			listCheckboxes.get(i).setTextColor(activity.getResources().getColor(listCheckboxes.get(i).isEnabled() ? R.color.choicesForeground : R.color.disableForeground));
		}

	}

	@Override
	public void fireNextEvent() {
		hideError();
		
		// Text is copied into every answer that has an "other" box, whether that answer is
		// selected or not.
		for(Answer answer : question.choicesList){
			if(otherTextBoxes.containsKey(answer.value)){
				answer.otherValue = otherTextBoxes.get(answer.value).getText().toString();
			}
		}
		
	}

	@Override
	public void fireInfoImageEvent() {

	}

	@Override
	public void onGlobalLayout() {
		// After each layout pass the host is asked to check whether scrolling has reached the
		// bottom.
		activity.checkScrollReachedBottom();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox checkbox = (CheckBox)buttonView;
		Answer answer = (Answer)checkbox.getTag();
		// Checking an exclusive answer clears every box with a different value; its listener is
		// detached while it is unchecked, so the selection is removed here directly instead of
		// through a recursive callback.
		if (answer.isExclusive && isChecked) {
			for (CheckBox cb : listCheckboxes) {
				Answer cbAnswer = (Answer)cb.getTag();
				if (!answer.value.equals(cbAnswer.value)) {
					
					cb.setOnCheckedChangeListener(null);
					question.removeSelectedAnswer((Answer) cb.getTag());
					cb.setTextColor(activity.getResources().getColor(R.color.disableForeground));
					cb.setEnabled(false);
					cb.setChecked(false);
					cb.setOnCheckedChangeListener(this);
					if(cbAnswer.showOtherOption()){
						EditText cEditText = otherTextBoxes.get(cbAnswer.value);
						if(cEditText != null){
							cEditText.setVisibility(View.GONE);
						}
					}
				}
			}
		} else if(answer.isExclusive && !isChecked){
			// Unchecking an exclusive answer enables every box again but leaves them all
			// unchecked.
			for (CheckBox cb : listCheckboxes) {
					cb.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
					cb.setEnabled(true);
			}
		}
		
		if(!isChecked && answer.showOtherOption()){
			
			EditText cEditText = otherTextBoxes.get(answer.value);
			if(cEditText != null){
				cEditText.setVisibility(View.GONE);
			}
		}
		
		if(answer.showOtherOption() && isChecked)
		{
			EditText cEditText = otherTextBoxes.get(answer.value);
			if(cEditText != null){
				cEditText.setVisibility(View.VISIBLE);
			}
		}
		
		// The selection is updated last, after the other boxes and fields are adjusted; an
		// unchecked box also gets its normal text color back.
		if (isChecked) {
			question.setSelectedAnswer(answer);
		} else {
			checkbox.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
			question.removeSelectedAnswer(answer);
		}
		
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onClick(View v) {
		
		// Only the info button is handled; checkbox taps arrive through onCheckedChanged instead.
		switch (v.getId())
		{
			case R.id.infoImageButton:
				this.displayInfo(v);
				break;
			
		}
	}

}
