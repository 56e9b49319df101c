/*
 * Response that wraps the data object as S3Tokens, a type from the submitactivity package.
 */
package com.fenvalio.jsonmodels.settings;

import com.google.gson.annotations.SerializedName;
import com.fenvalio.jsonmodels.BaseResult;
import com.fenvalio.jsonmodels.submitactivity.S3Tokens;

public class S3TokensResult extends BaseResult {

	@SerializedName("data")
	public S3Tokens tokens;
}
