/*
 * Builds simple views for screens that assemble layouts in code: an inflated section header, a
 * plain text view, a fixed-height spacer, a gray line and an indeterminate horizontal progress
 * bar. Each call creates a new view from the given activity, not yet attached to any parent.
 */
package com.fenvalio.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shopalongapp.R;

public class ViewUtils {

	public static TextView getHeaderView(String heading, Activity activity) {
		// Inflated with no parent, so layout parameters on the root of the layout file are
		// ignored.
		TextView hview = (TextView) activity.getLayoutInflater()
				.inflate(R.layout.sectionheader, null);
		hview.setText(heading);
		return hview;
	}

	public static TextView getTextView(String text, Activity activity) {
		TextView tview = new TextView(activity);
		tview.setText(text);
		return tview;
	}

	public static View getVerticalSpacerView(Activity activity) {
		View spacerView = new View(activity);
		// The 20 is raw pixels, not density-independent units, so the gap looks smaller on denser
		// screens.
		spacerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 20));
		return spacerView;
	}

	public static View getHorizontalLineView(Activity activity) {
		View view = new View(activity);
		// No layout params are set, so the caller must give the line its size.
		view.setBackgroundResource(R.color.light_gray);
		return view;
	}

	public static ProgressBar getLoadingProgressBar(Activity activity) {
		ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(true);
		return progressBar;
	}

}
