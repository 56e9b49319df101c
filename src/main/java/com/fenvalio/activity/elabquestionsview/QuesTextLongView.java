/*
 * Asks for multi-line free text in a single field. setData creates the field with a hint and a
 * white background and pre-fills it from the first saved answer. doLayout makes the field
 * multi-line and at least 160 px tall. fireNextEvent replaces the question's answers with the
 * untrimmed text, if it is not blank, and hides the soft keyboard.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class QuesTextLongView extends QuesBaseView {

    private EditText editText;

    public QuesTextLongView(Activity act, Question screen) {
        super(act, screen);

    }

    @Override
    public void generateUI() {
        setData();
        doLayout();

    }

    @Override
    protected void setData() {
        super.setData();
        editText = new EditText(this.getContext());
        editText.setHint(activity.getString(R.string.ques_edit_text_hint));
        editText.setBackgroundColor(this.getContext().getResources().getColor(R.color.white));

        addView(editText);

        // Only the first saved answer is used. Its label refills the field when the view is
        // rebuilt.
        if (this.question.getSelectedAnswers().size() > 0) {
            Answer ans = this.question.getSelectedAnswers().get(0);
            editText.setText(ans.getLabel());
        }

    }

    @Override
    protected void doLayout() {
        super.doLayout();

        LayoutParams selectedAnswerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        selectedAnswerLayoutParams.setMargins(0, 15, 15, 0);

        editText.setLayoutParams(selectedAnswerLayoutParams);
        // Multi-line input, so Enter adds a new line; the field grows from its 160 px minimum
        // height as text is added.
        editText.setSingleLine(false);
        editText.setMinHeight(160);
        editText.setTextSize(15);
        editText.setTextColor(activity.getResources().getColor(R.color.choicesForeground));

    }

    @Override
    public void fireNextEvent() {

        hideError();

        // Clear all previous selections
        this.question.clearSelectedAnswers();

        Answer answer = new Answer();
        // The text is stored without trimming, so leading spaces and trailing newlines are kept,
        // in both label and value.
        answer.setLabel(editText.getText().toString());
        answer.value = answer.getLabel();

        if (!Utilities.IsNullOrEmptyWhiteSpace(answer.getLabel()))
            this.question.setSelectedAnswer(answer);

        // Hides the soft keyboard that the field may have opened, using this view's window token.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

    }

    @Override
    public void fireInfoImageEvent() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.infoImageButton) {
            this.displayInfo(v);
        }
    }

    @Override
    public void onGlobalLayout() {
        activity.checkScrollReachedBottom();
    }

}
