/*
 * Result type for logout responses; it adds no fields of its own to BaseResult.
 */
package com.fenvalio.jsonmodels.logout;

import com.fenvalio.jsonmodels.BaseResult;

public class LogoutResult extends BaseResult {

	// Empty class
	
}
