/*
 * Shows the user's account page in a web view, as ShoppingListFragment shows the shopping list.
 * SideMenuParentActivity passes the dashboard's account_auto_login address as the "URL" argument
 * when it first creates this fragment.
 */
package com.fenvalio.sidemenu.fragments;

import com.fenvalio.sidemenu.SideMenuParentActivity;

public class ProfileWebViewFragment extends ShoppingListFragment {

	public ProfileWebViewFragment() {
		sideMenuPosition = SideMenuParentActivity.SIDEMENU_PROFILE;
	}
}
