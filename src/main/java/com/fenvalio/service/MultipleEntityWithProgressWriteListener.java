/*
 * Turns byte counts reported during an upload into a percentage and sends it to the Messenger
 * stored under "MESSENGER" in the supplied bundle, one Message per registerWrite call. Once 50
 * percent has been seen, later readings are shifted up by 50 so the reported value keeps climbing.
 */
package com.fenvalio.service;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Reports the upload progress as a percentage to the Messenger passed in the
 * bundle.
 */
public class MultipleEntityWithProgressWriteListener implements WriteListener {
	Bundle bundle;
	String msgStr;
	/**
	 * Divisor for the percentage; it is only package-visible, and registerWrite needs it to be
	 * non-zero.
	 */
	long totalLength;
	/**
	 * tempPercentage latches to 50 the first time a reading of exactly 50 arrives and is never
	 * reset.
	 */
	private int perOfBytesTransfered, tempPercentage = 0;

	public MultipleEntityWithProgressWriteListener(Bundle pBundle,
			String pMsgStr) {
		this.bundle = pBundle;
		this.msgStr = pMsgStr;
	}

	public void registerWrite(long bytesTransferred) {
		perOfBytesTransfered = (int) ((bytesTransferred * 100) / totalLength);
		// Example: once a 50 has been latched, a raw 30 becomes 80, a second raw 50 becomes 100,
		// and a raw 100 is left unchanged.
		if (tempPercentage == 50 && perOfBytesTransfered == 50) {
			perOfBytesTransfered = perOfBytesTransfered + tempPercentage;
		}
		if (perOfBytesTransfered == 50) {
			tempPercentage = perOfBytesTransfered;
		}
		if (tempPercentage == 50 && perOfBytesTransfered != 50
				&& perOfBytesTransfered != 100) {
			perOfBytesTransfered = perOfBytesTransfered + tempPercentage;
		}

		// With a null bundle the value is computed but nothing is sent. arg1 -1 and arg2 6 tag the
		// message, obj carries the percentage as a string, and a RemoteException is only logged.
		if (bundle != null) {
			Messenger messenger = (Messenger) bundle.get("MESSENGER");
			Message msg = Message.obtain();
			msg.arg1 = -1;
			msg.arg2 = 6;
			msg.obj = "" + perOfBytesTransfered;

			try {
				messenger.send(msg);
			} catch (RemoteException e1) {
				Log.w(getClass().getName(), "Exception sending message", e1);
			}
		}
	}
}
