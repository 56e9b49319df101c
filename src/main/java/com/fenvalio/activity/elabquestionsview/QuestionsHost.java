package com.fenvalio.activity.elabquestionsview;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * The activity that shows the question views: ElabQuestionsActivity, or SideMenuParentActivity for
 * the drawer's ElabQuestionsFragment. An activity already has every method but the last.
 */
public interface QuestionsHost {

	Resources getResources();

	String getString(int resId);

	LayoutInflater getLayoutInflater();

	void startActivityForResult(Intent intent, int requestCode);

	void checkScrollReachedBottom();
}
