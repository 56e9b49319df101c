/*
 * Callback for reporting how many bytes have been written so far during a transfer.
 */
package com.fenvalio.service;

public interface WriteListener {
	void registerWrite(long bytesTransferred);
}
