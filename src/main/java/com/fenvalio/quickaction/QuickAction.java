package com.fenvalio.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup next to an anchor view listing the titles of its action items, one under the other. It
 * opens below the anchor, or above it when there is not enough room below, and closes on a tap
 * on an item or outside it.
 */
public class QuickAction {

	/**
	 * Animation style that grows the popup from its center; any other value uses the default popup
	 * animation.
	 */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout track;
	private final int margin;
	private int animStyle;

	public QuickAction(Context context) {
		this.context = context;
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		track.setPadding(margin, margin / 2, margin, margin / 2);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, Color.GRAY);
		background.setCornerRadius(margin / 2);

		window = new PopupWindow(context);
		window.setContentView(track);
		window.setBackgroundDrawable(background);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		TextView titleView = new TextView(context);
		titleView.setText(action.getTitle());
		titleView.setTextColor(Color.BLACK);
		titleView.setPadding(0, margin / 2, 0, margin / 2);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		track.addView(titleView);
	}

	/**
	 * Takes effect the next time the popup is shown.
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Long texts wrap within the screen width less a margin on each side.
		track.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * margin, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = track.getMeasuredWidth();
		int popupHeight = track.getMeasuredHeight();
		window.setWidth(popupWidth);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Centered on the anchor, but kept inside the screen.
		int x = anchorRect.centerX() - popupWidth / 2;
		x = Math.max(margin, Math.min(x, screenWidth - margin - popupWidth));

		int y;
		if (screenHeight - anchorRect.bottom >= popupHeight) {
			y = anchorRect.bottom;
		} else {
			y = Math.max(0, anchorRect.top - popupHeight);
		}

		window.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
