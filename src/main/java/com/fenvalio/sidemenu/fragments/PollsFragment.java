/*
 * Reuses the elaboration-questions screen as the side menu's polls page. After the base view
 * setup, it flags the shared activity model for polls with a cancel button, pins the question
 * scroll view to the top, hides the banner and requests the questions.
 */
package com.fenvalio.sidemenu.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.shopalongapp.R;

public class PollsFragment extends ElabQuestionsFragment {
    private RelativeLayout layoutBanner;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activityModel != null) {
            activityModel.displayCancelButton = true;
            activityModel.showPolls = true;
        }
        PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_POLLS;

        ScrollView internalQuesScrollView = (ScrollView) view.findViewById(R.id.internalQuesScrollView);
        // The existing layout params are edited in place, so the scroll view keeps its other rules
        // and gains top alignment.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) internalQuesScrollView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        internalQuesScrollView.setLayoutParams(layoutParams);
        layoutBanner = (RelativeLayout) view.findViewById(R.id.layoutBanner);
        layoutBanner.setVisibility(View.GONE);
        getElabQuestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Marks polls again as the current side menu entry on each resume, because other
            // screens write the same static field.
            PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_POLLS;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
