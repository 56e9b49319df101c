/*
 * Holds the data for one ordinary, non-section side-menu row, which SideMenuEntryAdapter reads
 * straight from the public fields. The five- and six-argument constructors use defaultTitle when
 * title is null or empty, while the four-argument one stores title unchecked. Only the
 * six-argument constructor sets customIcon; the others leave it null, so the adapter shows the
 * drawable id.
 */
package com.fenvalio.sidemenu;

/*
 * This is used for creating normal om for sidemenulistview in sidemenu
 */
public class SideMenuEntryItem implements SideMenuItem {
	public String title;
	/**
	 * The adapter hides the count when this is "-1".
	 */
	public String number;
	/**
	 * This drawable resource id is shown as the icon, or as the placeholder when a customIcon is
	 * loading.
	 */
	public int id;
	public boolean enableStatus; // to make the items enable/disable
	public String customIcon;

	public SideMenuEntryItem(final String title, final String number,
			final int drawableInt, final boolean enableStatus,
			final String defaultTitle, final String customIcon) {
		if (title != null && !title.equals("")) {
			this.title = title;
		} else {
			this.title = defaultTitle;
		}
		this.number = number;
		this.id = drawableInt;
		this.customIcon = customIcon;
		this.enableStatus = enableStatus;
	}

	public SideMenuEntryItem(final String title, final String number,
			final int drawableInt, final boolean enableStatus,
			final String defaultTitle) {
		if (title != null && !title.equals("")) {
			this.title = title;
		} else {
			this.title = defaultTitle;
		}
		this.number = number;
		this.id = drawableInt;
		this.enableStatus = enableStatus;
	}

	public SideMenuEntryItem(final String title, final String number,
			final int img_id, final boolean enableStatus) {
		this.title = title;
		this.number = number;
		id = img_id;
		this.enableStatus = enableStatus;
	}

	@Override
	public boolean isSection() {
		// Returning false makes the adapter cast the item to SideMenuEntryItem and build a full
		// entry row.
		return false;
	}

}
