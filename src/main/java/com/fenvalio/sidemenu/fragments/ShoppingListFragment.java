/*
 * Shows the user's shopping list (planned purchases) in a web view. SideMenuParentActivity passes
 * the dashboard's myPlannedPurchases url as the "URL" argument when it first creates this
 * fragment. With no network only an alert is shown; otherwise the web view is configured and
 * loads that address, keeping every link inside the web view. ProfileWebViewFragment shows its
 * own address the same way.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.commons.Analytics;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.MyWebView;
import com.shopalongapp.R;

public class ShoppingListFragment extends SherlockFragment {

	private final String TAG = getClass().getSimpleName();
	/** The side menu row this screen belongs to. */
	protected int sideMenuPosition = SideMenuParentActivity.SIDEMENU_MY_SHOPPING_LIST;
	private MyWebView webView;
	private SideMenuParentActivity sideMenuParentActivity;
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_web_view, container, false);
		return parentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
		PreferenceHelper.sideMenuActiviyArrowPosition = sideMenuPosition;

		if (!HttpManager.isNetAvailable(sideMenuParentActivity)) {

			AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		}
		else {

			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", TAG);
			webView = (MyWebView) view.findViewById(R.id.webview);
			webView.setWebViewClient(new MyWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDefaultTextEncodingName("utf-8");

			// The address was bound once, when SideMenuParentActivity created this fragment.
			webView.loadUrl(getArguments().getString("URL"));
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link loading inside this WebView instead of handing it
			// to another app.
			return false;
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			PreferenceHelper.sideMenuActiviyArrowPosition = sideMenuPosition;
			Analytics.logPageView(sideMenuParentActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
