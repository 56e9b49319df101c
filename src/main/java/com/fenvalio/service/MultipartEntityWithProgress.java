/*
 * Multipart request body that reports the running count of bytes written to a WriteListener.
 */
package com.fenvalio.service;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A MultipartEntity whose writeTo passes every chunk through a counting stream, so the listener
 * sees the total bytes written so far. The count starts again from 0 on each writeTo.
 */
public class MultipartEntityWithProgress extends MultipartEntity {

	private final WriteListener writeListener;

	public MultipartEntityWithProgress(WriteListener writeListener) {
		super();
		this.writeListener = writeListener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The percentage listener divides by totalLength, which only this package can set.
		if (writeListener instanceof MultipleEntityWithProgressWriteListener) {
			((MultipleEntityWithProgressWriteListener) writeListener).totalLength = getContentLength();
		}
		super.writeTo(new CountingOutputStream(outstream, writeListener));
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final WriteListener writeListener;
		private long bytesWritten = 0;

		CountingOutputStream(OutputStream out, WriteListener writeListener) {
			super(out);
			this.writeListener = writeListener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			bytesWritten += len;
			writeListener.registerWrite(bytesWritten);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			bytesWritten++;
			writeListener.registerWrite(bytesWritten);
		}
	}
}
