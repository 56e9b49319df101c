/*
 * Shows instructions in a web view whose address is fetched by InstructionUsecase. onViewCreated
 * checks connectivity first: with no network it only shows an alert. Otherwise it configures the
 * web view, registers itself as the use case's listener and runs loadHtml on a plain background
 * thread. Each listener callback posts its work through runOnUiThread. Start shows a busy dialog,
 * success hides it and loads the returned instructions_url, and failure shows the message in an OK
 * dialog.
 */
package com.fenvalio.sidemenu.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.instructions.InstructionListener;
import com.fenvalio.instructions.InstructionUsecase;
import com.fenvalio.jsonmodels.instruction.InstructionResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.preferences.PreferenceHelper;
import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.MyWebView;
import com.shopalongapp.R;

public class InstructionFragment extends SherlockFragment implements InstructionListener{
	
	private static final String TAG = "InstructionFragment";
	/**
	 * Dialog returned by busyIndicator.show in onStartLoadHtml, then passed back to hide on
	 * success or failure.
	 */
	private ProgressDialog pd;
	private MyWebView webView;
	private SideMenuParentActivity sideMenuParentActivity;
	private View parentView;
	InstructionUsecase instructionUsecase;
	private BusyIndicator busyIndicator;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.activity_web_view, container, false);
		return parentView;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
		PreferenceHelper.sideMenuActiviyArrowPosition = SideMenuParentActivity.SIDEMENU_INSTRUCTIONS;
		
		// Without a connection none of the fields below are set, so webView, instructionUsecase
		// and busyIndicator stay null on this path.
		if (!HttpManager.isNetAvailable(sideMenuParentActivity)){
			
			AlertDialogUtils.showOKDialog(sideMenuParentActivity, getResources().getString(R.string.connection_error_caption), getResources().getString(R.string.internet_connection_error));
		}
		else{
			
			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", "Instruction web view activiy");
			webView = (MyWebView) view.findViewById(R.id.webview);
			webView.setWebViewClient(new MyWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			// Overview mode together with a wide viewport scales the page to fit the screen width,
			// and built-in zoom lets the user enlarge it.
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			
			instructionUsecase = new InstructionUsecase();
			instructionUsecase.setListener(this);
			busyIndicator = new BusyIndicator(sideMenuParentActivity);
			
			// Load the instructions off the UI thread
			new Thread(new Runnable() {
				public void run() {
					instructionUsecase.loadHtml();
				}
			}).start();
		}
		
  	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	public void setupViews() {

	}
	
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // Returning false keeps every link loading inside this WebView instead of handing it
             // to another app.
             return false;
			}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
        
			super.onPageFinished(view, url);
			}
		}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		sideMenuParentActivity = (SideMenuParentActivity) activity;
	}

	@Override
	public void onStartLoadHtml() {
		
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if (isAdded()){
					pd = busyIndicator.show("", getString(R.string.loading_text));
				}
				
			}
		});
		
	}

	@Override
	public void onFinishSuccessfulLoadHtml(final Result result) {
		
		sideMenuParentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The payload is read from the Result extras under ExtraParamsResult and must be
				// an InstructionResult; its data.instructions_url is the page loaded.
				InstructionResult response = (InstructionResult) result.getExtras("ExtraParamsResult");
				busyIndicator.hide(pd);
				webView.loadUrl(response.data.instructions_url);

			}
		});
	}

	@Override
	public void onFinishInvalidLoadHtml(final Result result) {
		
		// The failure path is skipped once the fragment is detached, because getString and the
		// dialog need a live host; the success callback does not check this.
		if (isAdded()){
			
			sideMenuParentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					AlertDialogUtils.showOKDialog(sideMenuParentActivity, getString(R.string.connection_error_caption), result.getMessage());
					busyIndicator.hide(pd);
					
				}
			});
		}
	}
		

}
