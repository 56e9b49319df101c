package com.fenvalio.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener, on every scroll, whether the bottom of its content is now in
 * view (onEndScroll) or not (onStartScroll).
 */
public class ResponsiveScrollView extends ScrollView {

	public interface OnEndScrollListener {
		public void onEndScroll();

		public void onStartScroll();
	}

	private OnEndScrollListener mOnEndScrollListener;

	public ResponsiveScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEndScrollListener(OnEndScrollListener mOnEndScrollListener) {
		this.mOnEndScrollListener = mOnEndScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnEndScrollListener != null) {
			if (doesScrollReachedBottom())
				mOnEndScrollListener.onEndScroll();
			else
				mOnEndScrollListener.onStartScroll();
		}
	}

	/**
	 * True when the bottom edge of the content (with the bottom padding) is within the visible
	 * area, which includes content short enough to need no scrolling at all.
	 */
	public boolean doesScrollReachedBottom() {
		View child = getChildAt(getChildCount() - 1);
		int diff = (child.getBottom() + getPaddingBottom()) - (getHeight() + getScrollY());
		return diff <= 0;
	}
}
