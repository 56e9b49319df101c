package com.fenvalio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that reports when the user scrolls to the bottom of the page.
 */
public class MyWebView extends WebView {

	private OnBottomReachedListener mOnBottomReachedListener = null;
	/**
	 * How many pixels above the real bottom still count as the bottom.
	 */
	private int mMinDistance = 0;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set the listener which will be called when the WebView is scrolled to within some margin of
	 * the bottom.
	 * 
	 * @param bottomReachedListener
	 * @param allowedDifference
	 *            distance in pixels from the bottom that still counts as the bottom.
	 */
	public void setOnBottomReachedListener(OnBottomReachedListener bottomReachedListener, int allowedDifference) {
		mOnBottomReachedListener = bottomReachedListener;
		mMinDistance = allowedDifference;
	}

	/**
	 * The listener is called once each time the page is scrolled from above the bottom margin into
	 * it, not again while it stays there.
	 */
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		super.onScrollChanged(left, top, oldLeft, oldTop);
		if (mOnBottomReachedListener != null) {
			int range = computeVerticalScrollRange();
			boolean atBottom = range - (top + getHeight()) <= mMinDistance;
			boolean wasAtBottom = range - (oldTop + getHeight()) <= mMinDistance;
			if (atBottom && !wasAtBottom) {
				mOnBottomReachedListener.onBottomReached(this);
			}
		}
	}

	/**
	 * Event listener.
	 */
	public interface OnBottomReachedListener {
		public void onBottomReached(View v);
	}
}
