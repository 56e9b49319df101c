/*
 * Shows the question's choices as radio buttons. Choices with an empty value or marked not visible
 * are skipped. A choice that allows an "other" answer gets its own text box, stacked under its
 * button in a vertical LinearLayout and keyed by the choice's value in otherTextBoxes. Because
 * those buttons are not direct children of the RadioGroup, the group cannot keep only one button
 * checked. onClick does that by hand through lastRadioChecked and lastEditText, which setData also
 * primes from the saved answer. fireNextEvent copies the text of every "other" box back into its
 * choice.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.shopalongapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuesRadioView extends QuesBaseView implements
        android.view.View.OnClickListener
{
    private RadioGroup choiceGroup;

    /**
     * Every button that was built, in choice order, so doLayout can style them all, including the
     * ones nested in a LinearLayout.
     */
    private List<RadioButton> listRadioButtons = new ArrayList<RadioButton>();
    /**
     * Maps a choice's value to its "other" text box. If two such choices share a value, the later
     * box replaces the earlier one in the map.
     */
    private HashMap<String, EditText> otherTextBoxes = new HashMap<String, EditText>();

    /**
     * The button checked most recently, so the next click can uncheck it even when it sits inside
     * a LinearLayout, where clearCheck does not reach.
     */
    private RadioButton lastRadioChecked;
    /**
     * The "other" box currently shown, or null; it is hidden again when a different button is
     * clicked.
     */
    private EditText lastEditText;

    public QuesRadioView(Activity act, Question screen)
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

        choiceGroup = new RadioGroup(this.getContext());
        List<Answer> answerList = this.question.choicesList;

        for (int i = 0; i < answerList.size(); i++)
        {
            Answer answer = answerList.get(i);

            // A choice is shown only when its value is non-empty and isVisible is true.
            if (!answer.value.equals("") && answer.isVisible == true)
            {

                RadioButton rb;

                if (answer.showOtherOption())
                {
                    LinearLayout otherLayout = new LinearLayout(this.getContext());
                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    otherLayout.setLayoutParams(params);
                    otherLayout.setOrientation(LinearLayout.VERTICAL);

                    EditText otherTextBox = new EditText(this.getContext());

                    // The size is 300 by 70 dp converted to pixels; at a density of 2.0 that is
                    // 600 by 140 px.
                    LayoutParams otherTextBoxLayoutParams = new LayoutParams(
                            (int) (300 * getContext().getResources().getDisplayMetrics().density),
                            (int) (70 * getContext().getResources().getDisplayMetrics().density));
                    otherTextBoxLayoutParams.setMargins(30, 3, 0, 0);
                    otherTextBox.setLayoutParams(otherTextBoxLayoutParams);
                    otherTextBox.setTextSize(15);
                    otherTextBox.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
                    otherTextBox.setBackgroundColor(this.getContext().getResources()
                            .getColor(R.color.white));
                    otherTextBox.setSingleLine(true);
                    otherTextBox.setVisibility(View.GONE);
                    otherTextBox.setGravity(Gravity.CENTER_VERTICAL);

                    otherTextBoxes.put(answer.value, otherTextBox);

                    // Each button carries its Answer as its tag; onClick reads the tag to know
                    // which choice was clicked.
                    rb = (RadioButton) activity.getLayoutInflater().inflate(
                            R.layout.template_radiobutton, null);
                    rb.setOnClickListener(this);
                    rb.setText(answer.getLabel());
                    rb.setTag(answer);

                    // These 600 by 200 dp params last only until doLayout, which runs later and
                    // gives every button MATCH_PARENT by WRAP_CONTENT.
                    rb.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) (600 * getContext().getResources().getDisplayMetrics().density),
                            (int) (200 * getContext().getResources().getDisplayMetrics().density)));
                    otherLayout.addView(rb);
                    otherLayout.addView(otherTextBox);

                    choiceGroup.addView(otherLayout);

                }
                else
                {
                    rb = (RadioButton) activity.getLayoutInflater().inflate(
                            R.layout.template_radiobutton, null);
                    rb.setOnClickListener(this);
                    rb.setText(answer.getLabel());

                    rb.setTag(answer);
                    choiceGroup.addView(rb);
                }

                // Restores the saved selection by equals. The matching button is checked and
                // remembered, and its "other" box is shown and filled with the saved otherValue.
                if (question.getSelectedAnswers().contains(answer))
                {
                    rb.setChecked(true);
                    lastRadioChecked = rb;

                    Answer ans = (Answer) rb.getTag();

                    if (answer.showOtherOption())
                    {
                        EditText rEditText = otherTextBoxes.get(ans.value);

                        rEditText.setVisibility(View.VISIBLE);
                        rEditText.setText(answer.otherValue);
                        lastEditText = rEditText;
                    }

                } else
                {
                    rb.setChecked(false);
                }

                // Only buttons that were actually built are added to this list.
                listRadioButtons.add(rb);
            }
        }

        addView(choiceGroup);
    }

    @Override
    protected void doLayout()
    {
        super.doLayout();

        for (RadioButton item : listRadioButtons)
        {
            // On API level 17 and above each button gets 15 px padding on all sides; on level 16
            // and below it gets 10 px padding between its drawable and its text instead.
            if (Build.VERSION.SDK_INT > 16)
            {
                item.setPadding(15, 15, 15, 15);
            }
            else
            {
                item.setCompoundDrawablePadding(10);
            }

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(layoutParams);
            item.setMinimumHeight(40);

            item.setTextSize(18);
            item.setTextColor(activity.getResources().getColor(R.color.choicesForeground));
        }
    }

    @Override
    public void fireNextEvent()
    {

        hideError();

        // Only choices that have an "other" box are updated; the text is copied even when that
        // choice is not the one checked.
        for (Answer answer : this.question.choicesList)
        {
            if (this.otherTextBoxes.containsKey(answer.value))
            {
                answer.otherValue = this.otherTextBoxes.get(answer.value)
                        .getText().toString();
            }
        }

    }

    @Override
    public void onGlobalLayout()
    {
        activity.checkScrollReachedBottom();
    }

    @Override
    public void fireInfoImageEvent()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Single-choice behaviour is kept by hand here. The group and the last button are
        // unchecked, the last "other" box is hidden, and only then is the clicked button checked.
        Log.d("test", "onclick clicked");
        if (v.getId() == R.id.infoImageButton)
        {
            this.displayInfo(v);
        }
        else
        {
            Log.d("test", "RadioButton clicked");
            // clearCheck only reaches buttons that are direct children of the group. Buttons
            // nested in a LinearLayout are unchecked through lastRadioChecked on the next line.
            choiceGroup.clearCheck();

            if (lastRadioChecked != null)
                lastRadioChecked.setChecked(false);

            if (lastEditText != null)
            {
                lastEditText.setVisibility(View.GONE);
                lastEditText = null;
            }

            lastRadioChecked = (RadioButton) v;
            lastRadioChecked.setChecked(true);
            lastRadioChecked.invalidate();

            Answer ans = (Answer) v.getTag();

            // If the clicked choice allows an "other" value, its box is shown and remembered so
            // the next click can hide it.
            if (ans.showOtherOption())
            {
                lastEditText = this.otherTextBoxes.get(ans.value);

                lastEditText.setVisibility(View.VISIBLE);
            }

            // The choice is recorded at click time; fireNextEvent only adds the "other" text.
            this.question.setSelectedAnswer(ans);

        }
    }

}
