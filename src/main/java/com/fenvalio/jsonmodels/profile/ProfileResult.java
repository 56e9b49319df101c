/*
 * Wraps the profile object from the data key and turns its stored values into zero-based positions
 * for selection lists. The Hispanic and income values are matched, ignoring case, against app
 * string resources looked up through the given Context, and gender is mapped from its int code.
 * Every method reads profileData, so it must be set before any call.
 */
package com.fenvalio.jsonmodels.profile;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;
import com.fenvalio.utils.Utilities;
import com.shopalongapp.R;

public class ProfileResult extends BaseResult {

	@SerializedName("data")
	public ProfileData profileData;


	/**
	 * Returns 0 when the value equals the not_spanish string or matches no option; otherwise it
	 * returns 1 to 4 in the order mexican, rican, cuban, other_spanish. For example, a stored
	 * value equal to the cuban string, ignoring case, gives 3.
	 */
	public int getHispanicIndex(Context context) {

		int selectdHispanicIndex = 0;

		// Throws NullPointerException when profileData is null; a null isHispanic gives 0.
		if (profileData.isHispanic != null && !profileData.isHispanic.equalsIgnoreCase(context.getResources().getString(R.string.not_spanish))) {
			if (profileData.isHispanic.equalsIgnoreCase(context.getResources().getString(R.string.mexican))) {
				selectdHispanicIndex = 1;
			}
			else if (profileData.isHispanic.equalsIgnoreCase(context.getResources().getString(R.string.rican))) {
				selectdHispanicIndex = 2;
			}
			else if (profileData.isHispanic.equalsIgnoreCase(context.getResources().getString(R.string.cuban))) {
				selectdHispanicIndex = 3;
			}
			else if (profileData.isHispanic.equalsIgnoreCase(context.getResources().getString(R.string.other_spanish))) {
				selectdHispanicIndex = 4;
			}
			else if (Utilities.IsNullOrEmptyWhiteSpace(profileData.isHispanic)) {
				// Default
			}
		}

		return selectdHispanicIndex;

	}

	/**
	 * Maps householdIncome onto 0 to 10: the upto_22500 string, a null value and any unmatched
	 * value give 0, and each higher bracket from upto_29999 to more_150000 adds one. A value
	 * matching upto_49999, ignoring case, yields 3.
	 */
	public int getIncomeIndex(Context context) {

		int selectdIncomeIndex = 0;

		// A null householdIncome gives 0.
		if (profileData.householdIncome != null && !profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_22500))) {
			if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_29999))) {
				selectdIncomeIndex = 1;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_39999))) {
				selectdIncomeIndex = 2;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_49999))) {
				selectdIncomeIndex = 3;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_59999))) {
				selectdIncomeIndex = 4;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_69999))) {
				selectdIncomeIndex = 5;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_79999))) {
				selectdIncomeIndex = 6;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_89999))) {
				selectdIncomeIndex = 7;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_99999))) {
				selectdIncomeIndex = 8;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.upto_149999))) {
				selectdIncomeIndex = 9;
			}
			else if (profileData.householdIncome.equalsIgnoreCase(context.getResources().getString(R.string.more_150000))) {
				selectdIncomeIndex = 10;
			}
			else if (Utilities.IsNullOrEmptyWhiteSpace(profileData.householdIncome)) {
				// Default
			}
		}

		return selectdIncomeIndex;

	}

	/**
	 * Gender code 1 gives index 0, and every other code, including 0 and negatives, gives index 1.
	 */
	public int getGenderIndex() {

		int selectdGenderIndex = 0;

		if (profileData.gender == 1) {
			selectdGenderIndex = 0;
		}
		else {
			selectdGenderIndex = 1;
		}

		return selectdGenderIndex;
	}

}
