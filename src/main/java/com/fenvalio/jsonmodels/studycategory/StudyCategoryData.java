/*
 * Holds the study categories from the list key together with user_study_id, and converts between
 * category names, ids and positions. getStudyCategories builds the display names behind a leading
 * placeholder, while the lookups search studyCategoryItems directly.
 */
package com.fenvalio.jsonmodels.studycategory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudyCategoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("user_study_id")
	public String user_study_id;

	@SerializedName("list")
	public List<StudyCategoryItem> studyCategoryItems;

	private ArrayList<String> listStudyCategoryItems;

	public StudyCategoryData() {
		studyCategoryItems = new ArrayList<StudyCategoryItem>();
	}

	/**
	 * Rebuilt on each call; position 0 holds the placeholder, so item i appears at position i+1.
	 */
	public ArrayList<String> getStudyCategories() {
		listStudyCategoryItems = new ArrayList<String>();
		listStudyCategoryItems.add("Please pick category"); // Mock "Please pick" option
		for (int i=0;i<studyCategoryItems.size();i++) {
			listStudyCategoryItems.add(studyCategoryItems.get(i).name);
		}
		return listStudyCategoryItems;
	}

	/**
	 * The first name that matches, ignoring case, wins; returns an empty string when none match.
	 */
	public String getStudyCategoryItemId(String itemName) {
		String id = "";
		for (int i=0;i<studyCategoryItems.size();i++) {
			if (studyCategoryItems.get(i).name.equalsIgnoreCase(itemName)) {
				id = studyCategoryItems.get(i).id;
				break;
			}
		}
		return id;
	}

	/**
	 * Matches ids against the decimal text of categoryId, so 12 matches "12" but not "012";
	 * returns the index in studyCategoryItems, or -1.
	 */
	public int getSelectedStudyCategoryPosition(int categoryId) {
		int categoryPosition = -1;
		for (int i=0;i<studyCategoryItems.size();i++) {
			if (studyCategoryItems.get(i).id.equalsIgnoreCase(Integer.toString(categoryId))) {
				categoryPosition = i;
				break;
			}
		}
		return categoryPosition;
	}
}
