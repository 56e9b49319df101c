/*
 * Stand-in for the AWS SDK's ProgressEvent: bytes moved since the last event and an event code.
 */
package com.amazonaws.event;

public class ProgressEvent {
    public static final int STARTED_EVENT_CODE = 1;
    public static final int COMPLETED_EVENT_CODE = 4;
    public static final int FAILED_EVENT_CODE = 8;

    private final long bytesTransferred;
    private final int eventCode;

    public ProgressEvent(int eventCode, long bytesTransferred) {
        this.eventCode = eventCode;
        this.bytesTransferred = bytesTransferred;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public int getEventCode() {
        return eventCode;
    }
}
