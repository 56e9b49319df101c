/*
 * Shows one full-width button that opens WebViewActivity, either to run a preset search query or
 * to visit a web link, depending on the flag given to the constructor. generateUI creates the
 * button in setData and then styles it in doLayout. onClick builds the intent and starts it for a
 * result with a request code that matches the mode. In the web-link mode it first records a "done"
 * answer on the question through addCollateralAnswer. Each layout pass is passed on to the host so
 * it can check the scroll position.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.fenvalio.datamodel.elabquestions.Answer;
import com.fenvalio.datamodel.elabquestions.Question;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.utils.Utilities;
import com.fenvalio.webview.WebViewActivity;
import com.shopalongapp.R;

public class QuesControlledSearchView extends QuesBaseView implements
        android.view.View.OnClickListener
{

    static private final String TAG = "Controlled search view";

    /**
     * Set once in the constructor; it chooses the button label, the intent extras and the request
     * code.
     */
    private boolean isControlledSearch;
    private Button searchButton;
    /**
     * The same object as the Activity passed in, held as QuestionsHost so it can be asked for
     * strings, for checkScrollReachedBottom and to start activities.
     */
    private QuestionsHost activity;
    private Typeface MuseoSans500;

    public QuesControlledSearchView(Activity act, Question ques,
                                    boolean controlledFlag)
    {
        super(act, ques);

        // The cast means this view can only be built by a QuestionsHost; any other Activity
        // throws ClassCastException here.
        this.activity = (QuestionsHost) act;
        this.isControlledSearch = controlledFlag;
        MuseoSans500 = Typeface.createFromAsset(
                act.getAssets(), "fonts/MuseoSans_500-webfont.ttf");
    }

    /**
     * Leaves the question unchanged; the only answer this view records is the one set in onClick
     * for the web-link mode.
     */
    @Override
    public void fireNextEvent()
    {

    }

    @Override
    public void fireInfoImageEvent()
    {

    }

    @Override
    public void generateUI()
    {

        // setData must run first, because doLayout styles searchButton, and setData is what
        // creates it.
        setData();
        doLayout();
    }

    @Override
    protected void setData()
    {
        super.setData();

        searchButton = new Button(this.getContext());

        // In controlled mode the label is searchLabel when it has non-blank text; otherwise it is
        // the search_for string with searchQuery appended, so a query "shoes" reads as that prefix
        // followed by "shoes". In web-link mode the label is webLabel.
        if (this.isControlledSearch)
        {
            if (Utilities.IsNullOrEmptyWhiteSpace(this.question.searchLabel))
                this.searchButton.setText(activity.getString(R.string.search_for)
                        + this.question.searchQuery);
            else
                this.searchButton.setText(this.question.searchLabel);
        }
        else
            this.searchButton.setText(this.question.webLabel);

        // The view is its own listener, so onClick has to tell this button apart from the info
        // button by id.
        this.searchButton.setOnClickListener(this);

        addView(searchButton);

    }

    @Override
    protected void doLayout()
    {
        super.doLayout();

        LayoutParams selectedAnswerLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels and are not scaled by screen density.
        selectedAnswerLayoutParams.setMargins(15, 25, 15, 0);

        searchButton.setGravity(Gravity.CENTER_VERTICAL);
        searchButton.setLayoutParams(selectedAnswerLayoutParams);
        searchButton.setBackgroundResource(R.drawable.selector_signin);
        searchButton.setTypeface(MuseoSans500);
        searchButton.setTextColor(activity.getResources().getColor(
                R.color.white));
        searchButton.setTextSize(18);

    }

    @Override
    public void onClick(View v)
    {
        Intent in = null;
        // The info button shares this listener; a click from any other view is treated as a click
        // on the search button.
        if (v.getId() == R.id.infoImageButton)
        {
            this.displayInfo(v);

        }
        else
        {
            in = new Intent(getContext(), WebViewActivity.class);
            in.putExtra("NavigatingFromCollateral", false);

            if (this.isControlledSearch)
            {
                in.putExtra("ControlledSearch", true);
                in.putExtra("GoogleSearch", this.question.searchQuery);
                // The request code lets the host tell a returning search apart from a returning
                // web link.
                activity.startActivityForResult(in, PreferenceHelper.IS_CONTROLLED_SEARCH);
            }
            else
            {
                // In web-link mode, opening the link counts as answering: the done_text string is
                // stored as the selected answer before the page opens.
                String strAns = activity.getString(R.string.done_text);
                this.addCollateralAnswer(strAns);

                in.putExtra("ControlledSearch", false);
                in.putExtra("GoogleSearch", this.question.webLinkUrl);
                // The URL goes under the same GoogleSearch key as a search query.
                activity.startActivityForResult(in, PreferenceHelper.WEB_LINK);
            }
        }
    }

    @Override
    public void addCollateralAnswer(String strAns)
    {
        // Runs the base handling first, then stores a new Answer with strAns as its label as the
        // question's selected answer.
        super.addCollateralAnswer(strAns);

        Answer ans = new Answer();
        ans.setLabel(strAns);
        this.question.setSelectedAnswer(ans);

        Log.i(TAG, "Answer ADDED");
    }

    @Override
    public void onGlobalLayout()
    {
        activity.checkScrollReachedBottom();
    }

}
