package com.fenvalio;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Puts back Android's own ResultReceiver.send, which posts the result to the receiver's handler:
 * Robolectric's shadow calls onReceiveResult at once on the sender's thread, and the AWS SDK
 * reports upload progress from a thread of its own (robolectric.properties names this shadow).
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {
}
