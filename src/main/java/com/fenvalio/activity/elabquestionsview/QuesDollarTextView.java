/*
 * Asks for a money amount: a "$" label followed by an input field that brings up a signed decimal
 * number keyboard, both in one horizontal row. setData creates the widgets and pre-fills the field
 * from the first saved answer. doLayout then sizes and styles them. fireNextEvent replaces the
 * question's answers with the typed text, untrimmed, and hides the soft keyboard.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class QuesDollarTextView extends QuesBaseView
{
    /**
     * The horizontal row holding the "$" label and the field. It is created in the constructor so
     * that setData can add children to it.
     */
    private LinearLayout linearLayout;
    private EditText editText;
    private TextView dollarTextView;

    public QuesDollarTextView(Activity act, Question screen)
    {
        super(act, screen);

        linearLayout = new LinearLayout(act);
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

        dollarTextView = new TextView(this.getContext());
        dollarTextView.setText("$");

        editText = new EditText(this.getContext());

        linearLayout.addView(dollarTextView);
        linearLayout.addView(editText);

        addView(linearLayout);

        // Only the first saved answer is used. Its label goes back into the field, so the amount
        // survives when the view is rebuilt.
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

        LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 10, 5, 0);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(lparams);

        // The height is 60 dp converted to pixels; at a density of 1.5 that is (int) 90.0 = 90 px.
        // The same params object is given to both the field and the "$" label, so the two share
        // this height and the 10 px left margin.
        LayoutParams selectedAnswerLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (60 * getContext()
                        .getResources().getDisplayMetrics().density));
        selectedAnswerLayoutParams.setMargins(10, 0, 0, 0);

        editText.setLayoutParams(selectedAnswerLayoutParams);
        // setWidth takes pixels, so the field is 300 px wide whatever the screen density.
        editText.setWidth(300);
        editText.setGravity(Gravity.CENTER_VERTICAL);

        editText.setTypeface(MuseoSans500);
        editText.setTextSize(15);

        editText.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
        editText.setSingleLine(true);
        // The raw variant only changes the requested input type and leaves other state, such as
        // the key listener, as it is.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setBackgroundColor(this.getContext().getResources().getColor(R.color.white));

        dollarTextView.setLayoutParams(selectedAnswerLayoutParams);
        dollarTextView.setTextSize(15);

        dollarTextView.setTypeface(MuseoSans500);

        dollarTextView.setGravity(Gravity.CENTER_VERTICAL);
        dollarTextView.setTextColor(activity.getResources().getColor(R.color.questionTitleForeground));
    }

    @Override
    public void fireNextEvent()
    {

        // Answers are cleared before the text is checked, so a blank field leaves the question
        // with no answer at all.
        hideError();

        // Clear all previous selections
        this.question.clearSelectedAnswers();

        Answer answer = new Answer();
        // The text is stored as typed, without trimming; " 5" stays " 5". Both label and value get
        // the same string.
        answer.setLabel(editText.getText().toString());
        answer.value = answer.getLabel();

        if (!Utilities.IsNullOrEmptyWhiteSpace(answer.getLabel()))
            this.question.setSelectedAnswer(answer);

        // Hides the keyboard that the field may have opened, using this view's window token.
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
