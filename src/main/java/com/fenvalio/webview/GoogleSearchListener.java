/*
 * Callbacks that report the start, success and failure of loading a page's HTML and of posting
 * search metadata.
 */
package com.fenvalio.webview;

import com.fenvalio.commons.Result;

public interface GoogleSearchListener {
	
	void onStartLoadHtml();

	void onFinishSuccessfulLoadHtml(Result result, String html);

	void onFinishInvalidLoadHtml(Result result);
	
	void onStartPostMetaData();

	void onFinishSuccessfulPostMetaData(Result result);

	void onFinishInvalidPostMetaData(Result result);
}
