/*
 * Shows the study instructions page in a web view. onCreate checks connectivity, sets up the
 * WebView and starts InstructionUsecase.loadHtml on a new thread. The listener callbacks arrive on
 * that thread, so each one posts its work with runOnUiThread. Posted runnables run in order, so
 * onStartLoadHtml assigns pd before either finish callback hides it. On success the page at the
 * returned instructions_url is loaded; on failure an OK dialog shows the Result message.
 */
package com.fenvalio.instructions;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.instruction.InstructionResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.MyWebView;
import com.shopalongapp.R;

public class InstructionWebViewActivity extends MIActivity implements InstructionListener {

	private MyWebView webView;

	InstructionUsecase instructionUsecase;

	private ProgressDialog pd;

	private BusyIndicator busyIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before the base onCreate so it is in place when the layout is set up.
		setTheme(R.style.AppThemeList);
		super.onCreate(savedInstanceState, R.layout.activity_web_view);

		// Check Internet connection is available or not
		if (!HttpManager.isNetAvailable(this)) {
			AlertDialogUtils.showOKDialog(this, getResources().getString(
					R.string.connection_error_caption), getResources()
					.getString(R.string.internet_connection_error));
		} else {

			Analytics.logEvent("on page setGeofenceID", "page setGeofenceID", "Instruction web view activiy");

			webView = (MyWebView) findViewById(R.id.webview);

			webView.setWebViewClient(new MyWebViewClient());

			// Enable Javascript
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Overview mode with a wide viewport opens the page zoomed out to fit the screen
			// width.
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDefaultTextEncodingName("utf-8");

			instructionUsecase = new InstructionUsecase();
			instructionUsecase.setListener(this);

			busyIndicator = new BusyIndicator(this);

			// Keeps the blocking network call off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					instructionUsecase.loadHtml();
				}
			}).start();
		}

	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
	public void onStartLoadHtml() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pd = busyIndicator.show("", InstructionWebViewActivity.this
						.getString(R.string.loading_text));

			}
		});
	}

	@Override
	public void onFinishSuccessfulLoadHtml(Result result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// This extra is present here because loadHtml reaches this callback only after
				// deserialiseJson succeeded and stored it.
				final InstructionResult response = (InstructionResult) result
						.getExtras("ExtraParamsResult");
				busyIndicator.hide(pd);

				webView.loadUrl(response.data.instructions_url);

			}
		});
	}

	@Override
	public void onFinishInvalidLoadHtml(Result result) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialogUtils
						.showOKDialog(
								InstructionWebViewActivity.this,
								InstructionWebViewActivity.this
										.getString(R.string.connection_error_caption),
								result.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Analytics errors are caught so that a logging failure does not stop the activity from
		// resuming.
		try {
			Analytics.logPageView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onHomeBackPress() {
	}
}
