/*
 * Serializable type with no data fields, only its fixed serialVersionUID.
 */
package com.fenvalio.jsonmodels.activitylist;

import java.io.Serializable;

public class ChainedActivityList implements Serializable {
	
	private static final long serialVersionUID = 1L;
}
