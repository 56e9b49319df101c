package com.fenvalio.quickaction;

/**
 * One entry of a QuickAction popup.
 */
public class ActionItem {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
