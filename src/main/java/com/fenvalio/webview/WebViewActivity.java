/*
 * Shows a web page and records two things about how the user uses it: whether they scrolled to the
 * bottom of the first page, and the first link they followed. onCreate reads intent extras to
 * choose what to load. A URL can go straight into the web view, or its HTML can be fetched on a
 * worker thread through GoogleSearchUseCase, whose listener callbacks move UI work back with
 * runOnUiThread. When Done is pressed, the same extras decide whether the metadata is posted,
 * returned as JSON in the activity result, or dropped. MyWebViewClient updates firstLinkClick,
 * isFirstPage and disableProgessBarInActionbar as navigation happens.
 */
package com.fenvalio.webview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.fenvalio.commons.Analytics;
import com.fenvalio.commons.MIActivity;
import com.fenvalio.commons.Result;
import com.fenvalio.datamodel.BusyIndicator;
import com.fenvalio.jsonmodels.googlesearch.PostMetaData;
import com.fenvalio.network.HttpManager;
import com.fenvalio.utils.AlertDialogUtils;
import com.fenvalio.utils.MyWebView;
import com.shopalongapp.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebViewActivity extends MIActivity implements GoogleSearchListener{

	// variable to track event states
	private boolean didScrollBottom  = false;
	/**
	 * The empty string means no link has been recorded yet, so only the first qualifying
	 * navigation is stored.
	 */
	private String firstLinkClick = "";
	/**
	 * Becomes false once a link is recorded; after that, reaching the bottom no longer sets
	 * didScrollBottom.
	 */
	private boolean isFirstPage= true;
	/**
	 * Kept as a field so the worker Runnables can read it; it is always assigned before their
	 * thread starts.
	 */
	private String url;

	private static final String TAG = "WebViewActivity";
	private MyWebView webView;
	private GoogleSearchUseCase useCase;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;
	/**
	 * MyWebViewClient sets this false while a page loads and true when it finishes;
	 * onCreateOptionsMenu reads it.
	 */
	private boolean disableProgessBarInActionbar=true;

	private WebViewActivity getActivity(){
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_web_view);
		useCase = new GoogleSearchUseCase();
		useCase.setListener(this);
		busyIndicator=new BusyIndicator(this);
		// With no connection only the dialog is shown and webView stays null, which onKeyDown
		// checks before using it.
		if(!HttpManager.isNetAvailable(this)){
			AlertDialogUtils.showOKDialog(WebViewActivity.this,getResources().getString(R.string.connection_error_caption),getResources().getString(R.string.internet_connection_error));
		}
		else{
			Analytics.logEvent("on page setGeofenceID", "Page setGeofenceID", "Web view activity");
			isHomeCalledFinish = true;
			webView=(MyWebView) findViewById(R.id.webview);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportMultipleWindows(true);
			webView.setWebViewClient(new MyWebViewClient());
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDefaultTextEncodingName( "utf-8" );
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.setFocusableInTouchMode(true);
			webView.setFocusable(true);
			webView.setHapticFeedbackEnabled(true);
			webView.setClickable(true);

			// The first true flag wins, in this order: collateral, controlled search, receipt
			// detail, then the default of loading GoogleSearch as a URL.
			if(getIntent().getExtras().getBoolean("NavigatingFromCollateral"))
			{
				Analytics.logEvent("page_action", "Page setGeofenceID", "Navigated from collateral view to google page");
				// GoogleSearch is used as a query term here, but as a full URL in the last two
				// branches.
				webView.loadUrl("https://www.google.com/search?q="+getIntent().getExtras().getString("GoogleSearch"));
			}else if(getIntent().getExtras().getBoolean("ControlledSearch")){
				Analytics.logEvent("page_action", "Page setGeofenceID", "controlled search web view");
				url=HttpManager.buildURL("study/search-trigger?search_query=");
				Log.d(TAG, "Controlled Search URL - "+url);
				try {
					// Encoding keeps the term as one query value; for example, "red shoes" becomes
					// "red+shoes".
					url+=URLEncoder.encode(getIntent().getExtras().getString("GoogleSearch"),"UTF-8");
					Log.d(TAG, "Controlled Search URL - "+url);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					// Returning here leaves the scroll and touch listeners below unattached.
					return;
				}

				// loadGoogleHtml blocks on the network and calls its listener on this worker
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "Controlled Search URL for loadGoogleHtml - "+url);
						useCase.loadGoogleHtml(url);
					}
				}).start();
			}else if(getIntent().getExtras().getBoolean("NavigatingFromReceiptDetailScreen")){

				url= getIntent().getExtras().getString("GoogleSearch");

				// PDF links load directly in the web view; other receipt URLs have their HTML
				// fetched through the use case.
				if(getIntent().getExtras().getBoolean("NavigatingFromReceiptDetailScreenToLoadPDF")){
					webView.loadUrl(url);
				}
				else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							useCase.loadGoogleHtml(url);
						}
					}).start();
				}
			}else{
				url=getIntent().getExtras().getString("GoogleSearch");
				webView.loadUrl(url);
			}
			webView.setOnBottomReachedListener(new MyWebView.OnBottomReachedListener() {
				@Override
				public void onBottomReached(View v) {
					// Only the first page counts, so a bottom reached after a link click is logged
					// but not recorded.
					if(isFirstPage)
						didScrollBottom=true;
					Analytics.logEvent("page_action", "Scroll event", "Scroll reached to end of web view");
				}
			}, 50);
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Taking focus on touch down or up lets the web view receive key input;
					// returning false still lets it handle the touch.
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus())
						{
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
		}
	}


	// Fetches the page, saves a copy to external storage and shows it in the web view
	void loadUrlWithCustonCss(String url)
	{
		// The thread policy is relaxed so the Jsoup fetch below can run on whichever thread calls
		// this.
		StrictMode.ThreadPolicy policy = new 
				StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {
			String htmlData="";
			Document doc = Jsoup.connect(url).get();
			htmlData= doc.html();

			Jsoup.connect(url).response().charset();

			String path=Environment.getExternalStorageDirectory()+ File.separator + "file.html";
			File file = new File(path);

			// Create the file if it doesn't exist yet
			file.createNewFile();

			PrintWriter out = new PrintWriter(file, "utf-8");

			out.write(htmlData);
			out.close();
			// loadData takes percent-encoded content, but URLEncoder writes spaces as '+', so
			// those are turned back into spaces. For example, "a b" becomes "a+b" and then "a b",
			// while a literal '+' was already encoded as %2B and is left alone.
			webView.loadData(URLEncoder.encode(htmlData, "utf-8").replaceAll("\\+", " "),"text/html; charset=utf-8", "utf-8");



		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SpannableString span = new SpannableString(getString(R.string.done_btn_text));
		// The span colours the whole Done title white.
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, span.length(), 0);

		// Menu.FIRST + 3 is the ID that onOptionsItemSelected matches for Done.
		MenuItem submitMenuItem=menu.add(Menu.NONE, Menu.FIRST + 3, 1, span);
		submitMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		submitMenuItem.setVisible(true);
		submitMenuItem.setTitle(span);

		// The menu is rebuilt on every supportInvalidateOptionsMenu call, so the spinner item
		// exists only while a page is loading.
		if(!disableProgessBarInActionbar){
			MenuItem menuItem = menu.add(Menu.NONE, Menu.FIRST + 4, 0, "");
			ProgressBar  view = new ProgressBar(this);
			menuItem.setActionView(view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId())
		{
		case  Menu.FIRST+3:
			// The flags are checked in the same order as in onCreate, so the way a result is
			// returned matches how the page was opened.
			if(getIntent().getExtras().getBoolean("NavigatingFromCollateral"))
			{
				Analytics.logEvent("Done button", "done button press", "done button presed on navigatnig from Colletral view");
				// The object is final so the Runnable can capture it; on success,
				// onFinishSuccessfulPostMetaData finishes the activity.
				final PostMetaData postMetaData=new PostMetaData(didScrollBottom, firstLinkClick);
				postMetaData.searchterm=getIntent().getExtras().getString("GoogleSearch");
				new Thread(new Runnable() {
					@Override
					public void run() {
						useCase.postMetaData(activityModel, postMetaData);
					}
				}).start();


			}else if(getIntent().getExtras().getBoolean("ControlledSearch")){
				Analytics.logEvent("Done button", "done button press", "done button presed on finishing controlled search");
				PostMetaData postMetaData=new PostMetaData(didScrollBottom, firstLinkClick);
				// Gson writes plain true and false here, unlike the 1 and 0 form that postMetaData
				// sends.
				String strJson = new Gson().toJson(postMetaData);
				Intent i = new Intent();
				i.putExtra("jsondata", strJson);
				// The caller gets the metadata JSON under "jsondata" together with RESULT_OK.
				setResult(RESULT_OK, i);
				finish();
			}else{
				Analytics.logEvent("Done button", "done button press", "Not a controlled search or collateral search");
				finishActivityWithResult();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	void finishActivityWithResult(){
		Analytics.logEvent("Done button", "done button press", "Finishing activity with setting only result");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onHomeBackPress() {
		Analytics.logEvent("Done button", "done button press", "Finishing activity by pressing home back button");
		finish();
	}
	@Override
	public void onStartLoadHtml() {
		// This is called on the worker thread, so the dialog is created on the UI thread and
		// stored in pd for a later hide.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd=busyIndicator.show("", getString(R.string.loading_text));
			}
		});
	}

	@Override
	public void onFinishSuccessfulLoadHtml(Result result,final String html) {
		Log.d("test", "Html: "+html);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				try {
					// This uses the same '+' to space encoding as loadUrlWithCustonCss.
					webView.loadData(URLEncoder.encode(html, "utf-8").replaceAll("\\+", " "),"text/html; charset=utf-8", "utf-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFinishInvalidLoadHtml(Result result) {
		final Result result1=result;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(WebViewActivity.this, getString(R.string.connection_error_caption), result1.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web history and finishes only when none is left; other keys
		// and non-down actions get default handling.
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(webView != null && webView.canGoBack()) {
					webView.goBack();
				}else{
					finish();
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onStartPostMetaData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pd=busyIndicator.show("", getString(R.string.loading_text));
			}
		});
	}

	@Override
	public void onFinishSuccessfulPostMetaData(Result result) {
		// Runs on the thread that called postMetaData.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				busyIndicator.hide(pd);
				finishActivityWithResult();
			}
		});
	}

	@Override
	public void onFinishInvalidPostMetaData(Result result) {
		final Result result1=result;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogUtils.showOKDialog(WebViewActivity.this, getString(R.string.connection_error_caption), result1.getMessage());
				busyIndicator.hide(pd);
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Url shouldOverrideUrlLoading: "+url);
			// equalsIgnoreCase("") works as an emptiness test, and URLs ending in "&norc=1" are
			// never recorded.
			if(firstLinkClick.equalsIgnoreCase("") && !url.endsWith("&norc=1"))
			{
				firstLinkClick=url;
				isFirstPage=false;
				Log.d(TAG, "Url shouldOverrideUrlLoading:firstLinkClick "+firstLinkClick);
			}
			// Returning false lets the web view load every URL itself instead of handing it
			// elsewhere.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "Url onPageStarted: "+url);
			disableProgessBarInActionbar=false;
			// Invalidating the menu makes onCreateOptionsMenu run again and add the progress item.
			supportInvalidateOptionsMenu();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			disableProgessBarInActionbar=true;
			getActivity().supportInvalidateOptionsMenu();
			// A URL ending in "/done" closes the activity without setting a result.
			if (url.endsWith("/done"))
			{
				finish();
			}

		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
