package com.fenvalio.jsonmodels.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One selectable time zone: its display label and its offset from UTC in hours, which is what the
 * settings update sends and what the dashboard's "timezone" holds.
 */
public class Timezone implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("label")
	public String label;

	@SerializedName("delta")
	public int delta;

	public String getLabel() {
		return label;
	}

	public int getDelta() {
		return delta;
	}
}
