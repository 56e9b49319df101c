/*
 * Fetches the study instructions from the server and reports progress to an InstructionListener.
 * loadHtml sends a GET, hands a successful response to deserialiseJson, and then calls
 * onFinishSuccessfulLoadHtml or onFinishInvalidLoadHtml with the same Result. loadHtml calls the
 * listener before its try block, so a listener has to be set first.
 */
package com.fenvalio.instructions;

import com.google.gson.Gson;
import com.fenvalio.commons.Result;
import com.fenvalio.jsonmodels.instruction.InstructionResult;
import com.fenvalio.network.HttpManager;
import com.fenvalio.usecases.AbstractUseCase;

import org.apache.http.client.methods.HttpGet;

public class InstructionUsecase extends AbstractUseCase<InstructionListener> {

	public void loadHtml() {

		Result result = new Result();

		getListener().onStartLoadHtml();

		String uRL = HttpManager.buildURL("study/instructions");

		HttpGet httpget = new HttpGet(uRL);

		try {
			// Network or parse exceptions jump to the catch below, which marks the Result as
			// failed and carries the exception message.
			result = HttpManager.executeGet(httpget);
			if (result.isTrue()) {
				result = deserialiseJson(result);
				if (result.isTrue()) {
					getListener().onFinishSuccessfulLoadHtml(result);
				} else {
					getListener().onFinishInvalidLoadHtml(result);
				}
			} else {
				getListener().onFinishInvalidLoadHtml(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
			getListener().onFinishInvalidLoadHtml(result);
		}
		}

	/**
	 * Parses the "JsonString" extra into an InstructionResult and copies its success and message
	 * onto the same Result. The parsed object is stored under "ExtraParamsResult" only on success.
	 * Any exception, such as one from a missing or malformed string, sets the status to false.
	 * Returns the input object after changing it.
	 */
	public Result deserialiseJson(Result result){

		try {
			Gson gson = new Gson();
			InstructionResult instructionResult;
			instructionResult = gson.fromJson(
					(String) result.getExtras("JsonString"),
					InstructionResult.class);
			if (instructionResult.success) {
				result.setStatus(instructionResult.success);
				result.setMessage(instructionResult.message);
				result.putExtras("ExtraParamsResult",
						instructionResult);
			} else {
				result.setStatus(instructionResult.success);
				result.setMessage(instructionResult.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(false);
			result.setMessage(e.getMessage());
		}
		return result;
	}
}
