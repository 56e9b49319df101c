/*
 * Loads the geofence completion content with a GET to study/geo-fence/complete on the calling
 * thread, parses it into an InstructionResult and reports through a GeofenceCompleteListener. The
 * start callback fires first, then either success or invalid. Nothing is returned, so callers
 * receive the Result only through the callbacks.
 */
package com.fenvalio.geofencestorelist;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.instruction.InstructionResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpGet;

public class GeofenceCompleteUsecase extends AbstractUseCase<GeofenceCompleteListener>{
	
	public void loadHtml() {
		Result result = new Result();
		

		getListener().onStartLoadGeofenceComplete();
		final String url = HttpManager.buildURL("study/geo-fence/complete");
		final HttpGet httpget = new HttpGet(url);

		try {
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = deserialiseJson(result);
				if (result.isTrue()) {
					getListener().onFinishSuccessfulGeofenceComplete(result);
				} else {
					getListener().onFinishInvalidGeofenceComplete(result);

				}
			} else {
				getListener().onFinishInvalidGeofenceComplete(result);
			}
		} catch (Exception e) {
			// Any exception, not only I/O, is reported as invalid. If the request itself threw,
			// the Result is the empty one created at the top.
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidGeofenceComplete(result);
		}
	}
	
	/**
	 * "ExtraParamsResult" holds the InstructionResult only when success is true; a parse failure
	 * yields status false with the exception message.
	 */
	public Result deserialiseJson(Result result) {
		try {
			Gson gson = new Gson();
			InstructionResult activityListResult = gson.fromJson((String) result.getExtras("JsonString"),
					InstructionResult.class);
			if (activityListResult.success) {
												
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);
				result.putExtras("ExtraParamsResult", activityListResult);
			} else {
																				
				result.setStatus(activityListResult.success);
				result.setMessage(activityListResult.message);

			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}

}
