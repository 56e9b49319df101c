/*
 * Shows the question's choices in a Spinner. Picking an item replaces the question's selected
 * answers with that item, but only when the item's value is non-blank. If a picked choice allows
 * an "other" answer, a single text box is shown below the spinner. setData builds the spinner and
 * the text box, wires the selection listener and restores the saved choice. doLayout sizes the
 * spinner. fireNextEvent copies the text box contents into the choices.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

import java.util.List;

public class QuesDropdownView extends QuesBaseView
{
    static protected final String TAG = "DROP DOWN VIEW";

    /**
     * The same list object as question.choicesList. It backs the adapter, and the listener indexes
     * into it by position.
     */
    private List<Answer> answerList;
    private Spinner spinner;
    private ArrayAdapter<Answer> spinnerAdapter;
    /**
     * A single free-text box shared by all choices. It starts hidden and is shown only while the
     * picked choice allows an "other" value.
     */
    private EditText otherTextBox;

    public QuesDropdownView(Activity act, Question screen)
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

        answerList = this.question.choicesList;

        spinner = new Spinner(getContext());

        otherTextBox = new EditText(getContext());

        // The size is 250 by 50 dp converted to pixels; at a density of 2.0 that is 500 by 100 px.
        // The margins are in raw pixels.
        LayoutParams otherTextBoxLayoutParams = new LayoutParams(
                (int) (250 * getContext().getResources().getDisplayMetrics().density),
                (int) (50 * getContext().getResources().getDisplayMetrics().density));
        otherTextBoxLayoutParams.setMargins(20, 10, 0, 0);
        otherTextBox.setLayoutParams(otherTextBoxLayoutParams);
        otherTextBox.setTextSize(15);
        otherTextBox.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
        otherTextBox.setBackgroundColor(this.getContext().getResources()
                .getColor(R.color.white));
        otherTextBox.setSingleLine(true);
        otherTextBox.setVisibility(View.GONE);
        otherTextBox.setGravity(Gravity.CENTER_VERTICAL);

        // The adapter renders each Answer through spinner_item. The getView override only defers
        // to ArrayAdapter, which shows each item's toString text.
        spinnerAdapter = new ArrayAdapter<Answer>(getContext(),
                R.layout.spinner_item, answerList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
            
        };

        spinner.setPrompt(this.getContext().getString(R.string.select_choice));
        spinner.setAdapter(spinnerAdapter);
        addView(spinner);
        addView(otherTextBox);

        spinner.setOnItemSelectedListener(new OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id)
            {
                // Any pick first clears the saved answers. A choice whose value is null, empty or
                // whitespace therefore leaves the question unanswered, which is how a placeholder
                // entry behaves.
                Answer ans = answerList.get(position);
                question.clearSelectedAnswers();

                // The box is shown or hidden on each pick. Any text already typed in it is kept
                // when it is hidden.
                if (ans.showOtherOption())
                    otherTextBox.setVisibility(View.VISIBLE);
                else
                    otherTextBox.setVisibility(View.GONE);

                if (!Utilities.IsNullOrEmptyWhiteSpace(ans.value))
                {
                    question.setSelectedAnswer(ans);
                    Log.d(TAG, "Selecting an choice in the spinner");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {

            }
        });

        // Restores the first saved answer by finding it in choicesList with equals and moving the
        // spinner to that position.
        if (question.getSelectedAnswers().size() > 0)
        {
            Answer ans = question.getSelectedAnswers().get(0);
            spinner.setSelection(this.question.choicesList.indexOf(ans));
        }
        
    }

    @Override
    protected void doLayout()
    {
        super.doLayout();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 15, 0);

        spinner.setLayoutParams(params);
        // The minimum sizes are in pixels.
        spinner.setMinimumHeight(40);
        spinner.setMinimumWidth(250);
    }

    @Override
    public void fireNextEvent()
    {
        hideError();

        // The one "other" box serves every choice that takes an "other" value.
        for (Answer answer : this.question.choicesList)
        {
            // The text is written into every choice that allows an "other" value, whether or not
            // that choice is the one picked.
            if (answer.showOtherOption())
            {
                answer.otherValue = otherTextBox.getText().toString();
            }
        }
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
        // Lets the host recheck whether the scroll has reached the bottom after each layout pass.
        activity.checkScrollReachedBottom();
    }

}
