/*
 * Asks for one line of text, or whole numbers when the question type is "number", in a single
 * field. setData creates the field and pre-fills it from the first saved answer. doLayout picks
 * the keyboard type or a hint and styles the field. fireNextEvent replaces the question's answers
 * with the trimmed input, if there is any, and hides the soft keyboard.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class QuesShortTextView extends QuesBaseView
{

    private EditText editText;

    public QuesShortTextView(Activity act, Question screen)
    {
        super(act, screen);

    }

    @Override
    public void generateUI()
    {
        setData();
        doLayout();
    }

    @Override
    protected void setData()
    {
        super.setData();
        editText = new EditText(this.getContext());
        addView(editText);

        // Only the first saved answer is used. Its label refills the field when the view is
        // rebuilt.
        if (this.question.getSelectedAnswers().size() > 0)
        {
            Answer ans = this.question.getSelectedAnswers().get(0);
            editText.setText(ans.getLabel());

        }
    }

    @Override
    protected void doLayout()
    {
        super.doLayout();
        // The height is 60 dp converted to pixels; at a density of 2.0 that is 120 px. The margins
        // are raw pixels.
        LayoutParams selectedAnswerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (60 * getContext().getResources().getDisplayMetrics().density));
        selectedAnswerLayoutParams.setMargins(0, 15, 15, 0);
        // The type is matched ignoring case, so "Number" also gets the numeric keyboard. Number
        // fields get no hint; every other type gets the generic hint.
        if (this.question.strQuesType.equalsIgnoreCase("number"))
        {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else
        {
            editText.setHint(activity.getString(R.string.ques_edit_text_hint));
        }
        editText.setSingleLine(true);

        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(this.getContext().getResources().getColor(R.color.white));
        editText.setLayoutParams(selectedAnswerLayoutParams);
        editText.setTextSize(15);
        editText.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
    }

    @Override
    public void fireNextEvent()
    {

        hideError();

        // Clear all previous selections
        this.question.clearSelectedAnswers();

        Answer answer = new Answer();
        // The input is trimmed before it is stored, so "  42 " becomes "42", and both label and
        // value get "42".
        answer.setLabel(editText.getText().toString().trim());
        answer.value = answer.getLabel();

        if (!Utilities.IsNullOrEmptyWhiteSpace(answer.getLabel()))
            this.question.setSelectedAnswer(answer);

        // Hides the soft keyboard that the field may have opened, using this view's window token.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    @Override
    public void fireInfoImageEvent()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.infoImageButton)
        {
            this.displayInfo(v);
        }
    }

    @Override
    public void onGlobalLayout()
    {
        activity.checkScrollReachedBottom();
    }

}
