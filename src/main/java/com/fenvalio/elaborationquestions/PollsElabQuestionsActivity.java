/*
 * Poll variant of the question screen. After the base setup, it marks the model as a poll with
 * Cancel shown. When offline, it only shows the connection-error dialog. Otherwise it pins the
 * question scroll view to the top, hides the banner and starts the fetch. Because showPolls is set
 * first, getElabQuestions takes the background poll path.
 */
package com.fenvalio.elaborationquestions;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.shopalongapp.R;

public class PollsElabQuestionsActivity extends ElabQuestionsActivity
{

    private RelativeLayout layoutBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(activityModel != null)
        {

            activityModel.displayCancelButton = true;
            activityModel.showPolls = true;
        }

        isHomeCalledFinish = true;
        // No fetch is started while offline, so no question appears on this screen.
        if (!HttpManager.isNetAvailable(this))
        {
            String header = getResources().getString(R.string.connection_error_caption);
            String msg = getResources().getString(R.string.internet_connection_error);
            AlertDialogUtils.showOKDialog(PollsElabQuestionsActivity.this, header, msg);

        }else{
            ScrollView internalQuesScrollView = (ScrollView)findViewById( R.id.internalQuesScrollView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)internalQuesScrollView.getLayoutParams();
            // Aligning the scroll view to the parent top lets it take the space of the hidden
            // banner.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            internalQuesScrollView.setLayoutParams(layoutParams);
            
            layoutBanner = (RelativeLayout) findViewById(R.id.layoutBanner);
            layoutBanner.setVisibility(View.GONE);
            getElabQuestions();
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }
   
}
