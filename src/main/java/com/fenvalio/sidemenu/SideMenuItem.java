package com.fenvalio.sidemenu;

/**
 * This is an interface for SideMenuItem creations
 */
public interface SideMenuItem {
	/**
	 * True marks a section header row; false marks a clickable entry row.
	 */
	public boolean isSection();
}
