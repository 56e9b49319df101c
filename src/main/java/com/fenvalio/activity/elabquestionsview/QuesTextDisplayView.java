/*
 * Shows a plain text view under the question and collects no answer; fireNextEvent only hides any
 * error, and layout passes are passed on to the host's scroll check.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvalio.datamodel.elabquestions.Question;
import com.shopalongapp.R;

public class QuesTextDisplayView extends QuesBaseView {

    private TextView simpleTextView;

    public QuesTextDisplayView(Activity act, Question screen) {
        super(act, screen);

    }

    @Override
    public void generateUI() {
        // setData must run first, because doLayout styles simpleTextView, and setData is what
        // creates it.
        setData();
        doLayout();
    }

    @Override
    protected void setData() {
        super.setData();
        simpleTextView = new TextView(this.getContext());

        addView(simpleTextView);
    }

    @Override
    protected void doLayout() {
        super.doLayout();
        // The view fills the width and is at least 50 px tall; the margins are in raw pixels.
        LayoutParams selectedAnswerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        selectedAnswerLayoutParams.setMargins(0, 15, 15, 0);

        simpleTextView.setLayoutParams(selectedAnswerLayoutParams);
        simpleTextView.setMinHeight(50);
        simpleTextView.setTextSize(15);
        simpleTextView.setTextColor(activity.getResources().getColor(R.color.choicesForeground));

    }

    @Override
    public void fireNextEvent() {

        hideError();
    }

    @Override
    public void fireInfoImageEvent() {
    }

    @Override
    public void onClick(View v) {
        // Only the info button is handled; other clicks are ignored.
        if (v.getId() == R.id.infoImageButton) {
            this.displayInfo(v);
        }
    }

    @Override
    public void onGlobalLayout() {
        activity.checkScrollReachedBottom();
    }
}
