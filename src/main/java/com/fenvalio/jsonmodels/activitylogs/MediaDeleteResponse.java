/*
 * Declares no members of its own; a response of this type carries only BaseResult's members.
 */
package com.fenvalio.jsonmodels.activitylogs;

import com.fenvalio.jsonmodels.BaseResult;

public class MediaDeleteResponse extends BaseResult {
}
