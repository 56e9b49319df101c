/*
 * Shows the page named by the intent's "url" extra in a WebView, with JavaScript, zoom controls
 * and plugins enabled. The nested client keeps link navigation inside the same WebView, sets the
 * title text to a loading string when a page starts and to the app name when it finishes, and
 * shows a toast when a load fails. If setup throws, the activity closes.
 */
package com.fenvalio.commons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.shopalongapp.R;

public class WebViewDialog extends SherlockActivity
{
	private static final String TAG = "WebViewDialog";

	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so it applies to the window that call creates.
		this.setTheme(R.style.Theme_Sherlock_Light_NoActionBar);
		super.onCreate(savedInstanceState);
		setContentView(com.shopalongapp.R.layout.webview);
		setViews();
	}

	private void setViews()
	{
		// getExtras can be null when the intent has no extras; the exception that follows is
		// caught below and closes the activity.
		Bundle extras = getIntent().getExtras();

		try
		{
			String URL = extras.getString("url");
			Log.i(TAG, "Loading URL - " + URL);
			WebView webView = (WebView) findViewById(R.id.webview);
			titleView = (TextView) findViewById(R.id.title);

			webView.getSettings().setJavaScriptEnabled(true);

			// more complex configuration
			WebSettings webViewSettings = webView.getSettings();
			webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webViewSettings.setJavaScriptEnabled(true);
			webViewSettings.setBuiltInZoomControls(true);
			webViewSettings.setPluginState(WebSettings.PluginState.ON);
			webView.setWebViewClient(new FenvalioWebViewClient());

			// A missing URL leaves the activity open with an empty WebView.
			if (URL != null)
			{
				webView.loadUrl(URL);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
		}
	}

	public class FenvalioWebViewClient extends WebViewClient
	{
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			Log.e(TAG, "ErrCode -" + errorCode + " Desc -" + description
					+ " URL -" + failingUrl);
			Toast.makeText(WebViewDialog.this, "Oh no! " + description,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.d(TAG, "URL is - " + url);
			// Each link is loaded in this same WebView, and returning true stops the default
			// handling of the navigation.
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// titleView is assigned in setViews before this client is attached, so it is set when
			// these callbacks run.
			titleView.setText(getResources().getString(R.string.app_name));
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			titleView.setText(getString(R.string.loading_text));
		}

	}
}
