/*
 * Maps a question's type string, compared without regard to case, to the view that renders it; a
 * type matching no branch returns null, so callers must check the result. Choice questions split
 * three ways: multiple selection gets checkboxes, otherwise an unexpanded choice gets a dropdown
 * and an expanded one gets radio buttons.
 */
package com.fenvalio.activity.elabquestionsview;

import android.app.Activity;
import android.util.Log;

import com.fenvalio.datamodel.elabquestions.Question;

public class QuestionViewFactory {

	private final static String TAG = "QuestionViewFactory";

	public static QuesBaseView GetView(Activity mContext, Question q) {

		QuesBaseView result = null;
		String strType = q.strQuesType;
		Log.i(TAG, strType);

		if (strType.equalsIgnoreCase("input") || strType.equalsIgnoreCase("text")
				|| strType.equalsIgnoreCase("number")) {

			result = new QuesShortTextView(mContext, q);

		} else if (strType.equalsIgnoreCase("textarea")) {

			result = new QuesTextLongView(mContext, q);

		} else if (strType.equalsIgnoreCase("dollar")) {

			result = new QuesDollarTextView(mContext, q);

		} else if (strType.equalsIgnoreCase("formextra_plain")) {

			result = new QuesTextDisplayView(mContext, q);

		} else if (strType.equalsIgnoreCase("choice")) {

			if (q.bMultiple == true)
				result = new QuesCheckboxView(mContext, q);
			else {
				if (q.bExpanded == false)
					result = new QuesDropdownView(mContext, q);
				else
					result = new QuesRadioView(mContext, q);
			}
		} else if(strType.equalsIgnoreCase("search_trigger")) {
			
			// search_trigger and web_link share one view class and differ only in the boolean
			// flag, which is true here and false for web_link.
			result = new QuesControlledSearchView(mContext, q,true); 
			
		} else if(strType.equalsIgnoreCase("web_link")) {
			
			result = new QuesControlledSearchView(mContext, q,false); 
			
		}

		return result;
	}

}
